package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WalkPlan extends MessageMicro {

    // repeated IndoorNavi indoorNavis = 1;
    private List<IndoorNavi> indoorNavis_ = Collections.emptyList();

    public List<IndoorNavi> getIndoorNavisList() {
        return indoorNavis_;
    }

    public int getIndoorNavisCount() {
        return indoorNavis_.size();
    }

    public IndoorNavi getIndoorNavis(int index) {
        return indoorNavis_.get(index);
    }

    public WalkPlan addIndoorNavis(IndoorNavi value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (indoorNavis_.isEmpty()) {
            indoorNavis_ = new ArrayList<IndoorNavi>();
        }
        indoorNavis_.add(value);
        return this;
    }

    // optional Option option = 2;
    private boolean hasOption;
    private Option option_ = null;

    public boolean hasOption() {
        return hasOption;
    }

    public Option getOption() {
        return option_;
    }

    public WalkPlan setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    // repeated Routes routes = 3;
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

    public WalkPlan addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    // optional Taxi taxi = 4;
    private boolean hasTaxi;
    private Taxi taxi_ = null;

    public boolean hasTaxi() {
        return hasTaxi;
    }

    public Taxi getTaxi() {
        return taxi_;
    }

    public WalkPlan setTaxi(Taxi value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasTaxi = true;
        taxi_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (IndoorNavi element : getIndoorNavisList()) {
            output.writeMessage(1, element);
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
        for (Routes element : getRoutesList()) {
            output.writeMessage(3, element);
        }
        if (hasTaxi()) {
            output.writeMessage(4, getTaxi());
        }
    }

    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (IndoorNavi element : getIndoorNavisList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, element);
        }
        if (hasTaxi()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getTaxi());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public WalkPlan mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    IndoorNavi value = new IndoorNavi();
                    input.readMessage(value);
                    addIndoorNavis(value);
                    break;
                }
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                case 26: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                case 34: {
                    Taxi value = new Taxi();
                    input.readMessage(value);
                    setTaxi(value);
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

    public static WalkPlan parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (WalkPlan) new WalkPlan().mergeFrom(data);
    }

    public static final class Routes extends MessageMicro {

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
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
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data);
        }

        public static final class Legs extends MessageMicro {

            private int cachedSize = -1;

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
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
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data);
            }

            public static final class Steps extends MessageMicro {

                // optional string instructions = 1;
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

                // repeated int32 strafficmarkLoc = 2;
                private List<Integer> strafficmarkLoc_ = Collections.emptyList();

                public List<Integer> getStrafficmarkLocList() {
                    return strafficmarkLoc_;
                }

                public int getStrafficmarkLocCount() {
                    return strafficmarkLoc_.size();
                }

                public int getStrafficmarkLoc(int index) {
                    return strafficmarkLoc_.get(index);
                }

                public Steps addStrafficmarkLoc(int value) {
                    if (strafficmarkLoc_.isEmpty()) {
                        strafficmarkLoc_ = new ArrayList<Integer>();
                    }
                    strafficmarkLoc_.add(value);
                    return this;
                }

                // optional int32 trafficType = 3;
                private boolean hasTrafficType;
                private int trafficType_ = 0;

                public boolean hasTrafficType() {
                    return hasTrafficType;
                }

                public int getTrafficType() {
                    return trafficType_;
                }

                public Steps setTrafficType(int value) {
                    hasTrafficType = true;
                    trafficType_ = value;
                    return this;
                }

                // optional int32 walkType = 4;
                private boolean hasWalkType;
                private int walkType_ = 0;

                public boolean hasWalkType() {
                    return hasWalkType;
                }

                public int getWalkType() {
                    return walkType_;
                }

                public Steps setWalkType(int value) {
                    hasWalkType = true;
                    walkType_ = value;
                    return this;
                }

                private int cachedSize = -1;

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasInstructions()) {
                        output.writeString(1, getInstructions());
                    }
                    for (int element : getStrafficmarkLocList()) {
                        output.writeInt32(2, element);
                    }
                    if (hasTrafficType()) {
                        output.writeInt32(3, getTrafficType());
                    }
                    if (hasWalkType()) {
                        output.writeInt32(4, getWalkType());
                    }
                }

                @Override
                public int getCachedSize() {
                    if (cachedSize < 0) {
                        getSerializedSize();
                    }
                    return cachedSize;
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getInstructions());
                    }
                    for (int element : getStrafficmarkLocList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, element);
                    }
                    if (hasTrafficType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(3, getTrafficType());
                    }
                    if (hasWalkType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(4, getWalkType());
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
                                setInstructions(input.readString());
                                break;
                            case 16:
                                addStrafficmarkLoc(input.readInt32());
                                break;
                            case 24:
                                setTrafficType(input.readInt32());
                                break;
                            case 32:
                                setWalkType(input.readInt32());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static Steps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data);
                }
            }
        }
    }

    public static final class Option extends MessageMicro {

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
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
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Option parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data);
        }
    }

    public static final class Taxi extends MessageMicro {

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            cachedSize = size;
            return size;
        }

        @Override
        public Taxi mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Taxi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Taxi) new Taxi().mergeFrom(data);
        }
    }
}
