package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Bus extends MessageMicro {

    // optional CurrentCity currentCity = 1;
    private boolean hasCurrentCity;
    private CurrentCity currentCity_ = null;

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    public CurrentCity getCurrentCity() {
        return currentCity_;
    }

    public Bus setCurrentCity(CurrentCity value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasCurrentCity = true;
        currentCity_ = value;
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

    public Bus setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    // optional string redisKey = 3;
    private boolean hasRedisKey;
    private String redisKey_ = "";

    public boolean hasRedisKey() {
        return hasRedisKey;
    }

    public String getRedisKey() {
        return redisKey_;
    }

    public Bus setRedisKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasRedisKey = true;
        redisKey_ = value;
        return this;
    }

    // repeated Routes routes = 4;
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

    public Bus addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    // optional string emergencyTip = 5;
    private boolean hasEmergencyTip;
    private String emergencyTip_ = "";

    public boolean hasEmergencyTip() {
        return hasEmergencyTip;
    }

    public String getEmergencyTip() {
        return emergencyTip_;
    }

    public Bus setEmergencyTip(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasEmergencyTip = true;
        emergencyTip_ = value;
        return this;
    }

    // optional Taxi taxi = 6;
    private boolean hasTaxi;
    private Taxi taxi_ = null;

    public boolean hasTaxi() {
        return hasTaxi;
    }

    public Taxi getTaxi() {
        return taxi_;
    }

    public Bus setTaxi(Taxi value) {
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
        if (hasCurrentCity()) {
            output.writeMessage(1, getCurrentCity());
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
        if (hasRedisKey()) {
            output.writeString(3, getRedisKey());
        }
        for (Routes element : getRoutesList()) {
            output.writeMessage(4, element);
        }
        if (hasEmergencyTip()) {
            output.writeString(5, getEmergencyTip());
        }
        if (hasTaxi()) {
            output.writeMessage(6, getTaxi());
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
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getCurrentCity());
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        if (hasRedisKey()) {
            size += CodedOutputStreamMicro.computeStringSize(3, getRedisKey());
        }
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, element);
        }
        if (hasEmergencyTip()) {
            size += CodedOutputStreamMicro.computeStringSize(5, getEmergencyTip());
        }
        if (hasTaxi()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, getTaxi());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Bus mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    CurrentCity value = new CurrentCity();
                    input.readMessage(value);
                    setCurrentCity(value);
                    break;
                }
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                case 26:
                    setRedisKey(input.readString());
                    break;
                case 34: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                case 42:
                    setEmergencyTip(input.readString());
                    break;
                case 50: {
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

    public static Bus parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Bus) new Bus().mergeFrom(data);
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

        public static final class Start extends MessageMicro {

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
            public Start mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Start) new Start().mergeFrom(data);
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

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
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

        public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data);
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

            private int cachedSize = -1;

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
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

            public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data);
            }

            public static final class Steps extends MessageMicro {

                // repeated Step step = 1;
                private List<Step> step_ = Collections.emptyList();

                public List<Step> getStepList() {
                    return step_;
                }

                public int getStepCount() {
                    return step_.size();
                }

                public Step getStep(int index) {
                    return step_.get(index);
                }

                public Steps addStep(Step value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (step_.isEmpty()) {
                        step_ = new ArrayList<Step>();
                    }
                    step_.add(value);
                    return this;
                }

                private int cachedSize = -1;

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    for (Step element : getStepList()) {
                        output.writeMessage(1, element);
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
                    for (Step element : getStepList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                            case 10: {
                                Step value = new Step();
                                input.readMessage(value);
                                addStep(value);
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

                public static Steps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data);
                }

                public static final class Step extends MessageMicro {

                    // repeated int32 sendLocation = 1;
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

                    public Step addSendLocation(int value) {
                        if (sendLocation_.isEmpty()) {
                            sendLocation_ = new ArrayList<Integer>();
                        }
                        sendLocation_.add(value);
                        return this;
                    }

                    // optional Vehicle vehicle = 2;
                    private boolean hasVehicle;
                    private Vehicle vehicle_ = null;

                    public boolean hasVehicle() {
                        return hasVehicle;
                    }

                    public Vehicle getVehicle() {
                        return vehicle_;
                    }

                    public Step setVehicle(Vehicle value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasVehicle = true;
                        vehicle_ = value;
                        return this;
                    }

                    // optional int32 type = 3;
                    private boolean hasType;
                    private int type_ = 0;

                    public boolean hasType() {
                        return hasType;
                    }

                    public int getType() {
                        return type_;
                    }

                    public Step setType(int value) {
                        hasType = true;
                        type_ = value;
                        return this;
                    }

                    private int cachedSize = -1;

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (int element : getSendLocationList()) {
                            output.writeInt32(1, element);
                        }
                        if (hasVehicle()) {
                            output.writeMessage(2, getVehicle());
                        }
                        if (hasType()) {
                            output.writeInt32(3, getType());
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
                        for (int element : getSendLocationList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, element);
                        }
                        if (hasVehicle()) {
                            size += CodedOutputStreamMicro.computeMessageSize(2, getVehicle());
                        }
                        if (hasType()) {
                            size += CodedOutputStreamMicro.computeInt32Size(3, getType());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Step mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    addSendLocation(input.readInt32());
                                    break;
                                case 18: {
                                    Vehicle value = new Vehicle();
                                    input.readMessage(value);
                                    setVehicle(value);
                                    break;
                                }
                                case 24:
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

                    public static Step parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (Step) new Step().mergeFrom(data);
                    }

                    public static final class LowerSteps extends MessageMicro {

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
                        public LowerSteps mergeFrom(CodedInputStreamMicro input) throws IOException {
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

                        public static LowerSteps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (LowerSteps) new LowerSteps().mergeFrom(data);
                        }
                    }

                    public static final class Ticket extends MessageMicro {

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
                        public Ticket mergeFrom(CodedInputStreamMicro input) throws IOException {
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

                        public static Ticket parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Ticket) new Ticket().mergeFrom(data);
                        }
                    }

                    public static final class Vehicle extends MessageMicro {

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
                        public Vehicle mergeFrom(CodedInputStreamMicro input) throws IOException {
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

                        public static Vehicle parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Vehicle) new Vehicle().mergeFrom(data);
                        }
                    }
                }
            }
        }
    }

    public static final class CurrentCity extends MessageMicro {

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
        public CurrentCity mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static CurrentCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (CurrentCity) new CurrentCity().mergeFrom(data);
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
