package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Car route plan result. */
public final class Cars extends MessageMicro {

    // optional Content content = 1;
    private boolean hasContent;
    private Content content_ = null;

    public boolean hasContent() {
        return hasContent;
    }

    public Content getContent() {
        return content_;
    }

    public Cars setContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasContent = true;
        content_ = value;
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

    public Cars setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent()) {
            output.writeMessage(1, getContent());
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Cars mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    setContent(value);
                    break;
                }
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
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

    public static Cars parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Cars) new Cars().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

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

        public Content addRoutes(Routes value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (routes_.isEmpty()) {
                routes_ = new ArrayList<Routes>();
            }
            routes_.add(value);
            return this;
        }

        // repeated Steps steps = 2;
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

        public Content addSteps(Steps value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (steps_.isEmpty()) {
                steps_ = new ArrayList<Steps>();
            }
            steps_.add(value);
            return this;
        }

        // repeated Stepts stepts = 3;
        private List<Stepts> stepts_ = Collections.emptyList();

        public List<Stepts> getSteptsList() {
            return stepts_;
        }

        public int getSteptsCount() {
            return stepts_.size();
        }

        public Stepts getStepts(int index) {
            return stepts_.get(index);
        }

        public Content addStepts(Stepts value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (stepts_.isEmpty()) {
                stepts_ = new ArrayList<Stepts>();
            }
            stepts_.add(value);
            return this;
        }

        public Content clearStepts() {
            stepts_ = Collections.emptyList();
            return this;
        }

        // optional string sessionid = 4;
        private boolean hasSessionid;
        private String sessionid_ = "";

        public boolean hasSessionid() {
            return hasSessionid;
        }

        public String getSessionid() {
            return sessionid_;
        }

        public Content setSessionid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSessionid = true;
            sessionid_ = value;
            return this;
        }

        // repeated LongDistanceInfo longDistanceInfo = 5;
        private List<LongDistanceInfo> longDistanceInfo_ = Collections.emptyList();

        public List<LongDistanceInfo> getLongDistanceInfoList() {
            return longDistanceInfo_;
        }

        public int getLongDistanceInfoCount() {
            return longDistanceInfo_.size();
        }

        public LongDistanceInfo getLongDistanceInfo(int index) {
            return longDistanceInfo_.get(index);
        }

        public Content addLongDistanceInfo(LongDistanceInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (longDistanceInfo_.isEmpty()) {
                longDistanceInfo_ = new ArrayList<LongDistanceInfo>();
            }
            longDistanceInfo_.add(value);
            return this;
        }

        public Content clearLongDistanceInfo() {
            longDistanceInfo_ = Collections.emptyList();
            return this;
        }

        // repeated Traffics traffics = 6;
        private List<Traffics> traffics_ = Collections.emptyList();

        public List<Traffics> getTrafficsList() {
            return traffics_;
        }

        public int getTrafficsCount() {
            return traffics_.size();
        }

        public Traffics getTraffics(int index) {
            return traffics_.get(index);
        }

        public Content addTraffics(Traffics value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (traffics_.isEmpty()) {
                traffics_ = new ArrayList<Traffics>();
            }
            traffics_.add(value);
            return this;
        }

        public Content clearTraffics() {
            traffics_ = Collections.emptyList();
            return this;
        }

        // optional Walkinf walkinf = 7;
        private boolean hasWalkinf;
        private Walkinf walkinf_ = null;

        public boolean hasWalkinf() {
            return hasWalkinf;
        }

        public Walkinf getWalkinf() {
            return walkinf_;
        }

        public Content setWalkinf(Walkinf value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasWalkinf = true;
            walkinf_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Routes element : getRoutesList()) {
                output.writeMessage(1, element);
            }
            for (Steps element : getStepsList()) {
                output.writeMessage(2, element);
            }
            for (Stepts element : getSteptsList()) {
                output.writeMessage(3, element);
            }
            if (hasSessionid()) {
                output.writeString(4, getSessionid());
            }
            for (LongDistanceInfo element : getLongDistanceInfoList()) {
                output.writeMessage(5, element);
            }
            for (Traffics element : getTrafficsList()) {
                output.writeMessage(6, element);
            }
            if (hasWalkinf()) {
                output.writeMessage(7, getWalkinf());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Routes element : getRoutesList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            for (Steps element : getStepsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            for (Stepts element : getSteptsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            if (hasSessionid()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getSessionid());
            }
            for (LongDistanceInfo element : getLongDistanceInfoList()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, element);
            }
            for (Traffics element : getTrafficsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, element);
            }
            if (hasWalkinf()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getWalkinf());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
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
                        Steps value = new Steps();
                        input.readMessage(value);
                        addSteps(value);
                        break;
                    }
                    case 26: {
                        Stepts value = new Stepts();
                        input.readMessage(value);
                        addStepts(value);
                        break;
                    }
                    case 34:
                        setSessionid(input.readString());
                        break;
                    case 42: {
                        LongDistanceInfo value = new LongDistanceInfo();
                        input.readMessage(value);
                        addLongDistanceInfo(value);
                        break;
                    }
                    case 50: {
                        Traffics value = new Traffics();
                        input.readMessage(value);
                        addTraffics(value);
                        break;
                    }
                    case 58: {
                        Walkinf value = new Walkinf();
                        input.readMessage(value);
                        setWalkinf(value);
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

            // optional string mrsl = 2;
            private boolean hasMrsl;
            private String mrsl_ = "";

            public boolean hasMrsl() {
                return hasMrsl;
            }

            public String getMrsl() {
                return mrsl_;
            }

            public Routes setMrsl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasMrsl = true;
                mrsl_ = value;
                return this;
            }

            // optional string desc = 3;
            private boolean hasDesc;
            private String desc_ = "";

            public boolean hasDesc() {
                return hasDesc;
            }

            public String getDesc() {
                return desc_;
            }

            public Routes setDesc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasDesc = true;
                desc_ = value;
                return this;
            }

            // optional string taxiPrice = 4;
            private boolean hasTaxiPrice;
            private String taxiPrice_ = "";

            public boolean hasTaxiPrice() {
                return hasTaxiPrice;
            }

            public String getTaxiPrice() {
                return taxiPrice_;
            }

            public Routes setTaxiPrice(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTaxiPrice = true;
                taxiPrice_ = value;
                return this;
            }

            // optional int32 congestionLength = 5;
            private boolean hasCongestionLength;
            private int congestionLength_ = 0;

            public boolean hasCongestionLength() {
                return hasCongestionLength;
            }

            public int getCongestionLength() {
                return congestionLength_;
            }

            public Routes setCongestionLength(int value) {
                hasCongestionLength = true;
                congestionLength_ = value;
                return this;
            }

            // optional int32 lightNum = 6;
            private boolean hasLightNum;
            private int lightNum_ = 0;

            public boolean hasLightNum() {
                return hasLightNum;
            }

            public int getLightNum() {
                return lightNum_;
            }

            public Routes setLightNum(int value) {
                hasLightNum = true;
                lightNum_ = value;
                return this;
            }

            // optional int32 toll = 7;
            private boolean hasToll;
            private int toll_ = 0;

            public boolean hasToll() {
                return hasToll;
            }

            public int getToll() {
                return toll_;
            }

            public Routes setToll(int value) {
                hasToll = true;
                toll_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Legs element : getLegsList()) {
                    output.writeMessage(1, element);
                }
                if (hasMrsl()) {
                    output.writeString(2, getMrsl());
                }
                if (hasDesc()) {
                    output.writeString(3, getDesc());
                }
                if (hasTaxiPrice()) {
                    output.writeString(4, getTaxiPrice());
                }
                if (hasCongestionLength()) {
                    output.writeInt32(5, getCongestionLength());
                }
                if (hasLightNum()) {
                    output.writeInt32(6, getLightNum());
                }
                if (hasToll()) {
                    output.writeInt32(7, getToll());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Legs element : getLegsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasMrsl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getMrsl());
                }
                if (hasDesc()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getDesc());
                }
                if (hasTaxiPrice()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getTaxiPrice());
                }
                if (hasCongestionLength()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, getCongestionLength());
                }
                if (hasLightNum()) {
                    size += CodedOutputStreamMicro.computeInt32Size(6, getLightNum());
                }
                if (hasToll()) {
                    size += CodedOutputStreamMicro.computeInt32Size(7, getToll());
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
                        case 18:
                            setMrsl(input.readString());
                            break;
                        case 26:
                            setDesc(input.readString());
                            break;
                        case 34:
                            setTaxiPrice(input.readString());
                            break;
                        case 40:
                            setCongestionLength(input.readInt32());
                            break;
                        case 48:
                            setLightNum(input.readInt32());
                            break;
                        case 56:
                            setToll(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Legs extends MessageMicro {

                // repeated Stepis stepis = 1;
                private List<Stepis> stepis_ = Collections.emptyList();

                public List<Stepis> getStepisList() {
                    return stepis_;
                }

                public int getStepisCount() {
                    return stepis_.size();
                }

                public Stepis getStepis(int index) {
                    return stepis_.get(index);
                }

                public Legs addStepis(Stepis value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (stepis_.isEmpty()) {
                        stepis_ = new ArrayList<Stepis>();
                    }
                    stepis_.add(value);
                    return this;
                }

                // optional int32 distance = 2;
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

                // optional int32 duration = 3;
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

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    for (Stepis element : getStepisList()) {
                        output.writeMessage(1, element);
                    }
                    if (hasDistance()) {
                        output.writeInt32(2, getDistance());
                    }
                    if (hasDuration()) {
                        output.writeInt32(3, getDuration());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (Stepis element : getStepisList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    }
                    if (hasDistance()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getDistance());
                    }
                    if (hasDuration()) {
                        size += CodedOutputStreamMicro.computeInt32Size(3, getDuration());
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
                                Stepis value = new Stepis();
                                input.readMessage(value);
                                addStepis(value);
                                break;
                            }
                            case 16:
                                setDistance(input.readInt32());
                                break;
                            case 24:
                                setDuration(input.readInt32());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static final class Stepis extends MessageMicro {

                    // optional int32 n = 1;
                    private boolean hasN;
                    private int n_ = 0;

                    public boolean hasN() {
                        return hasN;
                    }

                    public int getN() {
                        return n_;
                    }

                    public Stepis setN(int value) {
                        hasN = true;
                        n_ = value;
                        return this;
                    }

                    // optional int32 s = 2;
                    private boolean hasS;
                    private int s_ = 0;

                    public boolean hasS() {
                        return hasS;
                    }

                    public int getS() {
                        return s_;
                    }

                    public Stepis setS(int value) {
                        hasS = true;
                        s_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasN()) {
                            output.writeInt32(1, getN());
                        }
                        if (hasS()) {
                            output.writeInt32(2, getS());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasN()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getN());
                        }
                        if (hasS()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getS());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Stepis mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    setN(input.readInt32());
                                    break;
                                case 16:
                                    setS(input.readInt32());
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

            public Steps setSpath(int index, int value) {
                spath_.set(index, value);
                return this;
            }

            // optional int32 turn = 2;
            private boolean hasTurn;
            private int turn_ = 0;

            public boolean hasTurn() {
                return hasTurn;
            }

            public int getTurn() {
                return turn_;
            }

            public Steps setTurn(int value) {
                hasTurn = true;
                turn_ = value;
                return this;
            }

            // optional string instructions = 3;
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

            // repeated Steprcs steprcs = 4;
            private List<Steprcs> steprcs_ = Collections.emptyList();

            public List<Steprcs> getSteprcsList() {
                return steprcs_;
            }

            public int getSteprcsCount() {
                return steprcs_.size();
            }

            public Steprcs getSteprcs(int index) {
                return steprcs_.get(index);
            }

            public Steps addSteprcs(Steprcs value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (steprcs_.isEmpty()) {
                    steprcs_ = new ArrayList<Steprcs>();
                }
                steprcs_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (int element : getSpathList()) {
                    output.writeInt32(1, element);
                }
                if (hasTurn()) {
                    output.writeInt32(2, getTurn());
                }
                if (hasInstructions()) {
                    output.writeString(3, getInstructions());
                }
                for (Steprcs element : getSteprcsList()) {
                    output.writeMessage(4, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (int element : getSpathList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                if (hasTurn()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getTurn());
                }
                if (hasInstructions()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getInstructions());
                }
                for (Steprcs element : getSteprcsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(4, element);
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
                        case 16:
                            setTurn(input.readInt32());
                            break;
                        case 26:
                            setInstructions(input.readString());
                            break;
                        case 34: {
                            Steprcs value = new Steprcs();
                            input.readMessage(value);
                            addSteprcs(value);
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

            public static final class Steprcs extends MessageMicro {

                // optional int32 status = 1;
                private boolean hasStatus;
                private int status_ = 0;

                public boolean hasStatus() {
                    return hasStatus;
                }

                public int getStatus() {
                    return status_;
                }

                public Steprcs setStatus(int value) {
                    hasStatus = true;
                    status_ = value;
                    return this;
                }

                // optional int32 end = 2;
                private boolean hasEnd;
                private int end_ = 0;

                public boolean hasEnd() {
                    return hasEnd;
                }

                public int getEnd() {
                    return end_;
                }

                public Steprcs setEnd(int value) {
                    hasEnd = true;
                    end_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasStatus()) {
                        output.writeInt32(1, getStatus());
                    }
                    if (hasEnd()) {
                        output.writeInt32(2, getEnd());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasStatus()) {
                        size += CodedOutputStreamMicro.computeInt32Size(1, getStatus());
                    }
                    if (hasEnd()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getEnd());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Steprcs mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                setStatus(input.readInt32());
                                break;
                            case 16:
                                setEnd(input.readInt32());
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

        public static final class Stepts extends MessageMicro {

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

            public Stepts addEnd(int value) {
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

            public Stepts addStatus(int value) {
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
            public Stepts mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static final class LongDistanceInfo extends MessageMicro {

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                cachedSize = size;
                return size;
            }

            @Override
            public LongDistanceInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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
        }

        public static final class Traffics extends MessageMicro {

            // optional string digest = 1;
            private boolean hasDigest;
            private String digest_ = "";

            public boolean hasDigest() {
                return hasDigest;
            }

            public String getDigest() {
                return digest_;
            }

            public Traffics setDigest(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasDigest = true;
                digest_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDigest()) {
                    output.writeString(1, getDigest());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDigest()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getDigest());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Traffics mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setDigest(input.readString());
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

        public static final class Walkinf extends MessageMicro {

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                cachedSize = size;
                return size;
            }

            @Override
            public Walkinf mergeFrom(CodedInputStreamMicro input) throws IOException {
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
        }
    }

    public static final class Option extends MessageMicro {

        // optional string startName = 1;
        private boolean hasStartName;
        private String startName_ = "";

        public boolean hasStartName() {
            return hasStartName;
        }

        public String getStartName() {
            return startName_;
        }

        public Option setStartName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartName = true;
            startName_ = value;
            return this;
        }

        // optional string endName = 2;
        private boolean hasEndName;
        private String endName_ = "";

        public boolean hasEndName() {
            return hasEndName;
        }

        public String getEndName() {
            return endName_;
        }

        public Option setEndName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndName = true;
            endName_ = value;
            return this;
        }

        // repeated End end = 3;
        private List<End> end_ = Collections.emptyList();

        public List<End> getEndList() {
            return end_;
        }

        public int getEndCount() {
            return end_.size();
        }

        public End getEnd(int index) {
            return end_.get(index);
        }

        public Option addEnd(End value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (end_.isEmpty()) {
                end_ = new ArrayList<End>();
            }
            end_.add(value);
            return this;
        }

        // optional Start start = 4;
        private boolean hasStart;
        private Start start_ = null;

        public boolean hasStart() {
            return hasStart;
        }

        public Start getStart() {
            return start_;
        }

        public Option setStart(Start value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStart = true;
            start_ = value;
            return this;
        }

        // optional int32 prefer = 5;
        private boolean hasPrefer;
        private int prefer_ = 0;

        public boolean hasPrefer() {
            return hasPrefer;
        }

        public int getPrefer() {
            return prefer_;
        }

        public Option setPrefer(int value) {
            hasPrefer = true;
            prefer_ = value;
            return this;
        }

        // optional bool international = 6;
        private boolean hasInternational;
        private boolean international_ = false;

        public boolean hasInternational() {
            return hasInternational;
        }

        public boolean getInternational() {
            return international_;
        }

        public Option setInternational(boolean value) {
            hasInternational = true;
            international_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStartName()) {
                output.writeString(1, getStartName());
            }
            if (hasEndName()) {
                output.writeString(2, getEndName());
            }
            for (End element : getEndList()) {
                output.writeMessage(3, element);
            }
            if (hasStart()) {
                output.writeMessage(4, getStart());
            }
            if (hasPrefer()) {
                output.writeInt32(5, getPrefer());
            }
            if (hasInternational()) {
                output.writeBool(6, getInternational());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStartName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getStartName());
            }
            if (hasEndName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getEndName());
            }
            for (End element : getEndList()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getStart());
            }
            if (hasPrefer()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getPrefer());
            }
            if (hasInternational()) {
                size += CodedOutputStreamMicro.computeBoolSize(6, getInternational());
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
                    case 10:
                        setStartName(input.readString());
                        break;
                    case 18:
                        setEndName(input.readString());
                        break;
                    case 26: {
                        End value = new End();
                        input.readMessage(value);
                        addEnd(value);
                        break;
                    }
                    case 34: {
                        Start value = new Start();
                        input.readMessage(value);
                        setStart(value);
                        break;
                    }
                    case 40:
                        setPrefer(input.readInt32());
                        break;
                    case 48:
                        setInternational(input.readBool());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class End extends MessageMicro {

            // optional string wd = 1;
            private boolean hasWd;
            private String wd_ = "";

            public boolean hasWd() {
                return hasWd;
            }

            public String getWd() {
                return wd_;
            }

            public End setWd(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            // optional string uid = 2;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public End setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            // repeated int32 spt = 3;
            private List<Integer> spt_ = Collections.emptyList();

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            public int getSpt(int index) {
                return spt_.get(index);
            }

            public End addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasWd()) {
                    output.writeString(1, getWd());
                }
                if (hasUid()) {
                    output.writeString(2, getUid());
                }
                for (int element : getSptList()) {
                    output.writeInt32(3, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getWd());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getUid());
                }
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public End mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setWd(input.readString());
                            break;
                        case 18:
                            setUid(input.readString());
                            break;
                        case 24:
                            addSpt(input.readInt32());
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

        public static final class Start extends MessageMicro {

            // repeated int32 spt = 1;
            private List<Integer> spt_ = Collections.emptyList();

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            public int getSpt(int index) {
                return spt_.get(index);
            }

            public Start addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            // optional string wd = 2;
            private boolean hasWd;
            private String wd_ = "";

            public boolean hasWd() {
                return hasWd;
            }

            public String getWd() {
                return wd_;
            }

            public Start setWd(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            // optional string uid = 3;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public Start setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
                if (hasWd()) {
                    output.writeString(2, getWd());
                }
                if (hasUid()) {
                    output.writeString(3, getUid());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getWd());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getUid());
                }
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
                        case 8:
                            addSpt(input.readInt32());
                            break;
                        case 18:
                            setWd(input.readString());
                            break;
                        case 26:
                            setUid(input.readString());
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
