package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bus station/line detail result (qt=bsl): the line, its path (x,y pairs), its stations with their
 * next buses, the paired line and the drawing data.
 */
public final class Bsl extends MessageMicro {

    // optional int32 current_city = 1;
    private boolean hasCurrentCity;
    private int currentCity_ = 0;

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    public int getCurrentCity() {
        return currentCity_;
    }

    public Bsl setCurrentCity(int value) {
        hasCurrentCity = true;
        currentCity_ = value;
        return this;
    }

    // optional bool has_rtbus = 2;
    private boolean hasHasRtbus;
    private boolean hasRtbus_ = false;

    public boolean hasHasRtbus() {
        return hasHasRtbus;
    }

    public boolean getHasRtbus() {
        return hasRtbus_;
    }

    public Bsl setHasRtbus(boolean value) {
        hasHasRtbus = true;
        hasRtbus_ = value;
        return this;
    }

    // optional string headway = 3;
    private boolean hasHeadway;
    private String headway_ = "";

    public boolean hasHeadway() {
        return hasHeadway;
    }

    public String getHeadway() {
        return headway_;
    }

    public Bsl setHeadway(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasHeadway = true;
        headway_ = value;
        return this;
    }

    // optional string json = 4;
    private boolean hasJson;
    private String json_ = "";

    public boolean hasJson() {
        return hasJson;
    }

    public String getJson() {
        return json_;
    }

    public Bsl setJson(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasJson = true;
        json_ = value;
        return this;
    }

    // repeated Details details = 5;
    private List<Details> details_ = Collections.emptyList();

    public List<Details> getDetailsList() {
        return details_;
    }

    public int getDetailsCount() {
        return details_.size();
    }

    public Details getDetails(int index) {
        return details_.get(index);
    }

    public Bsl addDetails(Details value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (details_.isEmpty()) {
            details_ = new ArrayList<Details>();
        }
        details_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasCurrentCity()) {
            output.writeInt32(1, getCurrentCity());
        }
        if (hasHasRtbus()) {
            output.writeBool(2, getHasRtbus());
        }
        if (hasHeadway()) {
            output.writeString(3, getHeadway());
        }
        if (hasJson()) {
            output.writeString(4, getJson());
        }
        for (Details element : getDetailsList()) {
            output.writeMessage(5, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeInt32Size(1, getCurrentCity());
        }
        if (hasHasRtbus()) {
            size += CodedOutputStreamMicro.computeBoolSize(2, getHasRtbus());
        }
        if (hasHeadway()) {
            size += CodedOutputStreamMicro.computeStringSize(3, getHeadway());
        }
        if (hasJson()) {
            size += CodedOutputStreamMicro.computeStringSize(4, getJson());
        }
        for (Details element : getDetailsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Bsl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setCurrentCity(input.readInt32());
                    break;
                case 16:
                    setHasRtbus(input.readBool());
                    break;
                case 26:
                    setHeadway(input.readString());
                    break;
                case 34:
                    setJson(input.readString());
                    break;
                case 42: {
                    Details value = new Details();
                    input.readMessage(value);
                    addDetails(value);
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

    public static Bsl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Bsl) new Bsl().mergeFrom(data);
    }

    public static final class Details extends MessageMicro {

        // optional string uid = 1;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public Details setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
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

        public Details setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string line_direction = 3;
        private boolean hasLineDirection;
        private String lineDirection_ = "";

        public boolean hasLineDirection() {
            return hasLineDirection;
        }

        public String getLineDirection() {
            return lineDirection_;
        }

        public Details setLineDirection(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLineDirection = true;
            lineDirection_ = value;
            return this;
        }

        // optional string starttime = 4;
        private boolean hasStarttime;
        private String starttime_ = "";

        public boolean hasStarttime() {
            return hasStarttime;
        }

        public String getStarttime() {
            return starttime_;
        }

        public Details setStarttime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStarttime = true;
            starttime_ = value;
            return this;
        }

        // optional string endtime = 5;
        private boolean hasEndtime;
        private String endtime_ = "";

        public boolean hasEndtime() {
            return hasEndtime;
        }

        public String getEndtime() {
            return endtime_;
        }

        public Details setEndtime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndtime = true;
            endtime_ = value;
            return this;
        }

