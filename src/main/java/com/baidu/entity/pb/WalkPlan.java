package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Walking (or cycling) route plan. */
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

        // optional int32 ra = 2;
        private boolean hasRa;
        private int ra_ = 0;

        public boolean hasRa() {
            return hasRa;
        }

        public int getRa() {
            return ra_;
        }

        public Routes setRa(int value) {
            hasRa = true;
            ra_ = value;
            return this;
        }

        // optional int32 rd = 3;
        private boolean hasRd;
        private int rd_ = 0;

        public boolean hasRd() {
            return hasRd;
        }

        public int getRd() {
            return rd_;
        }

        public Routes setRd(int value) {
            hasRd = true;
            rd_ = value;
            return this;
        }

        // optional int32 climb = 4;
        private boolean hasClimb;
        private int climb_ = 0;

        public boolean hasClimb() {
            return hasClimb;
        }

        public int getClimb() {
            return climb_;
        }

        public Routes setClimb(int value) {
            hasClimb = true;
            climb_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
            }
            if (hasRa()) {
                output.writeInt32(2, getRa());
            }
            if (hasRd()) {
                output.writeInt32(3, getRd());
            }
            if (hasClimb()) {
                output.writeInt32(4, getClimb());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : getLegsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasRa()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getRa());
            }
            if (hasRd()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getRd());
            }
            if (hasClimb()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getClimb());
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
                    case 16:
                        setRa(input.readInt32());
                        break;
                    case 24:
                        setRd(input.readInt32());
                        break;
                    case 32:
                        setClimb(input.readInt32());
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

            // optional LegLinked legLinked = 2;
            private boolean hasLegLinked;
            private LegLinked legLinked_ = null;

            public boolean hasLegLinked() {
                return hasLegLinked;
            }

            public LegLinked getLegLinked() {
                return legLinked_;
            }

            public Legs setLegLinked(LegLinked value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasLegLinked = true;
                legLinked_ = value;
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

            // optional int32 duration = 4;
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

            // repeated ConnectedPois connectedPois = 5;
            private List<ConnectedPois> connectedPois_ = Collections.emptyList();

            public List<ConnectedPois> getConnectedPoisList() {
                return connectedPois_;
            }

            public int getConnectedPoisCount() {
                return connectedPois_.size();
            }

            public ConnectedPois getConnectedPois(int index) {
                return connectedPois_.get(index);
            }

            public Legs addConnectedPois(ConnectedPois value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (connectedPois_.isEmpty()) {
                    connectedPois_ = new ArrayList<ConnectedPois>();
                }
                connectedPois_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
                }
                if (hasLegLinked()) {
                    output.writeMessage(2, getLegLinked());
                }
                if (hasDistance()) {
                    output.writeInt32(3, getDistance());
                }
                if (hasDuration()) {
                    output.writeInt32(4, getDuration());
                }
                for (ConnectedPois element : getConnectedPoisList()) {
                    output.writeMessage(5, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasLegLinked()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getLegLinked());
                }
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getDistance());
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(4, getDuration());
                }
                for (ConnectedPois element : getConnectedPoisList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(5, element);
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
                        case 18: {
                            LegLinked value = new LegLinked();
                            input.readMessage(value);
                            setLegLinked(value);
                            break;
                        }
                        case 24:
                            setDistance(input.readInt32());
                            break;
                        case 32:
                            setDuration(input.readInt32());
                            break;
                        case 42: {
                            ConnectedPois value = new ConnectedPois();
                            input.readMessage(value);
                            addConnectedPois(value);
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

                // optional int32 distance = 6;
                private boolean hasDistance;
                private int distance_ = 0;

                public boolean hasDistance() {
                    return hasDistance;
                }

                public int getDistance() {
                    return distance_;
                }

                public Steps setDistance(int value) {
                    hasDistance = true;
                    distance_ = value;
                    return this;
                }

                // repeated Links links = 7;
                private List<Links> links_ = Collections.emptyList();

                public List<Links> getLinksList() {
                    return links_;
                }

                public int getLinksCount() {
                    return links_.size();
                }

                public Links getLinks(int index) {
                    return links_.get(index);
                }

                public Steps addLinks(Links value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (links_.isEmpty()) {
                        links_ = new ArrayList<Links>();
                    }
                    links_.add(value);
                    return this;
                }

                // optional int32 circleRoad = 8;
                private boolean hasCircleRoad;
                private int circleRoad_ = 0;

                public boolean hasCircleRoad() {
                    return hasCircleRoad;
                }

                public int getCircleRoad() {
                    return circleRoad_;
                }

                public Steps setCircleRoad(int value) {
                    hasCircleRoad = true;
                    circleRoad_ = value;
                    return this;
                }

                // optional int32 turnType = 9;
                private boolean hasTurnType;
                private int turnType_ = 0;

                public boolean hasTurnType() {
                    return hasTurnType;
                }

                public int getTurnType() {
                    return turnType_;
                }

                public Steps setTurnType(int value) {
                    hasTurnType = true;
                    turnType_ = value;
                    return this;
                }

                // optional int32 duration = 10;
                private boolean hasDuration;
                private int duration_ = 0;

                public boolean hasDuration() {
                    return hasDuration;
                }

                public int getDuration() {
                    return duration_;
                }

                public Steps setDuration(int value) {
                    hasDuration = true;
                    duration_ = value;
                    return this;
                }

                // optional int32 hasPanid = 11;
                private boolean hasHasPanid;
                private int hasPanid_ = 0;

                public boolean hasHasPanid() {
                    return hasHasPanid;
                }

                public int getHasPanid() {
                    return hasPanid_;
                }

                public Steps setHasPanid(int value) {
                    hasHasPanid = true;
                    hasPanid_ = value;
                    return this;
                }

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
                    for (int element : getSpathList()) {
                        output.writeInt32(5, element);
                    }
                    if (hasDistance()) {
                        output.writeInt32(6, getDistance());
                    }
                    for (Links element : getLinksList()) {
                        output.writeMessage(7, element);
                    }
                    if (hasCircleRoad()) {
                        output.writeInt32(8, getCircleRoad());
                    }
                    if (hasTurnType()) {
                        output.writeInt32(9, getTurnType());
                    }
                    if (hasDuration()) {
                        output.writeInt32(10, getDuration());
                    }
                    if (hasHasPanid()) {
                        output.writeInt32(11, getHasPanid());
                    }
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
                    for (int element : getSpathList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, element);
                    }
                    if (hasDistance()) {
                        size += CodedOutputStreamMicro.computeInt32Size(6, getDistance());
                    }
                    for (Links element : getLinksList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(7, element);
                    }
                    if (hasCircleRoad()) {
                        size += CodedOutputStreamMicro.computeInt32Size(8, getCircleRoad());
                    }
                    if (hasTurnType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(9, getTurnType());
                    }
                    if (hasDuration()) {
                        size += CodedOutputStreamMicro.computeInt32Size(10, getDuration());
                    }
                    if (hasHasPanid()) {
                        size += CodedOutputStreamMicro.computeInt32Size(11, getHasPanid());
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
                            case 40:
                                addSpath(input.readInt32());
                                break;
                            case 48:
                                setDistance(input.readInt32());
                                break;
                            case 58: {
                                Links value = new Links();
                                input.readMessage(value);
                                addLinks(value);
                                break;
                            }
                            case 64:
                                setCircleRoad(input.readInt32());
                                break;
                            case 72:
                                setTurnType(input.readInt32());
                                break;
                            case 80:
                                setDuration(input.readInt32());
                                break;
                            case 88:
                                setHasPanid(input.readInt32());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static final class Links extends MessageMicro {

                    // optional string id = 1;
                    private boolean hasId;
                    private String id_ = "";

                    public boolean hasId() {
                        return hasId;
                    }

                    public String getId() {
                        return id_;
                    }

                    public Links setId(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasId = true;
                        id_ = value;
                        return this;
                    }

                    // optional int32 length = 2;
                    private boolean hasLength;
                    private int length_ = 0;

                    public boolean hasLength() {
                        return hasLength;
                    }

                    public int getLength() {
                        return length_;
                    }

                    public Links setLength(int value) {
                        hasLength = true;
                        length_ = value;
                        return this;
                    }

                    // optional int32 idx = 3;
                    private boolean hasIdx;
                    private int idx_ = 0;

                    public boolean hasIdx() {
                        return hasIdx;
                    }

                    public int getIdx() {
                        return idx_;
                    }

                    public Links setIdx(int value) {
                        hasIdx = true;
                        idx_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasId()) {
                            output.writeString(1, getId());
                        }
                        if (hasLength()) {
                            output.writeInt32(2, getLength());
                        }
                        if (hasIdx()) {
                            output.writeInt32(3, getIdx());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasId()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getId());
                        }
                        if (hasLength()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getLength());
                        }
                        if (hasIdx()) {
                            size += CodedOutputStreamMicro.computeInt32Size(3, getIdx());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Links mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setId(input.readString());
                                    break;
                                case 16:
                                    setLength(input.readInt32());
                                    break;
                                case 24:
                                    setIdx(input.readInt32());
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

            public static final class LegLinked extends MessageMicro {

                // optional int32 prev = 1;
                private boolean hasPrev;
                private int prev_ = 0;

                public boolean hasPrev() {
                    return hasPrev;
                }

                public int getPrev() {
                    return prev_;
                }

                public LegLinked setPrev(int value) {
                    hasPrev = true;
                    prev_ = value;
                    return this;
                }

                // optional int32 next = 2;
                private boolean hasNext;
                private int next_ = 0;

                public boolean hasNext() {
                    return hasNext;
                }

                public int getNext() {
                    return next_;
                }

                public LegLinked setNext(int value) {
                    hasNext = true;
                    next_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasPrev()) {
                        output.writeInt32(1, getPrev());
                    }
                    if (hasNext()) {
                        output.writeInt32(2, getNext());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasPrev()) {
                        size += CodedOutputStreamMicro.computeInt32Size(1, getPrev());
                    }
                    if (hasNext()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getNext());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public LegLinked mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                setPrev(input.readInt32());
                                break;
                            case 16:
                                setNext(input.readInt32());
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

            public static final class ConnectedPois extends MessageMicro {

                // optional int32 type = 1;
                private boolean hasType;
                private int type_ = 0;

                public boolean hasType() {
                    return hasType;
                }

                public int getType() {
                    return type_;
                }

                public ConnectedPois setType(int value) {
                    hasType = true;
                    type_ = value;
                    return this;
                }

                // repeated int32 location = 2;
                private List<Integer> location_ = Collections.emptyList();

                public List<Integer> getLocationList() {
                    return location_;
                }

                public int getLocationCount() {
                    return location_.size();
                }

                public int getLocation(int index) {
                    return location_.get(index);
                }

                public ConnectedPois addLocation(int value) {
                    if (location_.isEmpty()) {
                        location_ = new ArrayList<Integer>();
                    }
                    location_.add(value);
                    return this;
                }

                // optional string floor = 3;
                private boolean hasFloor;
                private String floor_ = "";

                public boolean hasFloor() {
                    return hasFloor;
                }

                public String getFloor() {
                    return floor_;
                }

                public ConnectedPois setFloor(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasFloor = true;
                    floor_ = value;
                    return this;
                }

                // optional string building = 4;
                private boolean hasBuilding;
                private String building_ = "";

                public boolean hasBuilding() {
                    return hasBuilding;
                }

                public String getBuilding() {
                    return building_;
                }

                public ConnectedPois setBuilding(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasBuilding = true;
                    building_ = value;
                    return this;
                }

                // optional int32 typeDir = 5;
                private boolean hasTypeDir;
                private int typeDir_ = 0;

                public boolean hasTypeDir() {
                    return hasTypeDir;
                }

                public int getTypeDir() {
                    return typeDir_;
                }

                public ConnectedPois setTypeDir(int value) {
                    hasTypeDir = true;
                    typeDir_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasType()) {
                        output.writeInt32(1, getType());
                    }
                    for (int element : getLocationList()) {
                        output.writeInt32(2, element);
                    }
                    if (hasFloor()) {
                        output.writeString(3, getFloor());
                    }
                    if (hasBuilding()) {
                        output.writeString(4, getBuilding());
                    }
                    if (hasTypeDir()) {
                        output.writeInt32(5, getTypeDir());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(1, getType());
                    }
                    for (int element : getLocationList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, element);
                    }
                    if (hasFloor()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getFloor());
                    }
                    if (hasBuilding()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getBuilding());
                    }
                    if (hasTypeDir()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, getTypeDir());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public ConnectedPois mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                setType(input.readInt32());
                                break;
                            case 16:
                                addLocation(input.readInt32());
                                break;
                            case 26:
                                setFloor(input.readString());
                                break;
                            case 34:
                                setBuilding(input.readString());
                                break;
                            case 40:
                                setTypeDir(input.readInt32());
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

    public static final class Option extends MessageMicro {

        // optional Start start = 1;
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

        // repeated End end = 2;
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

        // repeated EndCity endCity = 3;
        private List<EndCity> endCity_ = Collections.emptyList();

        public List<EndCity> getEndCityList() {
            return endCity_;
        }

        public int getEndCityCount() {
            return endCity_.size();
        }

        public EndCity getEndCity(int index) {
            return endCity_.get(index);
        }

        public Option addEndCity(EndCity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (endCity_.isEmpty()) {
                endCity_ = new ArrayList<EndCity>();
            }
            endCity_.add(value);
            return this;
        }

        // optional StartCity startCity = 4;
        private boolean hasStartCity;
        private StartCity startCity_ = null;

        public boolean hasStartCity() {
            return hasStartCity;
        }

        public StartCity getStartCity() {
            return startCity_;
        }

        public Option setStartCity(StartCity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartCity = true;
            startCity_ = value;
            return this;
        }

        // optional int32 disSy = 5;
        private boolean hasDisSy;
        private int disSy_ = 0;

        public boolean hasDisSy() {
            return hasDisSy;
        }

        public int getDisSy() {
            return disSy_;
        }

        public Option setDisSy(int value) {
            hasDisSy = true;
            disSy_ = value;
            return this;
        }

        // optional int32 spathType = 6;
        private boolean hasSpathType;
        private int spathType_ = 0;

        public boolean hasSpathType() {
            return hasSpathType;
        }

        public int getSpathType() {
            return spathType_;
        }

        public Option setSpathType(int value) {
            hasSpathType = true;
            spathType_ = value;
            return this;
        }

        // optional int32 coordType = 7;
        private boolean hasCoordType;
        private int coordType_ = 0;

        public boolean hasCoordType() {
            return hasCoordType;
        }

        public int getCoordType() {
            return coordType_;
        }

        public Option setCoordType(int value) {
            hasCoordType = true;
            coordType_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStart()) {
                output.writeMessage(1, getStart());
            }
            for (End element : getEndList()) {
                output.writeMessage(2, element);
            }
            for (EndCity element : getEndCityList()) {
                output.writeMessage(3, element);
            }
            if (hasStartCity()) {
                output.writeMessage(4, getStartCity());
            }
            if (hasDisSy()) {
                output.writeInt32(5, getDisSy());
            }
            if (hasSpathType()) {
                output.writeInt32(6, getSpathType());
            }
            if (hasCoordType()) {
                output.writeInt32(7, getCoordType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getStart());
            }
            for (End element : getEndList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            for (EndCity element : getEndCityList()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            if (hasStartCity()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getStartCity());
            }
            if (hasDisSy()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getDisSy());
            }
            if (hasSpathType()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getSpathType());
            }
            if (hasCoordType()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getCoordType());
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
                    case 10: {
                        Start value = new Start();
                        input.readMessage(value);
                        setStart(value);
                        break;
                    }
                    case 18: {
                        End value = new End();
                        input.readMessage(value);
                        addEnd(value);
                        break;
                    }
                    case 26: {
                        EndCity value = new EndCity();
                        input.readMessage(value);
                        addEndCity(value);
                        break;
                    }
                    case 34: {
                        StartCity value = new StartCity();
                        input.readMessage(value);
                        setStartCity(value);
                        break;
                    }
                    case 40:
                        setDisSy(input.readInt32());
                        break;
                    case 48:
                        setSpathType(input.readInt32());
                        break;
                    case 56:
                        setCoordType(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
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

            // optional string floor = 3;
            private boolean hasFloor;
            private String floor_ = "";

            public boolean hasFloor() {
                return hasFloor;
            }

            public String getFloor() {
                return floor_;
            }

            public Start setFloor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasFloor = true;
                floor_ = value;
                return this;
            }

            // optional string building = 4;
            private boolean hasBuilding;
            private String building_ = "";

            public boolean hasBuilding() {
                return hasBuilding;
            }

            public String getBuilding() {
                return building_;
            }

            public Start setBuilding(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasBuilding = true;
                building_ = value;
                return this;
            }

            // optional string uid = 5;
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
                if (hasFloor()) {
                    output.writeString(3, getFloor());
                }
                if (hasBuilding()) {
                    output.writeString(4, getBuilding());
                }
                if (hasUid()) {
                    output.writeString(5, getUid());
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
                if (hasFloor()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getFloor());
                }
                if (hasBuilding()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getBuilding());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getUid());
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
                            setFloor(input.readString());
                            break;
                        case 34:
                            setBuilding(input.readString());
                            break;
                        case 42:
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

        public static final class End extends MessageMicro {

            // optional string floor = 1;
            private boolean hasFloor;
            private String floor_ = "";

            public boolean hasFloor() {
                return hasFloor;
            }

            public String getFloor() {
                return floor_;
            }

            public End setFloor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasFloor = true;
                floor_ = value;
                return this;
            }

            // optional string building = 2;
            private boolean hasBuilding;
            private String building_ = "";

            public boolean hasBuilding() {
                return hasBuilding;
            }

            public String getBuilding() {
                return building_;
            }

            public End setBuilding(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasBuilding = true;
                building_ = value;
                return this;
            }

            // optional string wd = 3;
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

            // optional string uid = 4;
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

            // repeated int32 spt = 5;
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
                if (hasFloor()) {
                    output.writeString(1, getFloor());
                }
                if (hasBuilding()) {
                    output.writeString(2, getBuilding());
                }
                if (hasWd()) {
                    output.writeString(3, getWd());
                }
                if (hasUid()) {
                    output.writeString(4, getUid());
                }
                for (int element : getSptList()) {
                    output.writeInt32(5, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasFloor()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getFloor());
                }
                if (hasBuilding()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getBuilding());
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getWd());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getUid());
                }
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, element);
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
                            setFloor(input.readString());
                            break;
                        case 18:
                            setBuilding(input.readString());
                            break;
                        case 26:
                            setWd(input.readString());
                            break;
                        case 34:
                            setUid(input.readString());
                            break;
                        case 40:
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

        public static final class EndCity extends MessageMicro {

            // optional int32 code = 1;
            private boolean hasCode;
            private int code_ = 0;

            public boolean hasCode() {
                return hasCode;
            }

            public int getCode() {
                return code_;
            }

            public EndCity setCode(int value) {
                hasCode = true;
                code_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasCode()) {
                    output.writeInt32(1, getCode());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasCode()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public EndCity mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setCode(input.readInt32());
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

        public static final class StartCity extends MessageMicro {

            // optional int32 code = 1;
            private boolean hasCode;
            private int code_ = 0;

            public boolean hasCode() {
                return hasCode;
            }

            public int getCode() {
                return code_;
            }

            public StartCity setCode(int value) {
                hasCode = true;
                code_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasCode()) {
                    output.writeInt32(1, getCode());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasCode()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public StartCity mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setCode(input.readInt32());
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

    public static final class Taxi extends MessageMicro {

        // repeated Detail detail = 1;
        private List<Detail> detail_ = Collections.emptyList();

        public List<Detail> getDetailList() {
            return detail_;
        }

        public int getDetailCount() {
            return detail_.size();
        }

        public Detail getDetail(int index) {
            return detail_.get(index);
        }

        public Taxi addDetail(Detail value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (detail_.isEmpty()) {
                detail_ = new ArrayList<Detail>();
            }
            detail_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Detail element : getDetailList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Detail element : getDetailList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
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
                    case 10: {
                        Detail value = new Detail();
                        input.readMessage(value);
                        addDetail(value);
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

        public static final class Detail extends MessageMicro {

            // optional string totalPrice = 1;
            private boolean hasTotalPrice;
            private String totalPrice_ = "";

            public boolean hasTotalPrice() {
                return hasTotalPrice;
            }

            public String getTotalPrice() {
                return totalPrice_;
            }

            public Detail setTotalPrice(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTotalPrice = true;
                totalPrice_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTotalPrice()) {
                    output.writeString(1, getTotalPrice());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTotalPrice()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTotalPrice());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Detail mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setTotalPrice(input.readString());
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
