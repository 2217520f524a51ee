package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Public transport route plan: the request option, the routes with their legs and steps, and taxi info. */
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

        // optional End end = 2;
        private boolean hasEnd;
        private End end_ = null;

        public boolean hasEnd() {
            return hasEnd;
        }

        public End getEnd() {
            return end_;
        }

        public Option setEnd(End value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEnd = true;
            end_ = value;
            return this;
        }

        // optional string exptime = 3;
        private boolean hasExptime;
        private String exptime_ = "";

        public boolean hasExptime() {
            return hasExptime;
        }

        public String getExptime() {
            return exptime_;
        }

        public Option setExptime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExptime = true;
            exptime_ = value;
            return this;
        }

        // optional int32 sy = 4;
        private boolean hasSy;
        private int sy_ = 0;

        public boolean hasSy() {
            return hasSy;
        }

        public int getSy() {
            return sy_;
        }

        public Option setSy(int value) {
            hasSy = true;
            sy_ = value;
            return this;
        }

        // optional int32 rtbusUpdateInterval = 5;
        private boolean hasRtbusUpdateInterval;
        private int rtbusUpdateInterval_ = 0;

        public boolean hasRtbusUpdateInterval() {
            return hasRtbusUpdateInterval;
        }

        public int getRtbusUpdateInterval() {
            return rtbusUpdateInterval_;
        }

        public Option setRtbusUpdateInterval(int value) {
            hasRtbusUpdateInterval = true;
            rtbusUpdateInterval_ = value;
            return this;
        }

        // optional string icStart = 6;
        private boolean hasIcStart;
        private String icStart_ = "";

        public boolean hasIcStart() {
            return hasIcStart;
        }

        public String getIcStart() {
            return icStart_;
        }

        public Option setIcStart(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIcStart = true;
            icStart_ = value;
            return this;
        }

        // optional int32 fy = 7;
        private boolean hasFy;
        private int fy_ = 0;

        public boolean hasFy() {
            return hasFy;
        }

        public int getFy() {
            return fy_;
        }

        public Option setFy(int value) {
            hasFy = true;
            fy_ = value;
            return this;
        }

        // optional int32 csy = 8;
        private boolean hasCsy;
        private int csy_ = 0;

        public boolean hasCsy() {
            return hasCsy;
        }

        public int getCsy() {
            return csy_;
        }

        public Option setCsy(int value) {
            hasCsy = true;
            csy_ = value;
            return this;
        }

        // optional int32 cty = 9;
        private boolean hasCty;
        private int cty_ = 0;

        public boolean hasCty() {
            return hasCty;
        }

        public int getCty() {
            return cty_;
        }

        public Option setCty(int value) {
            hasCty = true;
            cty_ = value;
            return this;
        }

        // optional int32 pn = 10;
        private boolean hasPn;
        private int pn_ = 0;

        public boolean hasPn() {
            return hasPn;
        }

        public int getPn() {
            return pn_;
        }

        public Option setPn(int value) {
            hasPn = true;
            pn_ = value;
            return this;
        }

        // optional int32 total = 11;
        private boolean hasTotal;
        private int total_ = 0;

        public boolean hasTotal() {
            return hasTotal;
        }

        public int getTotal() {
            return total_;
        }

        public Option setTotal(int value) {
            hasTotal = true;
            total_ = value;
            return this;
        }

        // optional string sessionIn = 12;
        private boolean hasSessionIn;
        private String sessionIn_ = "";

        public boolean hasSessionIn() {
            return hasSessionIn;
        }

        public String getSessionIn() {
            return sessionIn_;
        }

        public Option setSessionIn(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSessionIn = true;
            sessionIn_ = value;
            return this;
        }

        // repeated DataProvider dataProvider = 13;
        private List<DataProvider> dataProvider_ = Collections.emptyList();

        public List<DataProvider> getDataProviderList() {
            return dataProvider_;
        }

        public int getDataProviderCount() {
            return dataProvider_.size();
        }

        public DataProvider getDataProvider(int index) {
            return dataProvider_.get(index);
        }

        public Option addDataProvider(DataProvider value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (dataProvider_.isEmpty()) {
                dataProvider_ = new ArrayList<DataProvider>();
            }
            dataProvider_.add(value);
            return this;
        }

        // repeated string startTimes = 14;
        private List<String> startTimes_ = Collections.emptyList();

        public List<String> getStartTimesList() {
            return startTimes_;
        }

        public int getStartTimesCount() {
            return startTimes_.size();
        }

        public String getStartTimes(int index) {
            return startTimes_.get(index);
        }

        public Option addStartTimes(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (startTimes_.isEmpty()) {
                startTimes_ = new ArrayList<String>();
            }
            startTimes_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStart()) {
                output.writeMessage(1, getStart());
            }
            if (hasEnd()) {
                output.writeMessage(2, getEnd());
            }
            if (hasExptime()) {
                output.writeString(3, getExptime());
            }
            if (hasSy()) {
                output.writeInt32(4, getSy());
            }
            if (hasRtbusUpdateInterval()) {
                output.writeInt32(5, getRtbusUpdateInterval());
            }
            if (hasIcStart()) {
                output.writeString(6, getIcStart());
            }
            if (hasFy()) {
                output.writeInt32(7, getFy());
            }
            if (hasCsy()) {
                output.writeInt32(8, getCsy());
            }
            if (hasCty()) {
                output.writeInt32(9, getCty());
            }
            if (hasPn()) {
                output.writeInt32(10, getPn());
            }
            if (hasTotal()) {
                output.writeInt32(11, getTotal());
            }
            if (hasSessionIn()) {
                output.writeString(12, getSessionIn());
            }
            for (DataProvider element : getDataProviderList()) {
                output.writeMessage(13, element);
            }
            for (String element : getStartTimesList()) {
                output.writeString(14, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getStart());
            }
            if (hasEnd()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getEnd());
            }
            if (hasExptime()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getExptime());
            }
            if (hasSy()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getSy());
            }
            if (hasRtbusUpdateInterval()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getRtbusUpdateInterval());
            }
            if (hasIcStart()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getIcStart());
            }
            if (hasFy()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getFy());
            }
            if (hasCsy()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getCsy());
            }
            if (hasCty()) {
                size += CodedOutputStreamMicro.computeInt32Size(9, getCty());
            }
            if (hasPn()) {
                size += CodedOutputStreamMicro.computeInt32Size(10, getPn());
            }
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getTotal());
            }
            if (hasSessionIn()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getSessionIn());
            }
            for (DataProvider element : getDataProviderList()) {
                size += CodedOutputStreamMicro.computeMessageSize(13, element);
            }
            for (String element : getStartTimesList()) {
                size += CodedOutputStreamMicro.computeStringSize(14, element);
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
                        setEnd(value);
                        break;
                    }
                    case 26:
                        setExptime(input.readString());
                        break;
                    case 32:
                        setSy(input.readInt32());
                        break;
                    case 40:
                        setRtbusUpdateInterval(input.readInt32());
                        break;
                    case 50:
                        setIcStart(input.readString());
                        break;
                    case 56:
                        setFy(input.readInt32());
                        break;
                    case 64:
                        setCsy(input.readInt32());
                        break;
                    case 72:
                        setCty(input.readInt32());
                        break;
                    case 80:
                        setPn(input.readInt32());
                        break;
                    case 88:
                        setTotal(input.readInt32());
                        break;
                    case 98:
                        setSessionIn(input.readString());
                        break;
                    case 106: {
                        DataProvider value = new DataProvider();
                        input.readMessage(value);
                        addDataProvider(value);
                        break;
                    }
                    case 114:
                        addStartTimes(input.readString());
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

            // optional string wd = 1;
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

            // optional string rgcName = 2;
            private boolean hasRgcName;
            private String rgcName_ = "";

            public boolean hasRgcName() {
                return hasRgcName;
            }

            public String getRgcName() {
                return rgcName_;
            }

            public Start setRgcName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasRgcName = true;
                rgcName_ = value;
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

            // repeated int32 spt = 4;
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

            // repeated StationList stationList = 5;
            private List<StationList> stationList_ = Collections.emptyList();

            public List<StationList> getStationListList() {
                return stationList_;
            }

            public int getStationListCount() {
                return stationList_.size();
            }

            public StationList getStationList(int index) {
                return stationList_.get(index);
            }

            public Start addStationList(StationList value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (stationList_.isEmpty()) {
                    stationList_ = new ArrayList<StationList>();
                }
                stationList_.add(value);
                return this;
            }

            // optional int32 countyId = 6;
            private boolean hasCountyId;
            private int countyId_ = 0;

            public boolean hasCountyId() {
                return hasCountyId;
            }

            public int getCountyId() {
                return countyId_;
            }

            public Start setCountyId(int value) {
                hasCountyId = true;
                countyId_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasWd()) {
                    output.writeString(1, getWd());
                }
                if (hasRgcName()) {
                    output.writeString(2, getRgcName());
                }
                if (hasUid()) {
                    output.writeString(3, getUid());
                }
                for (int element : getSptList()) {
                    output.writeInt32(4, element);
                }
                for (StationList element : getStationListList()) {
                    output.writeMessage(5, element);
                }
                if (hasCountyId()) {
                    output.writeInt32(6, getCountyId());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getWd());
                }
                if (hasRgcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getRgcName());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getUid());
                }
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(4, element);
                }
                for (StationList element : getStationListList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(5, element);
                }
                if (hasCountyId()) {
                    size += CodedOutputStreamMicro.computeInt32Size(6, getCountyId());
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
                        case 10:
                            setWd(input.readString());
                            break;
                        case 18:
                            setRgcName(input.readString());
                            break;
                        case 26:
                            setUid(input.readString());
                            break;
                        case 32:
                            addSpt(input.readInt32());
                            break;
                        case 42: {
                            StationList value = new StationList();
                            input.readMessage(value);
                            addStationList(value);
                            break;
                        }
                        case 48:
                            setCountyId(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class StationList extends MessageMicro {

                // optional string stationName = 1;
                private boolean hasStationName;
                private String stationName_ = "";

                public boolean hasStationName() {
                    return hasStationName;
                }

                public String getStationName() {
                    return stationName_;
                }

                public StationList setStationName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasStationName = true;
                    stationName_ = value;
                    return this;
                }

                // optional string stationUid = 2;
                private boolean hasStationUid;
                private String stationUid_ = "";

                public boolean hasStationUid() {
                    return hasStationUid;
                }

                public String getStationUid() {
                    return stationUid_;
                }

                public StationList setStationUid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasStationUid = true;
                    stationUid_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasStationName()) {
                        output.writeString(1, getStationName());
                    }
                    if (hasStationUid()) {
                        output.writeString(2, getStationUid());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasStationName()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getStationName());
                    }
                    if (hasStationUid()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getStationUid());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public StationList mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setStationName(input.readString());
                                break;
                            case 18:
                                setStationUid(input.readString());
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

        public static final class End extends MessageMicro {

            // optional string rgcName = 1;
            private boolean hasRgcName;
            private String rgcName_ = "";

            public boolean hasRgcName() {
                return hasRgcName;
            }

            public String getRgcName() {
                return rgcName_;
            }

            public End setRgcName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasRgcName = true;
                rgcName_ = value;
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

            public End setWd(String value) {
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

            public End setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            // repeated int32 spt = 4;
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

            // optional int32 countyId = 5;
            private boolean hasCountyId;
            private int countyId_ = 0;

            public boolean hasCountyId() {
                return hasCountyId;
            }

            public int getCountyId() {
                return countyId_;
            }

            public End setCountyId(int value) {
                hasCountyId = true;
                countyId_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasRgcName()) {
                    output.writeString(1, getRgcName());
                }
                if (hasWd()) {
                    output.writeString(2, getWd());
                }
                if (hasUid()) {
                    output.writeString(3, getUid());
                }
                for (int element : getSptList()) {
                    output.writeInt32(4, element);
                }
                if (hasCountyId()) {
                    output.writeInt32(5, getCountyId());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasRgcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getRgcName());
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getWd());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getUid());
                }
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(4, element);
                }
                if (hasCountyId()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, getCountyId());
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
                            setRgcName(input.readString());
                            break;
                        case 18:
                            setWd(input.readString());
                            break;
                        case 26:
                            setUid(input.readString());
                            break;
                        case 32:
                            addSpt(input.readInt32());
                            break;
                        case 40:
                            setCountyId(input.readInt32());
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

        public static final class DataProvider extends MessageMicro {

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
            public DataProvider mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            // optional string tipText = 3;
            private boolean hasTipText;
            private String tipText_ = "";

            public boolean hasTipText() {
                return hasTipText;
            }

            public String getTipText() {
                return tipText_;
            }

            public Legs setTipText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipText = true;
                tipText_ = value;
                return this;
            }

            // optional string tipLabel = 4;
            private boolean hasTipLabel;
            private String tipLabel_ = "";

            public boolean hasTipLabel() {
                return hasTipLabel;
            }

            public String getTipLabel() {
                return tipLabel_;
            }

            public Legs setTipLabel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipLabel = true;
                tipLabel_ = value;
                return this;
            }

            // optional int32 tip = 5;
            private boolean hasTip;
            private int tip_ = 0;

            public boolean hasTip() {
                return hasTip;
            }

            public int getTip() {
                return tip_;
            }

            public Legs setTip(int value) {
                hasTip = true;
                tip_ = value;
                return this;
            }

            // optional string tipBackground = 6;
            private boolean hasTipBackground;
            private String tipBackground_ = "";

            public boolean hasTipBackground() {
                return hasTipBackground;
            }

            public String getTipBackground() {
                return tipBackground_;
            }

            public Legs setTipBackground(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipBackground = true;
                tipBackground_ = value;
                return this;
            }

            // optional int32 distance = 7;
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

            // repeated LinePrice linePrice = 8;
            private List<LinePrice> linePrice_ = Collections.emptyList();

            public List<LinePrice> getLinePriceList() {
                return linePrice_;
            }

            public int getLinePriceCount() {
                return linePrice_.size();
            }

            public LinePrice getLinePrice(int index) {
                return linePrice_.get(index);
            }

            public Legs addLinePrice(LinePrice value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (linePrice_.isEmpty()) {
                    linePrice_ = new ArrayList<LinePrice>();
                }
                linePrice_.add(value);
                return this;
            }

            // optional string price = 9;
            private boolean hasPrice;
            private String price_ = "";

            public boolean hasPrice() {
                return hasPrice;
            }

            public String getPrice() {
                return price_;
            }

            public Legs setPrice(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasPrice = true;
                price_ = value;
                return this;
            }

            // optional string tipRtbus = 10;
            private boolean hasTipRtbus;
            private String tipRtbus_ = "";

            public boolean hasTipRtbus() {
                return hasTipRtbus;
            }

            public String getTipRtbus() {
                return tipRtbus_;
            }

            public Legs setTipRtbus(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipRtbus = true;
                tipRtbus_ = value;
                return this;
            }

            // optional int32 planType = 11;
            private boolean hasPlanType;
            private int planType_ = 0;

            public boolean hasPlanType() {
                return hasPlanType;
            }

            public int getPlanType() {
                return planType_;
            }

            public Legs setPlanType(int value) {
                hasPlanType = true;
                planType_ = value;
                return this;
            }

            // optional string tipLabelText = 12;
            private boolean hasTipLabelText;
            private String tipLabelText_ = "";

            public boolean hasTipLabelText() {
                return hasTipLabelText;
            }

            public String getTipLabelText() {
                return tipLabelText_;
            }

            public Legs setTipLabelText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipLabelText = true;
                tipLabelText_ = value;
                return this;
            }

            // optional int32 rtbusUpdateTime = 13;
            private boolean hasRtbusUpdateTime;
            private int rtbusUpdateTime_ = 0;

            public boolean hasRtbusUpdateTime() {
                return hasRtbusUpdateTime;
            }

            public int getRtbusUpdateTime() {
                return rtbusUpdateTime_;
            }

            public Legs setRtbusUpdateTime(int value) {
                hasRtbusUpdateTime = true;
                rtbusUpdateTime_ = value;
                return this;
            }

            // optional string tipLabelBackground = 14;
            private boolean hasTipLabelBackground;
            private String tipLabelBackground_ = "";

            public boolean hasTipLabelBackground() {
                return hasTipLabelBackground;
            }

            public String getTipLabelBackground() {
                return tipLabelBackground_;
            }

            public Legs setTipLabelBackground(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipLabelBackground = true;
                tipLabelBackground_ = value;
                return this;
            }

            // optional string arriveTime = 15;
            private boolean hasArriveTime;
            private String arriveTime_ = "";

            public boolean hasArriveTime() {
                return hasArriveTime;
            }

            public String getArriveTime() {
                return arriveTime_;
            }

            public Legs setArriveTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasArriveTime = true;
                arriveTime_ = value;
                return this;
            }

            // optional int32 trafficType = 16;
            private boolean hasTrafficType;
            private int trafficType_ = 0;

            public boolean hasTrafficType() {
                return hasTrafficType;
            }

            public int getTrafficType() {
                return trafficType_;
            }

            public Legs setTrafficType(int value) {
                hasTrafficType = true;
                trafficType_ = value;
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
                if (hasTipText()) {
                    output.writeString(3, getTipText());
                }
                if (hasTipLabel()) {
                    output.writeString(4, getTipLabel());
                }
                if (hasTip()) {
                    output.writeInt32(5, getTip());
                }
                if (hasTipBackground()) {
                    output.writeString(6, getTipBackground());
                }
                if (hasDistance()) {
                    output.writeInt32(7, getDistance());
                }
                for (LinePrice element : getLinePriceList()) {
                    output.writeMessage(8, element);
                }
                if (hasPrice()) {
                    output.writeString(9, getPrice());
                }
                if (hasTipRtbus()) {
                    output.writeString(10, getTipRtbus());
                }
                if (hasPlanType()) {
                    output.writeInt32(11, getPlanType());
                }
                if (hasTipLabelText()) {
                    output.writeString(12, getTipLabelText());
                }
                if (hasRtbusUpdateTime()) {
                    output.writeInt32(13, getRtbusUpdateTime());
                }
                if (hasTipLabelBackground()) {
                    output.writeString(14, getTipLabelBackground());
                }
                if (hasArriveTime()) {
                    output.writeString(15, getArriveTime());
                }
                if (hasTrafficType()) {
                    output.writeInt32(16, getTrafficType());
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
                if (hasTipText()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getTipText());
                }
                if (hasTipLabel()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getTipLabel());
                }
                if (hasTip()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, getTip());
                }
                if (hasTipBackground()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getTipBackground());
                }
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(7, getDistance());
                }
                for (LinePrice element : getLinePriceList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(8, element);
                }
                if (hasPrice()) {
                    size += CodedOutputStreamMicro.computeStringSize(9, getPrice());
                }
                if (hasTipRtbus()) {
                    size += CodedOutputStreamMicro.computeStringSize(10, getTipRtbus());
                }
                if (hasPlanType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(11, getPlanType());
                }
                if (hasTipLabelText()) {
                    size += CodedOutputStreamMicro.computeStringSize(12, getTipLabelText());
                }
                if (hasRtbusUpdateTime()) {
                    size += CodedOutputStreamMicro.computeInt32Size(13, getRtbusUpdateTime());
                }
                if (hasTipLabelBackground()) {
                    size += CodedOutputStreamMicro.computeStringSize(14, getTipLabelBackground());
                }
                if (hasArriveTime()) {
                    size += CodedOutputStreamMicro.computeStringSize(15, getArriveTime());
                }
                if (hasTrafficType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(16, getTrafficType());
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
                        case 26:
                            setTipText(input.readString());
                            break;
                        case 34:
                            setTipLabel(input.readString());
                            break;
                        case 40:
                            setTip(input.readInt32());
                            break;
                        case 50:
                            setTipBackground(input.readString());
                            break;
                        case 56:
                            setDistance(input.readInt32());
                            break;
                        case 66: {
                            LinePrice value = new LinePrice();
                            input.readMessage(value);
                            addLinePrice(value);
                            break;
                        }
                        case 74:
                            setPrice(input.readString());
                            break;
                        case 82:
                            setTipRtbus(input.readString());
                            break;
                        case 88:
                            setPlanType(input.readInt32());
                            break;
                        case 98:
                            setTipLabelText(input.readString());
                            break;
                        case 104:
                            setRtbusUpdateTime(input.readInt32());
                            break;
                        case 114:
                            setTipLabelBackground(input.readString());
                            break;
                        case 122:
                            setArriveTime(input.readString());
                            break;
                        case 128:
                            setTrafficType(input.readInt32());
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

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    for (Step element : getStepList()) {
                        output.writeMessage(1, element);
                    }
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

                    // optional DictInstruction dictInstruction = 4;
                    private boolean hasDictInstruction;
                    private DictInstruction dictInstruction_ = null;

                    public boolean hasDictInstruction() {
                        return hasDictInstruction;
                    }

                    public DictInstruction getDictInstruction() {
                        return dictInstruction_;
                    }

                    public Step setDictInstruction(DictInstruction value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasDictInstruction = true;
                        dictInstruction_ = value;
                        return this;
                    }

                    // optional int32 isDepot = 5;
                    private boolean hasIsDepot;
                    private int isDepot_ = 0;

                    public boolean hasIsDepot() {
                        return hasIsDepot;
                    }

                    public int getIsDepot() {
                        return isDepot_;
                    }

                    public Step setIsDepot(int value) {
                        hasIsDepot = true;
                        isDepot_ = value;
                        return this;
                    }

                    // repeated string lineStops = 6;
                    private List<String> lineStops_ = Collections.emptyList();

                    public List<String> getLineStopsList() {
                        return lineStops_;
                    }

                    public int getLineStopsCount() {
                        return lineStops_.size();
                    }

                    public String getLineStops(int index) {
                        return lineStops_.get(index);
                    }

                    public Step addLineStops(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (lineStops_.isEmpty()) {
                            lineStops_ = new ArrayList<String>();
                        }
                        lineStops_.add(value);
                        return this;
                    }

                    // optional int32 distance = 7;
                    private boolean hasDistance;
                    private int distance_ = 0;

                    public boolean hasDistance() {
                        return hasDistance;
                    }

                    public int getDistance() {
                        return distance_;
                    }

                    public Step setDistance(int value) {
                        hasDistance = true;
                        distance_ = value;
                        return this;
                    }

                    // optional int32 duration = 8;
                    private boolean hasDuration;
                    private int duration_ = 0;

                    public boolean hasDuration() {
                        return hasDuration;
                    }

                    public int getDuration() {
                        return duration_;
                    }

                    public Step setDuration(int value) {
                        hasDuration = true;
                        duration_ = value;
                        return this;
                    }

                    // optional string comfort = 9;
                    private boolean hasComfort;
                    private String comfort_ = "";

                    public boolean hasComfort() {
                        return hasComfort;
                    }

                    public String getComfort() {
                        return comfort_;
                    }

                    public Step setComfort(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasComfort = true;
                        comfort_ = value;
                        return this;
                    }

                    // optional int32 tip = 10;
                    private boolean hasTip;
                    private int tip_ = 0;

                    public boolean hasTip() {
                        return hasTip;
                    }

                    public int getTip() {
                        return tip_;
                    }

                    public Step setTip(int value) {
                        hasTip = true;
                        tip_ = value;
                        return this;
                    }

                    // optional string tipText = 11;
                    private boolean hasTipText;
                    private String tipText_ = "";

                    public boolean hasTipText() {
                        return hasTipText;
                    }

                    public String getTipText() {
                        return tipText_;
                    }

                    public Step setTipText(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasTipText = true;
                        tipText_ = value;
                        return this;
                    }

                    // optional string tipBackground = 12;
                    private boolean hasTipBackground;
                    private String tipBackground_ = "";

                    public boolean hasTipBackground() {
                        return hasTipBackground;
                    }

                    public String getTipBackground() {
                        return tipBackground_;
                    }

                    public Step setTipBackground(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasTipBackground = true;
                        tipBackground_ = value;
                        return this;
                    }

                    // optional string startAddress = 13;
                    private boolean hasStartAddress;
                    private String startAddress_ = "";

                    public boolean hasStartAddress() {
                        return hasStartAddress;
                    }

                    public String getStartAddress() {
                        return startAddress_;
                    }

                    public Step setStartAddress(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasStartAddress = true;
                        startAddress_ = value;
                        return this;
                    }

                    // optional string endAddress = 14;
                    private boolean hasEndAddress;
                    private String endAddress_ = "";

                    public boolean hasEndAddress() {
                        return hasEndAddress;
                    }

                    public String getEndAddress() {
                        return endAddress_;
                    }

                    public Step setEndAddress(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasEndAddress = true;
                        endAddress_ = value;
                        return this;
                    }

                    // optional int32 price = 15;
                    private boolean hasPrice;
                    private int price_ = 0;

                    public boolean hasPrice() {
                        return hasPrice;
                    }

                    public int getPrice() {
                        return price_;
                    }

                    public Step setPrice(int value) {
                        hasPrice = true;
                        price_ = value;
                        return this;
                    }

                    // optional int32 remain = 16;
                    private boolean hasRemain;
                    private int remain_ = 0;

                    public boolean hasRemain() {
                        return hasRemain;
                    }

                    public int getRemain() {
                        return remain_;
                    }

                    public Step setRemain(int value) {
                        hasRemain = true;
                        remain_ = value;
                        return this;
                    }

                    // repeated LowerSteps lowerSteps = 17;
                    private List<LowerSteps> lowerSteps_ = Collections.emptyList();

                    public List<LowerSteps> getLowerStepsList() {
                        return lowerSteps_;
                    }

                    public int getLowerStepsCount() {
                        return lowerSteps_.size();
                    }

                    public LowerSteps getLowerSteps(int index) {
                        return lowerSteps_.get(index);
                    }

                    public Step addLowerSteps(LowerSteps value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (lowerSteps_.isEmpty()) {
                            lowerSteps_ = new ArrayList<LowerSteps>();
                        }
                        lowerSteps_.add(value);
                        return this;
                    }

                    // optional string startAddressShort = 18;
                    private boolean hasStartAddressShort;
                    private String startAddressShort_ = "";

                    public boolean hasStartAddressShort() {
                        return hasStartAddressShort;
                    }

                    public String getStartAddressShort() {
                        return startAddressShort_;
                    }

                    public Step setStartAddressShort(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasStartAddressShort = true;
                        startAddressShort_ = value;
                        return this;
                    }

                    // optional string endAddressShort = 19;
                    private boolean hasEndAddressShort;
                    private String endAddressShort_ = "";

                    public boolean hasEndAddressShort() {
                        return hasEndAddressShort;
                    }

                    public String getEndAddressShort() {
                        return endAddressShort_;
                    }

                    public Step setEndAddressShort(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasEndAddressShort = true;
                        endAddressShort_ = value;
                        return this;
                    }

                    // optional Ticket ticket = 20;
                    private boolean hasTicket;
                    private Ticket ticket_ = null;

                    public boolean hasTicket() {
                        return hasTicket;
                    }

                    public Ticket getTicket() {
                        return ticket_;
                    }

                    public Step setTicket(Ticket value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasTicket = true;
                        ticket_ = value;
                        return this;
                    }

                    // optional string instructions = 21;
                    private boolean hasInstructions;
                    private String instructions_ = "";

                    public boolean hasInstructions() {
                        return hasInstructions;
                    }

                    public String getInstructions() {
                        return instructions_;
                    }

                    public Step setInstructions(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasInstructions = true;
                        instructions_ = value;
                        return this;
                    }

                    // repeated int32 spath = 22;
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

                    public Step addSpath(int value) {
                        if (spath_.isEmpty()) {
                            spath_ = new ArrayList<Integer>();
                        }
                        spath_.add(value);
                        return this;
                    }

                    // repeated int32 sstartLocation = 23;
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

                    public Step addSstartLocation(int value) {
                        if (sstartLocation_.isEmpty()) {
                            sstartLocation_ = new ArrayList<Integer>();
                        }
                        sstartLocation_.add(value);
                        return this;
                    }

                    // repeated int32 stopsPos = 24;
                    private List<Integer> stopsPos_ = Collections.emptyList();

                    public List<Integer> getStopsPosList() {
                        return stopsPos_;
                    }

                    public int getStopsPosCount() {
                        return stopsPos_.size();
                    }

                    public int getStopsPos(int index) {
                        return stopsPos_.get(index);
                    }

                    public Step addStopsPos(int value) {
                        if (stopsPos_.isEmpty()) {
                            stopsPos_ = new ArrayList<Integer>();
                        }
                        stopsPos_.add(value);
                        return this;
                    }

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
                        if (hasDictInstruction()) {
                            output.writeMessage(4, getDictInstruction());
                        }
                        if (hasIsDepot()) {
                            output.writeInt32(5, getIsDepot());
                        }
                        for (String element : getLineStopsList()) {
                            output.writeString(6, element);
                        }
                        if (hasDistance()) {
                            output.writeInt32(7, getDistance());
                        }
                        if (hasDuration()) {
                            output.writeInt32(8, getDuration());
                        }
                        if (hasComfort()) {
                            output.writeString(9, getComfort());
                        }
                        if (hasTip()) {
                            output.writeInt32(10, getTip());
                        }
                        if (hasTipText()) {
                            output.writeString(11, getTipText());
                        }
                        if (hasTipBackground()) {
                            output.writeString(12, getTipBackground());
                        }
                        if (hasStartAddress()) {
                            output.writeString(13, getStartAddress());
                        }
                        if (hasEndAddress()) {
                            output.writeString(14, getEndAddress());
                        }
                        if (hasPrice()) {
                            output.writeInt32(15, getPrice());
                        }
                        if (hasRemain()) {
                            output.writeInt32(16, getRemain());
                        }
                        for (LowerSteps element : getLowerStepsList()) {
                            output.writeMessage(17, element);
                        }
                        if (hasStartAddressShort()) {
                            output.writeString(18, getStartAddressShort());
                        }
                        if (hasEndAddressShort()) {
                            output.writeString(19, getEndAddressShort());
                        }
                        if (hasTicket()) {
                            output.writeMessage(20, getTicket());
                        }
                        if (hasInstructions()) {
                            output.writeString(21, getInstructions());
                        }
                        for (int element : getSpathList()) {
                            output.writeInt32(22, element);
                        }
                        for (int element : getSstartLocationList()) {
                            output.writeInt32(23, element);
                        }
                        for (int element : getStopsPosList()) {
                            output.writeInt32(24, element);
                        }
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
                        if (hasDictInstruction()) {
                            size += CodedOutputStreamMicro.computeMessageSize(4, getDictInstruction());
                        }
                        if (hasIsDepot()) {
                            size += CodedOutputStreamMicro.computeInt32Size(5, getIsDepot());
                        }
                        for (String element : getLineStopsList()) {
                            size += CodedOutputStreamMicro.computeStringSize(6, element);
                        }
                        if (hasDistance()) {
                            size += CodedOutputStreamMicro.computeInt32Size(7, getDistance());
                        }
                        if (hasDuration()) {
                            size += CodedOutputStreamMicro.computeInt32Size(8, getDuration());
                        }
                        if (hasComfort()) {
                            size += CodedOutputStreamMicro.computeStringSize(9, getComfort());
                        }
                        if (hasTip()) {
                            size += CodedOutputStreamMicro.computeInt32Size(10, getTip());
                        }
                        if (hasTipText()) {
                            size += CodedOutputStreamMicro.computeStringSize(11, getTipText());
                        }
                        if (hasTipBackground()) {
                            size += CodedOutputStreamMicro.computeStringSize(12, getTipBackground());
                        }
                        if (hasStartAddress()) {
                            size += CodedOutputStreamMicro.computeStringSize(13, getStartAddress());
                        }
                        if (hasEndAddress()) {
                            size += CodedOutputStreamMicro.computeStringSize(14, getEndAddress());
                        }
                        if (hasPrice()) {
                            size += CodedOutputStreamMicro.computeInt32Size(15, getPrice());
                        }
                        if (hasRemain()) {
                            size += CodedOutputStreamMicro.computeInt32Size(16, getRemain());
                        }
                        for (LowerSteps element : getLowerStepsList()) {
                            size += CodedOutputStreamMicro.computeMessageSize(17, element);
                        }
                        if (hasStartAddressShort()) {
                            size += CodedOutputStreamMicro.computeStringSize(18, getStartAddressShort());
                        }
                        if (hasEndAddressShort()) {
                            size += CodedOutputStreamMicro.computeStringSize(19, getEndAddressShort());
                        }
                        if (hasTicket()) {
                            size += CodedOutputStreamMicro.computeMessageSize(20, getTicket());
                        }
                        if (hasInstructions()) {
                            size += CodedOutputStreamMicro.computeStringSize(21, getInstructions());
                        }
                        for (int element : getSpathList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(22, element);
                        }
                        for (int element : getSstartLocationList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(23, element);
                        }
                        for (int element : getStopsPosList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(24, element);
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
                                case 34: {
                                    DictInstruction value = new DictInstruction();
                                    input.readMessage(value);
                                    setDictInstruction(value);
                                    break;
                                }
                                case 40:
                                    setIsDepot(input.readInt32());
                                    break;
                                case 50:
                                    addLineStops(input.readString());
                                    break;
                                case 56:
                                    setDistance(input.readInt32());
                                    break;
                                case 64:
                                    setDuration(input.readInt32());
                                    break;
                                case 74:
                                    setComfort(input.readString());
                                    break;
                                case 80:
                                    setTip(input.readInt32());
                                    break;
                                case 90:
                                    setTipText(input.readString());
                                    break;
                                case 98:
                                    setTipBackground(input.readString());
                                    break;
                                case 106:
                                    setStartAddress(input.readString());
                                    break;
                                case 114:
                                    setEndAddress(input.readString());
                                    break;
                                case 120:
                                    setPrice(input.readInt32());
                                    break;
                                case 128:
                                    setRemain(input.readInt32());
                                    break;
                                case 138: {
                                    LowerSteps value = new LowerSteps();
                                    input.readMessage(value);
                                    addLowerSteps(value);
                                    break;
                                }
                                case 146:
                                    setStartAddressShort(input.readString());
                                    break;
                                case 154:
                                    setEndAddressShort(input.readString());
                                    break;
                                case 162: {
                                    Ticket value = new Ticket();
                                    input.readMessage(value);
                                    setTicket(value);
                                    break;
                                }
                                case 170:
                                    setInstructions(input.readString());
                                    break;
                                case 176:
                                    addSpath(input.readInt32());
                                    break;
                                case 184:
                                    addSstartLocation(input.readInt32());
                                    break;
                                case 192:
                                    addStopsPos(input.readInt32());
                                    break;
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }

                    public static final class LowerSteps extends MessageMicro {

                        // repeated LowerStep lowerStep = 1;
                        private List<LowerStep> lowerStep_ = Collections.emptyList();

                        public List<LowerStep> getLowerStepList() {
                            return lowerStep_;
                        }

                        public int getLowerStepCount() {
                            return lowerStep_.size();
                        }

                        public LowerStep getLowerStep(int index) {
                            return lowerStep_.get(index);
                        }

                        public LowerSteps addLowerStep(LowerStep value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            if (lowerStep_.isEmpty()) {
                                lowerStep_ = new ArrayList<LowerStep>();
                            }
                            lowerStep_.add(value);
                            return this;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            for (LowerStep element : getLowerStepList()) {
                                output.writeMessage(1, element);
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            for (LowerStep element : getLowerStepList()) {
                                size += CodedOutputStreamMicro.computeMessageSize(1, element);
                            }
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
                                    case 10: {
                                        LowerStep value = new LowerStep();
                                        input.readMessage(value);
                                        addLowerStep(value);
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

                        public static final class LowerStep extends MessageMicro {

                            // optional Vehicle vehicle = 1;
                            private boolean hasVehicle;
                            private Vehicle vehicle_ = null;

                            public boolean hasVehicle() {
                                return hasVehicle;
                            }

                            public Vehicle getVehicle() {
                                return vehicle_;
                            }

                            public LowerStep setVehicle(Vehicle value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasVehicle = true;
                                vehicle_ = value;
                                return this;
                            }

                            // optional int32 type = 2;
                            private boolean hasType;
                            private int type_ = 0;

                            public boolean hasType() {
                                return hasType;
                            }

                            public int getType() {
                                return type_;
                            }

                            public LowerStep setType(int value) {
                                hasType = true;
                                type_ = value;
                                return this;
                            }

                            // optional DictInstruction dictInstruction = 3;
                            private boolean hasDictInstruction;
                            private DictInstruction dictInstruction_ = null;

                            public boolean hasDictInstruction() {
                                return hasDictInstruction;
                            }

                            public DictInstruction getDictInstruction() {
                                return dictInstruction_;
                            }

                            public LowerStep setDictInstruction(DictInstruction value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasDictInstruction = true;
                                dictInstruction_ = value;
                                return this;
                            }

                            // optional int32 distance = 4;
                            private boolean hasDistance;
                            private int distance_ = 0;

                            public boolean hasDistance() {
                                return hasDistance;
                            }

                            public int getDistance() {
                                return distance_;
                            }

                            public LowerStep setDistance(int value) {
                                hasDistance = true;
                                distance_ = value;
                                return this;
                            }

                            // optional string instructions = 5;
                            private boolean hasInstructions;
                            private String instructions_ = "";

                            public boolean hasInstructions() {
                                return hasInstructions;
                            }

                            public String getInstructions() {
                                return instructions_;
                            }

                            public LowerStep setInstructions(String value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasInstructions = true;
                                instructions_ = value;
                                return this;
                            }

                            // repeated string lineStops = 6;
                            private List<String> lineStops_ = Collections.emptyList();

                            public List<String> getLineStopsList() {
                                return lineStops_;
                            }

                            public int getLineStopsCount() {
                                return lineStops_.size();
                            }

                            public String getLineStops(int index) {
                                return lineStops_.get(index);
                            }

                            public LowerStep addLineStops(String value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                if (lineStops_.isEmpty()) {
                                    lineStops_ = new ArrayList<String>();
                                }
                                lineStops_.add(value);
                                return this;
                            }

                            // optional int32 duration = 7;
                            private boolean hasDuration;
                            private int duration_ = 0;

                            public boolean hasDuration() {
                                return hasDuration;
                            }

                            public int getDuration() {
                                return duration_;
                            }

                            public LowerStep setDuration(int value) {
                                hasDuration = true;
                                duration_ = value;
                                return this;
                            }

                            // repeated int32 spath = 8;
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

                            public LowerStep addSpath(int value) {
                                if (spath_.isEmpty()) {
                                    spath_ = new ArrayList<Integer>();
                                }
                                spath_.add(value);
                                return this;
                            }

                            @Override
                            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                                if (hasVehicle()) {
                                    output.writeMessage(1, getVehicle());
                                }
                                if (hasType()) {
                                    output.writeInt32(2, getType());
                                }
                                if (hasDictInstruction()) {
                                    output.writeMessage(3, getDictInstruction());
                                }
                                if (hasDistance()) {
                                    output.writeInt32(4, getDistance());
                                }
                                if (hasInstructions()) {
                                    output.writeString(5, getInstructions());
                                }
                                for (String element : getLineStopsList()) {
                                    output.writeString(6, element);
                                }
                                if (hasDuration()) {
                                    output.writeInt32(7, getDuration());
                                }
                                for (int element : getSpathList()) {
                                    output.writeInt32(8, element);
                                }
                            }

                            @Override
                            public int getSerializedSize() {
                                int size = 0;
                                if (hasVehicle()) {
                                    size += CodedOutputStreamMicro.computeMessageSize(1, getVehicle());
                                }
                                if (hasType()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(2, getType());
                                }
                                if (hasDictInstruction()) {
                                    size += CodedOutputStreamMicro.computeMessageSize(3, getDictInstruction());
                                }
                                if (hasDistance()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(4, getDistance());
                                }
                                if (hasInstructions()) {
                                    size += CodedOutputStreamMicro.computeStringSize(5, getInstructions());
                                }
                                for (String element : getLineStopsList()) {
                                    size += CodedOutputStreamMicro.computeStringSize(6, element);
                                }
                                if (hasDuration()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(7, getDuration());
                                }
                                for (int element : getSpathList()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(8, element);
                                }
                                cachedSize = size;
                                return size;
                            }

                            @Override
                            public LowerStep mergeFrom(CodedInputStreamMicro input) throws IOException {
                                while (true) {
                                    int tag = input.readTag();
                                    switch (tag) {
                                        case 0:
                                            return this;
                                        case 10: {
                                            Vehicle value = new Vehicle();
                                            input.readMessage(value);
                                            setVehicle(value);
                                            break;
                                        }
                                        case 16:
                                            setType(input.readInt32());
                                            break;
                                        case 26: {
                                            DictInstruction value = new DictInstruction();
                                            input.readMessage(value);
                                            setDictInstruction(value);
                                            break;
                                        }
                                        case 32:
                                            setDistance(input.readInt32());
                                            break;
                                        case 42:
                                            setInstructions(input.readString());
                                            break;
                                        case 50:
                                            addLineStops(input.readString());
                                            break;
                                        case 56:
                                            setDuration(input.readInt32());
                                            break;
                                        case 64:
                                            addSpath(input.readInt32());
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

                    public static final class Ticket extends MessageMicro {

                        // repeated Seats seats = 1;
                        private List<Seats> seats_ = Collections.emptyList();

                        public List<Seats> getSeatsList() {
                            return seats_;
                        }

                        public int getSeatsCount() {
                            return seats_.size();
                        }

                        public Seats getSeats(int index) {
                            return seats_.get(index);
                        }

                        public Ticket addSeats(Seats value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            if (seats_.isEmpty()) {
                                seats_ = new ArrayList<Seats>();
                            }
                            seats_.add(value);
                            return this;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            for (Seats element : getSeatsList()) {
                                output.writeMessage(1, element);
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            for (Seats element : getSeatsList()) {
                                size += CodedOutputStreamMicro.computeMessageSize(1, element);
                            }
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
                                    case 10: {
                                        Seats value = new Seats();
                                        input.readMessage(value);
                                        addSeats(value);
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

                        public static final class Seats extends MessageMicro {

                            // optional string name = 1;
                            private boolean hasName;
                            private String name_ = "";

                            public boolean hasName() {
                                return hasName;
                            }

                            public String getName() {
                                return name_;
                            }

                            public Seats setName(String value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasName = true;
                                name_ = value;
                                return this;
                            }

                            // optional int32 price = 2;
                            private boolean hasPrice;
                            private int price_ = 0;

                            public boolean hasPrice() {
                                return hasPrice;
                            }

                            public int getPrice() {
                                return price_;
                            }

                            public Seats setPrice(int value) {
                                hasPrice = true;
                                price_ = value;
                                return this;
                            }

                            // optional int32 remain = 3;
                            private boolean hasRemain;
                            private int remain_ = 0;

                            public boolean hasRemain() {
                                return hasRemain;
                            }

                            public int getRemain() {
                                return remain_;
                            }

                            public Seats setRemain(int value) {
                                hasRemain = true;
                                remain_ = value;
                                return this;
                            }

                            @Override
                            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                                if (hasName()) {
                                    output.writeString(1, getName());
                                }
                                if (hasPrice()) {
                                    output.writeInt32(2, getPrice());
                                }
                                if (hasRemain()) {
                                    output.writeInt32(3, getRemain());
                                }
                            }

                            @Override
                            public int getSerializedSize() {
                                int size = 0;
                                if (hasName()) {
                                    size += CodedOutputStreamMicro.computeStringSize(1, getName());
                                }
                                if (hasPrice()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(2, getPrice());
                                }
                                if (hasRemain()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(3, getRemain());
                                }
                                cachedSize = size;
                                return size;
                            }

                            @Override
                            public Seats mergeFrom(CodedInputStreamMicro input) throws IOException {
                                while (true) {
                                    int tag = input.readTag();
                                    switch (tag) {
                                        case 0:
                                            return this;
                                        case 10:
                                            setName(input.readString());
                                            break;
                                        case 16:
                                            setPrice(input.readInt32());
                                            break;
                                        case 24:
                                            setRemain(input.readInt32());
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

                    public static final class Vehicle extends MessageMicro {

                        // optional string name = 1;
                        private boolean hasName;
                        private String name_ = "";

                        public boolean hasName() {
                            return hasName;
                        }

                        public String getName() {
                            return name_;
                        }

                        public Vehicle setName(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasName = true;
                            name_ = value;
                            return this;
                        }

                        // optional string startUid = 2;
                        private boolean hasStartUid;
                        private String startUid_ = "";

                        public boolean hasStartUid() {
                            return hasStartUid;
                        }

                        public String getStartUid() {
                            return startUid_;
                        }

                        public Vehicle setStartUid(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasStartUid = true;
                            startUid_ = value;
                            return this;
                        }

                        // optional string endUid = 3;
                        private boolean hasEndUid;
                        private String endUid_ = "";

                        public boolean hasEndUid() {
                            return hasEndUid;
                        }

                        public String getEndUid() {
                            return endUid_;
                        }

                        public Vehicle setEndUid(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasEndUid = true;
                            endUid_ = value;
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

                        public Vehicle setUid(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasUid = true;
                            uid_ = value;
                            return this;
                        }

                        // optional string startTime = 5;
                        private boolean hasStartTime;
                        private String startTime_ = "";

                        public boolean hasStartTime() {
                            return hasStartTime;
                        }

                        public String getStartTime() {
                            return startTime_;
                        }

                        public Vehicle setStartTime(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasStartTime = true;
                            startTime_ = value;
                            return this;
                        }

                        // optional string endTime = 6;
                        private boolean hasEndTime;
                        private String endTime_ = "";

                        public boolean hasEndTime() {
                            return hasEndTime;
                        }

                        public String getEndTime() {
                            return endTime_;
                        }

                        public Vehicle setEndTime(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasEndTime = true;
                            endTime_ = value;
                            return this;
                        }

                        // optional string startName = 7;
                        private boolean hasStartName;
                        private String startName_ = "";

                        public boolean hasStartName() {
                            return hasStartName;
                        }

                        public String getStartName() {
                            return startName_;
                        }

                        public Vehicle setStartName(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasStartName = true;
                            startName_ = value;
                            return this;
                        }

                        // optional string headway = 8;
                        private boolean hasHeadway;
                        private String headway_ = "";

                        public boolean hasHeadway() {
                            return hasHeadway;
                        }

                        public String getHeadway() {
                            return headway_;
                        }

                        public Vehicle setHeadway(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasHeadway = true;
                            headway_ = value;
                            return this;
                        }

                        // optional int32 isRtbus = 9;
                        private boolean hasIsRtbus;
                        private int isRtbus_ = 0;

                        public boolean hasIsRtbus() {
                            return hasIsRtbus;
                        }

                        public int getIsRtbus() {
                            return isRtbus_;
                        }

                        public Vehicle setIsRtbus(int value) {
                            hasIsRtbus = true;
                            isRtbus_ = value;
                            return this;
                        }

                        // optional string lineColor = 10;
                        private boolean hasLineColor;
                        private String lineColor_ = "";

                        public boolean hasLineColor() {
                            return hasLineColor;
                        }

                        public String getLineColor() {
                            return lineColor_;
                        }

                        public Vehicle setLineColor(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasLineColor = true;
                            lineColor_ = value;
                            return this;
                        }

                        // optional int32 type = 11;
                        private boolean hasType;
                        private int type_ = 0;

                        public boolean hasType() {
                            return hasType;
                        }

                        public int getType() {
                            return type_;
                        }

                        public Vehicle setType(int value) {
                            hasType = true;
                            type_ = value;
                            return this;
                        }

                        // optional string endName = 12;
                        private boolean hasEndName;
                        private String endName_ = "";

                        public boolean hasEndName() {
                            return hasEndName;
                        }

                        public String getEndName() {
                            return endName_;
                        }

                        public Vehicle setEndName(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasEndName = true;
                            endName_ = value;
                            return this;
                        }

                        // optional string startCityName = 13;
                        private boolean hasStartCityName;
                        private String startCityName_ = "";

                        public boolean hasStartCityName() {
                            return hasStartCityName;
                        }

                        public String getStartCityName() {
                            return startCityName_;
                        }

                        public Vehicle setStartCityName(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasStartCityName = true;
                            startCityName_ = value;
                            return this;
                        }

                        // optional string endCityName = 14;
                        private boolean hasEndCityName;
                        private String endCityName_ = "";

                        public boolean hasEndCityName() {
                            return hasEndCityName;
                        }

                        public String getEndCityName() {
                            return endCityName_;
                        }

                        public Vehicle setEndCityName(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasEndCityName = true;
                            endCityName_ = value;
                            return this;
                        }

                        // repeated Linestations linestations = 15;
                        private List<Linestations> linestations_ = Collections.emptyList();

                        public List<Linestations> getLinestationsList() {
                            return linestations_;
                        }

                        public int getLinestationsCount() {
                            return linestations_.size();
                        }

                        public Linestations getLinestations(int index) {
                            return linestations_.get(index);
                        }

                        public Vehicle addLinestations(Linestations value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            if (linestations_.isEmpty()) {
                                linestations_ = new ArrayList<Linestations>();
                            }
                            linestations_.add(value);
                            return this;
                        }

                        // optional int32 stopNum = 16;
                        private boolean hasStopNum;
                        private int stopNum_ = 0;

                        public boolean hasStopNum() {
                            return hasStopNum;
                        }

                        public int getStopNum() {
                            return stopNum_;
                        }

                        public Vehicle setStopNum(int value) {
                            hasStopNum = true;
                            stopNum_ = value;
                            return this;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasName()) {
                                output.writeString(1, getName());
                            }
                            if (hasStartUid()) {
                                output.writeString(2, getStartUid());
                            }
                            if (hasEndUid()) {
                                output.writeString(3, getEndUid());
                            }
                            if (hasUid()) {
                                output.writeString(4, getUid());
                            }
                            if (hasStartTime()) {
                                output.writeString(5, getStartTime());
                            }
                            if (hasEndTime()) {
                                output.writeString(6, getEndTime());
                            }
                            if (hasStartName()) {
                                output.writeString(7, getStartName());
                            }
                            if (hasHeadway()) {
                                output.writeString(8, getHeadway());
                            }
                            if (hasIsRtbus()) {
                                output.writeInt32(9, getIsRtbus());
                            }
                            if (hasLineColor()) {
                                output.writeString(10, getLineColor());
                            }
                            if (hasType()) {
                                output.writeInt32(11, getType());
                            }
                            if (hasEndName()) {
                                output.writeString(12, getEndName());
                            }
                            if (hasStartCityName()) {
                                output.writeString(13, getStartCityName());
                            }
                            if (hasEndCityName()) {
                                output.writeString(14, getEndCityName());
                            }
                            for (Linestations element : getLinestationsList()) {
                                output.writeMessage(15, element);
                            }
                            if (hasStopNum()) {
                                output.writeInt32(16, getStopNum());
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasName()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getName());
                            }
                            if (hasStartUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getStartUid());
                            }
                            if (hasEndUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(3, getEndUid());
                            }
                            if (hasUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(4, getUid());
                            }
                            if (hasStartTime()) {
                                size += CodedOutputStreamMicro.computeStringSize(5, getStartTime());
                            }
                            if (hasEndTime()) {
                                size += CodedOutputStreamMicro.computeStringSize(6, getEndTime());
                            }
                            if (hasStartName()) {
                                size += CodedOutputStreamMicro.computeStringSize(7, getStartName());
                            }
                            if (hasHeadway()) {
                                size += CodedOutputStreamMicro.computeStringSize(8, getHeadway());
                            }
                            if (hasIsRtbus()) {
                                size += CodedOutputStreamMicro.computeInt32Size(9, getIsRtbus());
                            }
                            if (hasLineColor()) {
                                size += CodedOutputStreamMicro.computeStringSize(10, getLineColor());
                            }
                            if (hasType()) {
                                size += CodedOutputStreamMicro.computeInt32Size(11, getType());
                            }
                            if (hasEndName()) {
                                size += CodedOutputStreamMicro.computeStringSize(12, getEndName());
                            }
                            if (hasStartCityName()) {
                                size += CodedOutputStreamMicro.computeStringSize(13, getStartCityName());
                            }
                            if (hasEndCityName()) {
                                size += CodedOutputStreamMicro.computeStringSize(14, getEndCityName());
                            }
                            for (Linestations element : getLinestationsList()) {
                                size += CodedOutputStreamMicro.computeMessageSize(15, element);
                            }
                            if (hasStopNum()) {
                                size += CodedOutputStreamMicro.computeInt32Size(16, getStopNum());
                            }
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
                                    case 10:
                                        setName(input.readString());
                                        break;
                                    case 18:
                                        setStartUid(input.readString());
                                        break;
                                    case 26:
                                        setEndUid(input.readString());
                                        break;
                                    case 34:
                                        setUid(input.readString());
                                        break;
                                    case 42:
                                        setStartTime(input.readString());
                                        break;
                                    case 50:
                                        setEndTime(input.readString());
                                        break;
                                    case 58:
                                        setStartName(input.readString());
                                        break;
                                    case 66:
                                        setHeadway(input.readString());
                                        break;
                                    case 72:
                                        setIsRtbus(input.readInt32());
                                        break;
                                    case 82:
                                        setLineColor(input.readString());
                                        break;
                                    case 88:
                                        setType(input.readInt32());
                                        break;
                                    case 98:
                                        setEndName(input.readString());
                                        break;
                                    case 106:
                                        setStartCityName(input.readString());
                                        break;
                                    case 114:
                                        setEndCityName(input.readString());
                                        break;
                                    case 122: {
                                        Linestations value = new Linestations();
                                        input.readMessage(value);
                                        addLinestations(value);
                                        break;
                                    }
                                    case 128:
                                        setStopNum(input.readInt32());
                                        break;
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }

                        public static final class Linestations extends MessageMicro {

                            // optional string startTime = 1;
                            private boolean hasStartTime;
                            private String startTime_ = "";

                            public boolean hasStartTime() {
                                return hasStartTime;
                            }

                            public String getStartTime() {
                                return startTime_;
                            }

                            public Linestations setStartTime(String value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasStartTime = true;
                                startTime_ = value;
                                return this;
                            }

                            // optional string name = 2;
                            private boolean hasName;
                            private String name_ = "";

                            public boolean hasName() {
                                return hasName;
                            }

                            public String getName() {
                                return name_;
                            }

                            public Linestations setName(String value) {
                                if (value == null) {
                                    throw new NullPointerException();
                                }
                                hasName = true;
                                name_ = value;
                                return this;
                            }

                            @Override
                            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                                if (hasStartTime()) {
                                    output.writeString(1, getStartTime());
                                }
                                if (hasName()) {
                                    output.writeString(2, getName());
                                }
                            }

                            @Override
                            public int getSerializedSize() {
                                int size = 0;
                                if (hasStartTime()) {
                                    size += CodedOutputStreamMicro.computeStringSize(1, getStartTime());
                                }
                                if (hasName()) {
                                    size += CodedOutputStreamMicro.computeStringSize(2, getName());
                                }
                                cachedSize = size;
                                return size;
                            }

                            @Override
                            public Linestations mergeFrom(CodedInputStreamMicro input) throws IOException {
                                while (true) {
                                    int tag = input.readTag();
                                    switch (tag) {
                                        case 0:
                                            return this;
                                        case 10:
                                            setStartTime(input.readString());
                                            break;
                                        case 18:
                                            setName(input.readString());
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

                    public static final class DictInstruction extends MessageMicro {

                        // optional string rtbusText = 1;
                        private boolean hasRtbusText;
                        private String rtbusText_ = "";

                        public boolean hasRtbusText() {
                            return hasRtbusText;
                        }

                        public String getRtbusText() {
                            return rtbusText_;
                        }

                        public DictInstruction setRtbusText(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasRtbusText = true;
                            rtbusText_ = value;
                            return this;
                        }

                        // optional string startText = 2;
                        private boolean hasStartText;
                        private String startText_ = "";

                        public boolean hasStartText() {
                            return hasStartText;
                        }

                        public String getStartText() {
                            return startText_;
                        }

                        public DictInstruction setStartText(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasStartText = true;
                            startText_ = value;
                            return this;
                        }

                        // optional string walkText = 3;
                        private boolean hasWalkText;
                        private String walkText_ = "";

                        public boolean hasWalkText() {
                            return hasWalkText;
                        }

                        public String getWalkText() {
                            return walkText_;
                        }

                        public DictInstruction setWalkText(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasWalkText = true;
                            walkText_ = value;
                            return this;
                        }

                        // optional string directText = 4;
                        private boolean hasDirectText;
                        private String directText_ = "";

                        public boolean hasDirectText() {
                            return hasDirectText;
                        }

                        public String getDirectText() {
                            return directText_;
                        }

                        public DictInstruction setDirectText(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasDirectText = true;
                            directText_ = value;
                            return this;
                        }

                        // optional string otherLines = 5;
                        private boolean hasOtherLines;
                        private String otherLines_ = "";

                        public boolean hasOtherLines() {
                            return hasOtherLines;
                        }

                        public String getOtherLines() {
                            return otherLines_;
                        }

                        public DictInstruction setOtherLines(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasOtherLines = true;
                            otherLines_ = value;
                            return this;
                        }

                        // optional string endText = 6;
                        private boolean hasEndText;
                        private String endText_ = "";

                        public boolean hasEndText() {
                            return hasEndText;
                        }

                        public String getEndText() {
                            return endText_;
                        }

                        public DictInstruction setEndText(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasEndText = true;
                            endText_ = value;
                            return this;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasRtbusText()) {
                                output.writeString(1, getRtbusText());
                            }
                            if (hasStartText()) {
                                output.writeString(2, getStartText());
                            }
                            if (hasWalkText()) {
                                output.writeString(3, getWalkText());
                            }
                            if (hasDirectText()) {
                                output.writeString(4, getDirectText());
                            }
                            if (hasOtherLines()) {
                                output.writeString(5, getOtherLines());
                            }
                            if (hasEndText()) {
                                output.writeString(6, getEndText());
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasRtbusText()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getRtbusText());
                            }
                            if (hasStartText()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getStartText());
                            }
                            if (hasWalkText()) {
                                size += CodedOutputStreamMicro.computeStringSize(3, getWalkText());
                            }
                            if (hasDirectText()) {
                                size += CodedOutputStreamMicro.computeStringSize(4, getDirectText());
                            }
                            if (hasOtherLines()) {
                                size += CodedOutputStreamMicro.computeStringSize(5, getOtherLines());
                            }
                            if (hasEndText()) {
                                size += CodedOutputStreamMicro.computeStringSize(6, getEndText());
                            }
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public DictInstruction mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10:
                                        setRtbusText(input.readString());
                                        break;
                                    case 18:
                                        setStartText(input.readString());
                                        break;
                                    case 26:
                                        setWalkText(input.readString());
                                        break;
                                    case 34:
                                        setDirectText(input.readString());
                                        break;
                                    case 42:
                                        setOtherLines(input.readString());
                                        break;
                                    case 50:
                                        setEndText(input.readString());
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

            public static final class LinePrice extends MessageMicro {

                // optional double linePrice = 1;
                private boolean hasLinePrice;
                private double linePrice_ = 0.0;

                public boolean hasLinePrice() {
                    return hasLinePrice;
                }

                public double getLinePrice() {
                    return linePrice_;
                }

                public LinePrice setLinePrice(double value) {
                    hasLinePrice = true;
                    linePrice_ = value;
                    return this;
                }

                // optional int32 lineType = 2;
                private boolean hasLineType;
                private int lineType_ = 0;

                public boolean hasLineType() {
                    return hasLineType;
                }

                public int getLineType() {
                    return lineType_;
                }

                public LinePrice setLineType(int value) {
                    hasLineType = true;
                    lineType_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasLinePrice()) {
                        output.writeDouble(1, getLinePrice());
                    }
                    if (hasLineType()) {
                        output.writeInt32(2, getLineType());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasLinePrice()) {
                        size += CodedOutputStreamMicro.computeDoubleSize(1, getLinePrice());
                    }
                    if (hasLineType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getLineType());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public LinePrice mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 9:
                                setLinePrice(input.readDouble());
                                break;
                            case 16:
                                setLineType(input.readInt32());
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

    public static final class CurrentCity extends MessageMicro {

        // optional int32 code = 1;
        private boolean hasCode;
        private int code_ = 0;

        public boolean hasCode() {
            return hasCode;
        }

        public int getCode() {
            return code_;
        }

        public CurrentCity setCode(int value) {
            hasCode = true;
            code_ = value;
            return this;
        }

        // optional bool supSubway = 2;
        private boolean hasSupSubway;
        private boolean supSubway_ = false;

        public boolean hasSupSubway() {
            return hasSupSubway;
        }

        public boolean getSupSubway() {
            return supSubway_;
        }

        public CurrentCity setSupSubway(boolean value) {
            hasSupSubway = true;
            supSubway_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCode()) {
                output.writeInt32(1, getCode());
            }
            if (hasSupSubway()) {
                output.writeBool(2, getSupSubway());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
            }
            if (hasSupSubway()) {
                size += CodedOutputStreamMicro.computeBoolSize(2, getSupSubway());
            }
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
                    case 8:
                        setCode(input.readInt32());
                        break;
                    case 16:
                        setSupSubway(input.readBool());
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