        // optional int32 kindtype = 6;
        private boolean hasKindtype;
        private int kindtype_ = 0;

        public boolean hasKindtype() {
            return hasKindtype;
        }

        public int getKindtype() {
            return kindtype_;
        }

        public Details setKindtype(int value) {
            hasKindtype = true;
            kindtype_ = value;
            return this;
        }

        // optional int32 maxprice = 7;
        private boolean hasMaxprice;
        private int maxprice_ = 0;

        public boolean hasMaxprice() {
            return hasMaxprice;
        }

        public int getMaxprice() {
            return maxprice_;
        }

        public Details setMaxprice(int value) {
            hasMaxprice = true;
            maxprice_ = value;
            return this;
        }

        // optional int32 nearest_station_idx = 8;
        private boolean hasNearestStationIdx;
        private int nearestStationIdx_ = 0;

        public boolean hasNearestStationIdx() {
            return hasNearestStationIdx;
        }

        public int getNearestStationIdx() {
            return nearestStationIdx_;
        }

        public Details setNearestStationIdx(int value) {
            hasNearestStationIdx = true;
            nearestStationIdx_ = value;
            return this;
        }

        // optional int32 rtbus_update_interval = 9;
        private boolean hasRtbusUpdateInterval;
        private int rtbusUpdateInterval_ = 0;

        public boolean hasRtbusUpdateInterval() {
            return hasRtbusUpdateInterval;
        }

        public int getRtbusUpdateInterval() {
            return rtbusUpdateInterval_;
        }

        public Details setRtbusUpdateInterval(int value) {
            hasRtbusUpdateInterval = true;
            rtbusUpdateInterval_ = value;
            return this;
        }

        // optional string tri_rtbus_tip = 10;
        private boolean hasTriRtbusTip;
        private String triRtbusTip_ = "";

        public boolean hasTriRtbusTip() {
            return hasTriRtbusTip;
        }

        public String getTriRtbusTip() {
            return triRtbusTip_;
        }

        public Details setTriRtbusTip(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTriRtbusTip = true;
            triRtbusTip_ = value;
            return this;
        }

        // repeated int32 geo = 11;
        private List<Integer> geo_ = Collections.emptyList();

        public List<Integer> getGeoList() {
            return geo_;
        }

        public int getGeoCount() {
            return geo_.size();
        }

        public int getGeo(int index) {
            return geo_.get(index);
        }

        public Details addGeo(int value) {
            if (geo_.isEmpty()) {
                geo_ = new ArrayList<Integer>();
            }
            geo_.add(value);
            return this;
        }

        // repeated Stations stations = 12;
        private List<Stations> stations_ = Collections.emptyList();

        public List<Stations> getStationsList() {
            return stations_;
        }

        public int getStationsCount() {
            return stations_.size();
        }

        public Stations getStations(int index) {
            return stations_.get(index);
        }

        public Details addStations(Stations value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (stations_.isEmpty()) {
                stations_ = new ArrayList<Stations>();
            }
            stations_.add(value);
            return this;
        }

        // optional PairLine pair_line = 13;
        private boolean hasPairLine;
        private PairLine pairLine_ = null;

        public boolean hasPairLine() {
            return hasPairLine;
        }

        public PairLine getPairLine() {
            return pairLine_;
        }

