package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Car route data handed to the car-navigation side, with its traffic. */
public final class Car extends MessageMicro {

    // repeated Routes routes = 1;
    private List<Routes> routes_ = Collections.emptyList();

    public List<Routes> getRoutesList() {
        return routes_;
    }

    public int getRoutesCount() {
        return routes_.size();
    }

    public Routes getRoutes(int index) {
        return routes_.get(index);
    }

    public Car addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    // optional Traffic traffic = 2;
    private boolean hasTraffic;
    private Traffic traffic_ = null;

    public boolean hasTraffic() {
        return hasTraffic;
    }

    public Traffic getTraffic() {
        return traffic_;
    }

    public Car setTraffic(Traffic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasTraffic = true;
        traffic_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Routes element : getRoutesList()) {
            output.writeMessage(1, element);
        }
        if (hasTraffic()) {
            output.writeMessage(2, getTraffic());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasTraffic()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getTraffic());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Car mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                case 18: {
                    Traffic value = new Traffic();
                    input.readMessage(value);
                    setTraffic(value);
                    break;
                }
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static Car parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Car) new Car().mergeFrom(data);
    }

    public static final class Routes extends MessageMicro {

        // repeated Legs legs = 1;
        private List<Legs> legs_ = Collections.emptyList();

        public List<Legs> getLegsList() {
            return legs_;
        }

        public int getLegsCount() {
            return legs_.size();
        }

        public Legs getLegs(int index) {
            return legs_.get(index);
        }

        public Routes addLegs(Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (legs_.isEmpty()) {
                legs_ = new ArrayList<Legs>();
            }
            legs_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : getLegsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Legs value = new Legs();
                        input.readMessage(value);
                        addLegs(value);
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Legs extends MessageMicro {

            // repeated Steps steps = 1;
            private List<Steps> steps_ = Collections.emptyList();

            public List<Steps> getStepsList() {
                return steps_;
            }

            public int getStepsCount() {
                return steps_.size();
            }

            public Steps getSteps(int index) {
                return steps_.get(index);
            }

            public Legs addSteps(Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (steps_.isEmpty()) {
                    steps_ = new ArrayList<Steps>();
                }
                steps_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Steps value = new Steps();
                            input.readMessage(value);
                            addSteps(value);
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Steps extends MessageMicro {

                // repeated int32 spath = 1;
                private List<Integer> spath_ = Collections.emptyList();

                public List<Integer> getSpathList() {
                    return spath_;
                }

                public int getSpathCount() {
                    return spath_.size();
                }

                public int getSpath(int index) {
                    return spath_.get(index);
                }

                public Steps addSpath(int value) {
                    if (spath_.isEmpty()) {
                        spath_ = new ArrayList<Integer>();
                    }
                    spath_.add(value);
                    return this;
                }

                // optional string usroadname = 2;
                private boolean hasUsroadname;
                private String usroadname_ = "";

                public boolean hasUsroadname() {
                    return hasUsroadname;
                }

                public String getUsroadname() {
                    return usroadname_;
                }

                public Steps setUsroadname(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasUsroadname = true;
                    usroadname_ = value;
                    return this;
                }

                // optional string startInstructions = 3;
                private boolean hasStartInstructions;
                private String startInstructions_ = "";

                public boolean hasStartInstructions() {
                    return hasStartInstructions;
                }

                public String getStartInstructions() {
                    return startInstructions_;
                }

                public Steps setStartInstructions(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasStartInstructions = true;
                    startInstructions_ = value;
                    return this;
                }

                // optional string endInstructions = 4;
                private boolean hasEndInstructions;
                private String endInstructions_ = "";

                public boolean hasEndInstructions() {
                    return hasEndInstructions;
                }

                public String getEndInstructions() {
                    return endInstructions_;
                }

                public Steps setEndInstructions(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasEndInstructions = true;
                    endInstructions_ = value;
                    return this;
                }

                // repeated int32 sstartLocation = 5;
                private List<Integer> sstartLocation_ = Collections.emptyList();

                public List<Integer> getSstartLocationList() {
                    return sstartLocation_;
                }

                public int getSstartLocationCount() {
                    return sstartLocation_.size();
                }

                public int getSstartLocation(int index) {
                    return sstartLocation_.get(index);
                }

                public Steps addSstartLocation(int value) {
                    if (sstartLocation_.isEmpty()) {
                        sstartLocation_ = new ArrayList<Integer>();
                    }
                    sstartLocation_.add(value);
                    return this;
                }

                // repeated int32 sendLocation = 6;
                private List<Integer> sendLocation_ = Collections.emptyList();

                public List<Integer> getSendLocationList() {
                    return sendLocation_;
                }

                public int getSendLocationCount() {
                    return sendLocation_.size();
                }

                public int getSendLocation(int index) {
                    return sendLocation_.get(index);
                }

                public Steps addSendLocation(int value) {
                    if (sendLocation_.isEmpty()) {
                        sendLocation_ = new ArrayList<Integer>();
                    }
                    sendLocation_.add(value);
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    for (int element : getSpathList()) {
                        output.writeInt32(1, element);
                    }
                    if (hasUsroadname()) {
                        output.writeString(2, getUsroadname());
                    }
                    if (hasStartInstructions()) {
                        output.writeString(3, getStartInstructions());
                    }
                    if (hasEndInstructions()) {
                        output.writeString(4, getEndInstructions());
                    }
                    for (int element : getSstartLocationList()) {
                        output.writeInt32(5, element);
                    }
                    for (int element : getSendLocationList()) {
                        output.writeInt32(6, element);
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (int element : getSpathList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(1, element);
                    }
                    if (hasUsroadname()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getUsroadname());
                    }
                    if (hasStartInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getStartInstructions());
                    }
                    if (hasEndInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getEndInstructions());
                    }
                    for (int element : getSstartLocationList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, element);
                    }
                    for (int element : getSendLocationList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(6, element);
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                addSpath(input.readInt32());
                                break;
                            case 18:
                                setUsroadname(input.readString());
                                break;
                            case 26:
                                setStartInstructions(input.readString());
                                break;
                            case 34:
                                setEndInstructions(input.readString());
                                break;
                            case 40:
                                addSstartLocation(input.readInt32());
                                break;
                            case 48:
                                addSendLocation(input.readInt32());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    public static final class Traffic extends MessageMicro {

        // repeated Routes routes = 1;
        private List<Routes> routes_ = Collections.emptyList();

        public List<Routes> getRoutesList() {
            return routes_;
        }

        public int getRoutesCount() {
            return routes_.size();
        }

        public Routes getRoutes(int index) {
            return routes_.get(index);
        }

        public Traffic addRoutes(Routes value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (routes_.isEmpty()) {
                routes_ = new ArrayList<Routes>();
            }
            routes_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Routes element : getRoutesList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Routes element : getRoutesList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Traffic mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Routes value = new Routes();
                        input.readMessage(value);
                        addRoutes(value);
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Routes extends MessageMicro {

            // repeated Legs legs = 1;
            private List<Legs> legs_ = Collections.emptyList();

            public List<Legs> getLegsList() {
                return legs_;
            }

            public int getLegsCount() {
                return legs_.size();
            }

            public Legs getLegs(int index) {
                return legs_.get(index);
            }

            public Routes addLegs(Legs value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (legs_.isEmpty()) {
                    legs_ = new ArrayList<Legs>();
                }
                legs_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Legs element : getLegsList()) {
                    output.writeMessage(1, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Legs element : getLegsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Legs value = new Legs();
                            input.readMessage(value);
                            addLegs(value);
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Legs extends MessageMicro {

                // repeated Steps steps = 1;
                private List<Steps> steps_ = Collections.emptyList();

                public List<Steps> getStepsList() {
                    return steps_;
                }

                public int getStepsCount() {
                    return steps_.size();
                }

                public Steps getSteps(int index) {
                    return steps_.get(index);
                }

                public Legs addSteps(Steps value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (steps_.isEmpty()) {
                        steps_ = new ArrayList<Steps>();
                    }
                    steps_.add(value);
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    for (Steps element : getStepsList()) {
                        output.writeMessage(1, element);
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (Steps element : getStepsList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                Steps value = new Steps();
                                input.readMessage(value);
                                addSteps(value);
                                break;
                            }
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static final class Steps extends MessageMicro {

                    // repeated int32 end = 1;
                    private List<Integer> end_ = Collections.emptyList();

                    public List<Integer> getEndList() {
                        return end_;
                    }

                    public int getEndCount() {
                        return end_.size();
                    }

                    public int getEnd(int index) {
                        return end_.get(index);
                    }

                    public Steps addEnd(int value) {
                        if (end_.isEmpty()) {
                            end_ = new ArrayList<Integer>();
                        }
                        end_.add(value);
                        return this;
                    }

                    // repeated int32 status = 2;
                    private List<Integer> status_ = Collections.emptyList();

                    public List<Integer> getStatusList() {
                        return status_;
                    }

                    public int getStatusCount() {
                        return status_.size();
                    }

                    public int getStatus(int index) {
                        return status_.get(index);
                    }

                    public Steps addStatus(int value) {
                        if (status_.isEmpty()) {
                            status_ = new ArrayList<Integer>();
                        }
                        status_.add(value);
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (int element : getEndList()) {
                            output.writeInt32(1, element);
                        }
                        for (int element : getStatusList()) {
                            output.writeInt32(2, element);
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        for (int element : getEndList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, element);
                        }
                        for (int element : getStatusList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, element);
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    addEnd(input.readInt32());
                                    break;
                                case 16:
                                    addStatus(input.readInt32());
                                    break;
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
