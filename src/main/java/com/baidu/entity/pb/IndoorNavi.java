package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Indoor walking route plan. */
public final class IndoorNavi extends MessageMicro {

    // optional Option option = 1;
    private boolean hasOption;
    private Option option_ = null;

    public boolean hasOption() {
        return hasOption;
    }

    public Option getOption() {
        return option_;
    }

    public IndoorNavi setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    // repeated Routes routes = 2;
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

    public IndoorNavi addRoutes(Routes value) {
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
        if (hasOption()) {
            output.writeMessage(1, getOption());
        }
        for (Routes element : getRoutesList()) {
            output.writeMessage(2, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getOption());
        }
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public IndoorNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                case 18: {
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

    public static IndoorNavi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (IndoorNavi) new IndoorNavi().mergeFrom(data);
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

            // optional int32 duration = 2;
            private boolean hasDuration;
            private int duration_ = 0;

            public boolean hasDuration() {
                return hasDuration;
            }

            public int getDuration() {
                return duration_;
            }

            public Legs setDuration(int value) {
                hasDuration = true;
                duration_ = value;
                return this;
            }

            // optional int32 distance = 3;
            private boolean hasDistance;
            private int distance_ = 0;

            public boolean hasDistance() {
                return hasDistance;
            }

            public int getDistance() {
                return distance_;
            }

            public Legs setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
                }
                if (hasDuration()) {
                    output.writeInt32(2, getDuration());
                }
                if (hasDistance()) {
                    output.writeInt32(3, getDistance());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getDuration());
                }
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getDistance());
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
                        case 16:
                            setDuration(input.readInt32());
                            break;
                        case 24:
                            setDistance(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Steps extends MessageMicro {

                // optional string floorid = 1;
                private boolean hasFloorid;
                private String floorid_ = "";

                public boolean hasFloorid() {
                    return hasFloorid;
                }

                public String getFloorid() {
                    return floorid_;
                }

                public Steps setFloorid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasFloorid = true;
                    floorid_ = value;
                    return this;
                }

                // optional string buildingid = 2;
                private boolean hasBuildingid;
                private String buildingid_ = "";

                public boolean hasBuildingid() {
                    return hasBuildingid;
                }

                public String getBuildingid() {
                    return buildingid_;
                }

                public Steps setBuildingid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasBuildingid = true;
                    buildingid_ = value;
                    return this;
                }

                // repeated Pois pois = 3;
                private List<Pois> pois_ = Collections.emptyList();

                public List<Pois> getPoisList() {
                    return pois_;
                }

                public int getPoisCount() {
                    return pois_.size();
                }

                public Pois getPois(int index) {
                    return pois_.get(index);
                }

                public Steps addPois(Pois value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (pois_.isEmpty()) {
                        pois_ = new ArrayList<Pois>();
                    }
                    pois_.add(value);
                    return this;
                }

                // optional string instructions = 4;
                private boolean hasInstructions;
                private String instructions_ = "";

                public boolean hasInstructions() {
                    return hasInstructions;
                }

                public String getInstructions() {
                    return instructions_;
                }

                public Steps setInstructions(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasInstructions = true;
                    instructions_ = value;
                    return this;
                }

                // repeated int32 spath = 5;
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

                // repeated int32 sstartLocation = 6;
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

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasFloorid()) {
                        output.writeString(1, getFloorid());
                    }
                    if (hasBuildingid()) {
                        output.writeString(2, getBuildingid());
                    }
                    for (Pois element : getPoisList()) {
                        output.writeMessage(3, element);
                    }
                    if (hasInstructions()) {
                        output.writeString(4, getInstructions());
                    }
                    for (int element : getSpathList()) {
                        output.writeInt32(5, element);
                    }
                    for (int element : getSstartLocationList()) {
                        output.writeInt32(6, element);
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasFloorid()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getFloorid());
                    }
                    if (hasBuildingid()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getBuildingid());
                    }
                    for (Pois element : getPoisList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(3, element);
                    }
                    if (hasInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getInstructions());
                    }
                    for (int element : getSpathList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, element);
                    }
                    for (int element : getSstartLocationList()) {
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
                            case 10:
                                setFloorid(input.readString());
                                break;
                            case 18:
                                setBuildingid(input.readString());
                                break;
                            case 26: {
                                Pois value = new Pois();
                                input.readMessage(value);
                                addPois(value);
                                break;
                            }
                            case 34:
                                setInstructions(input.readString());
                                break;
                            case 40:
                                addSpath(input.readInt32());
                                break;
                            case 48:
                                addSstartLocation(input.readInt32());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static final class Pois extends MessageMicro {

                    // optional string detail = 1;
                    private boolean hasDetail;
                    private String detail_ = "";

                    public boolean hasDetail() {
                        return hasDetail;
                    }

                    public String getDetail() {
                        return detail_;
                    }

                    public Pois setDetail(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasDetail = true;
                        detail_ = value;
                        return this;
                    }

                    // repeated double location = 2;
                    private List<Double> location_ = Collections.emptyList();

                    public List<Double> getLocationList() {
                        return location_;
                    }

                    public int getLocationCount() {
                        return location_.size();
                    }

                    public double getLocation(int index) {
                        return location_.get(index);
                    }

                    public Pois addLocation(double value) {
                        if (location_.isEmpty()) {
                            location_ = new ArrayList<Double>();
                        }
                        location_.add(value);
                        return this;
                    }

                    // optional string name = 3;
                    private boolean hasName;
                    private String name_ = "";

                    public boolean hasName() {
                        return hasName;
                    }

                    public String getName() {
                        return name_;
                    }

                    public Pois setName(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasName = true;
                        name_ = value;
                        return this;
                    }

                    // optional int32 type = 4;
                    private boolean hasType;
                    private int type_ = 0;

                    public boolean hasType() {
                        return hasType;
                    }

                    public int getType() {
                        return type_;
                    }

                    public Pois setType(int value) {
                        hasType = true;
                        type_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasDetail()) {
                            output.writeString(1, getDetail());
                        }
                        for (double element : getLocationList()) {
                            output.writeDouble(2, element);
                        }
                        if (hasName()) {
                            output.writeString(3, getName());
                        }
                        if (hasType()) {
                            output.writeInt32(4, getType());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasDetail()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getDetail());
                        }
                        for (double element : getLocationList()) {
                            size += CodedOutputStreamMicro.computeDoubleSize(2, element);
                        }
                        if (hasName()) {
                            size += CodedOutputStreamMicro.computeStringSize(3, getName());
                        }
                        if (hasType()) {
                            size += CodedOutputStreamMicro.computeInt32Size(4, getType());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Pois mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setDetail(input.readString());
                                    break;
                                case 17:
                                    addLocation(input.readDouble());
                                    break;
                                case 26:
                                    setName(input.readString());
                                    break;
                                case 32:
                                    setType(input.readInt32());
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

    public static final class Option extends MessageMicro {

        // optional int32 error = 1;
        private boolean hasError;
        private int error_ = 0;

        public boolean hasError() {
            return hasError;
        }

        public int getError() {
            return error_;
        }

        public Option setError(int value) {
            hasError = true;
            error_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasError()) {
                output.writeInt32(1, getError());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasError()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getError());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setError(input.readInt32());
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