        public Details setPairLine(PairLine value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPairLine = true;
            pairLine_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasUid()) {
                output.writeString(1, getUid());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
            if (hasLineDirection()) {
                output.writeString(3, getLineDirection());
            }
            if (hasStarttime()) {
                output.writeString(4, getStarttime());
            }
            if (hasEndtime()) {
                output.writeString(5, getEndtime());
            }
            if (hasKindtype()) {
                output.writeInt32(6, getKindtype());
            }
            if (hasMaxprice()) {
                output.writeInt32(7, getMaxprice());
            }
            if (hasNearestStationIdx()) {
                output.writeInt32(8, getNearestStationIdx());
            }
            if (hasRtbusUpdateInterval()) {
                output.writeInt32(9, getRtbusUpdateInterval());
            }
            if (hasTriRtbusTip()) {
                output.writeString(10, getTriRtbusTip());
            }
            for (int element : getGeoList()) {
                output.writeInt32(11, element);
            }
            for (Stations element : getStationsList()) {
                output.writeMessage(12, element);
            }
            if (hasPairLine()) {
                output.writeMessage(13, getPairLine());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getUid());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getName());
            }
            if (hasLineDirection()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getLineDirection());
            }
            if (hasStarttime()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getStarttime());
            }
            if (hasEndtime()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getEndtime());
            }
            if (hasKindtype()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getKindtype());
            }
            if (hasMaxprice()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getMaxprice());
            }
            if (hasNearestStationIdx()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getNearestStationIdx());
            }
            if (hasRtbusUpdateInterval()) {
                size += CodedOutputStreamMicro.computeInt32Size(9, getRtbusUpdateInterval());
            }
            if (hasTriRtbusTip()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getTriRtbusTip());
            }
            for (int element : getGeoList()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, element);
            }
            for (Stations element : getStationsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(12, element);
            }
            if (hasPairLine()) {
                size += CodedOutputStreamMicro.computeMessageSize(13, getPairLine());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Details mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setUid(input.readString());
                        break;
                    case 18:
                        setName(input.readString());
                        break;
                    case 26:
                        setLineDirection(input.readString());
                        break;
                    case 34:
                        setStarttime(input.readString());
                        break;
                    case 42:
                        setEndtime(input.readString());
                        break;
                    case 48:
                        setKindtype(input.readInt32());
                        break;
                    case 56:
                        setMaxprice(input.readInt32());
                        break;
                    case 64:
                        setNearestStationIdx(input.readInt32());
                        break;
                    case 72:
                        setRtbusUpdateInterval(input.readInt32());
                        break;
                    case 82:
                        setTriRtbusTip(input.readString());
                        break;
                    case 88:
                        addGeo(input.readInt32());
                        break;
                    case 98: {
                        Stations value = new Stations();
                        input.readMessage(value);
                        addStations(value);
                        break;
                    }
                    case 106: {
                        PairLine value = new PairLine();
                        input.readMessage(value);
                        setPairLine(value);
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

        public static final class Stations extends MessageMicro {

            // optional string uid = 1;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public Stations setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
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

            public Stations setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            // optional int32 x = 3;
            private boolean hasX;
            private int x_ = 0;

            public boolean hasX() {
                return hasX;
            }

            public int getX() {
                return x_;
            }

            public Stations setX(int value) {
                hasX = true;
                x_ = value;
                return this;
            }

            // optional int32 y = 4;
            private boolean hasY;
            private int y_ = 0;

            public boolean hasY() {
                return hasY;
            }

            public int getY() {
                return y_;
            }

            public Stations setY(int value) {
                hasY = true;
                y_ = value;
                return this;
            }

            // optional int32 has_next_vehicle = 5;
            private boolean hasHasNextVehicle;
            private int hasNextVehicle_ = 0;

            public boolean hasHasNextVehicle() {
                return hasHasNextVehicle;
            }

            public int getHasNextVehicle() {
                return hasNextVehicle_;
            }

            public Stations setHasNextVehicle(int value) {
                hasHasNextVehicle = true;
                hasNextVehicle_ = value;
                return this;
            }

            // repeated string remain_tip = 6;
            private List<String> remainTip_ = Collections.emptyList();

            public List<String> getRemainTipList() {
                return remainTip_;
            }

            public int getRemainTipCount() {
                return remainTip_.size();
            }

            public String getRemainTip(int index) {
                return remainTip_.get(index);
            }

            public Stations addRemainTip(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (remainTip_.isEmpty()) {
                    remainTip_ = new ArrayList<String>();
                }
                remainTip_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUid()) {
                    output.writeString(1, getUid());
                }
                if (hasName()) {
                    output.writeString(2, getName());
                }
                if (hasX()) {
                    output.writeInt32(3, getX());
                }
                if (hasY()) {
                    output.writeInt32(4, getY());
                }
                if (hasHasNextVehicle()) {
                    output.writeInt32(5, getHasNextVehicle());
                }
                for (String element : getRemainTipList()) {
                    output.writeString(6, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getUid());
                }
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getName());
                }
                if (hasX()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getX());
                }
                if (hasY()) {
                    size += CodedOutputStreamMicro.computeInt32Size(4, getY());
                }
                if (hasHasNextVehicle()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, getHasNextVehicle());
                }
                for (String element : getRemainTipList()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Stations mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setName(input.readString());
                            break;
                        case 24:
                            setX(input.readInt32());
                            break;
                        case 32:
                            setY(input.readInt32());
                            break;
                        case 40:
                            setHasNextVehicle(input.readInt32());
                            break;
                        case 50:
                            addRemainTip(input.readString());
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

        public static final class PairLine extends MessageMicro {

            // optional string uid = 1;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public PairLine setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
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

            public PairLine setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            // optional string direction = 3;
            private boolean hasDirection;
            private String direction_ = "";

            public boolean hasDirection() {
                return hasDirection;
            }

            public String getDirection() {
                return direction_;
            }

            public PairLine setDirection(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasDirection = true;
                direction_ = value;
                return this;
            }

            // optional string start_time = 4;
            private boolean hasStartTime;
            private String startTime_ = "";

            public boolean hasStartTime() {
                return hasStartTime;
            }

            public String getStartTime() {
                return startTime_;
            }

            public PairLine setStartTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasStartTime = true;
                startTime_ = value;
                return this;
            }

            // optional string end_time = 5;
            private boolean hasEndTime;
            private String endTime_ = "";

            public boolean hasEndTime() {
                return hasEndTime;
            }

            public String getEndTime() {
                return endTime_;
            }

            public PairLine setEndTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasEndTime = true;
                endTime_ = value;
                return this;
            }

            // optional int32 kind_type = 6;
            private boolean hasKindType;
            private int kindType_ = 0;

            public boolean hasKindType() {
                return hasKindType;
            }

            public int getKindType() {
                return kindType_;
            }

            public PairLine setKindType(int value) {
                hasKindType = true;
                kindType_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUid()) {
                    output.writeString(1, getUid());
                }
                if (hasName()) {
                    output.writeString(2, getName());
                }
                if (hasDirection()) {
                    output.writeString(3, getDirection());
                }
                if (hasStartTime()) {
                    output.writeString(4, getStartTime());
                }
                if (hasEndTime()) {
                    output.writeString(5, getEndTime());
                }
                if (hasKindType()) {
                    output.writeInt32(6, getKindType());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getUid());
                }
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getName());
                }
                if (hasDirection()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getDirection());
                }
                if (hasStartTime()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getStartTime());
                }
                if (hasEndTime()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getEndTime());
                }
                if (hasKindType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(6, getKindType());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public PairLine mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setName(input.readString());
                            break;
                        case 26:
                            setDirection(input.readString());
                            break;
                        case 34:
                            setStartTime(input.readString());
                            break;
                        case 42:
                            setEndTime(input.readString());
                            break;
                        case 48:
                            setKindType(input.readInt32());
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
