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
 * Address list returned when a route end point is ambiguous: for the start, the end and the via
 * point, the word asked, its city, whether the first place is a sure match, and the places.
 */
public final class TrafficPois extends MessageMicro {

    // optional Choice start = 1; optional Choice end = 2; optional Choice through = 3;
    private Choice start_ = null;
    private Choice end_ = null;
    private Choice through_ = null;

    public boolean hasStart() {
        return start_ != null;
    }

    public Choice getStart() {
        return start_;
    }

    public TrafficPois setStart(Choice value) {
        start_ = value;
        return this;
    }

    public boolean hasEnd() {
        return end_ != null;
    }

    public Choice getEnd() {
        return end_;
    }

    public TrafficPois setEnd(Choice value) {
        end_ = value;
        return this;
    }

    public boolean hasThrough() {
        return through_ != null;
    }

    public Choice getThrough() {
        return through_;
    }

    public TrafficPois setThrough(Choice value) {
        through_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasStart()) {
            output.writeMessage(1, start_);
        }
        if (hasEnd()) {
            output.writeMessage(2, end_);
        }
        if (hasThrough()) {
            output.writeMessage(3, through_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasStart()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, start_);
        }
        if (hasEnd()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, end_);
        }
        if (hasThrough()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, through_);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrafficPois mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                case 18:
                case 26: {
                    Choice value = new Choice();
                    input.readMessage(value);
                    if (tag == 10) {
                        setStart(value);
                    } else if (tag == 18) {
                        setEnd(value);
                    } else {
                        setThrough(value);
                    }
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

    public static TrafficPois parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrafficPois) new TrafficPois().mergeFrom(data);
    }

    /** One route node's candidates. */
    public static final class Choice extends MessageMicro {

        // optional string wd = 1; optional int32 city_code = 2; optional string city_name = 3;
        // optional bool prio = 4; repeated Points points = 5;
        private String wd_ = "";
        private int cityCode_;
        private String cityName_ = "";
        private boolean prio_;
        private List<Points> points_ = Collections.emptyList();

        public String getWd() {
            return wd_;
        }

        public Choice setWd(String value) {
            wd_ = value;
            return this;
        }

        public int getCityCode() {
            return cityCode_;
        }

        public Choice setCityCode(int value) {
            cityCode_ = value;
            return this;
        }

        public String getCityName() {
            return cityName_;
        }

        public Choice setCityName(String value) {
            cityName_ = value;
            return this;
        }

        public boolean getPrio() {
            return prio_;
        }

        public Choice setPrio(boolean value) {
            prio_ = value;
            return this;
        }

        public List<Points> getPointsList() {
            return points_;
        }

        public Choice addPoints(Points value) {
            if (points_.isEmpty()) {
                points_ = new ArrayList<Points>();
            }
            points_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            output.writeString(1, wd_);
            output.writeInt32(2, cityCode_);
            output.writeString(3, cityName_);
            output.writeBool(4, prio_);
            for (Points element : points_) {
                output.writeMessage(5, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = CodedOutputStreamMicro.computeStringSize(1, wd_)
                    + CodedOutputStreamMicro.computeInt32Size(2, cityCode_)
                    + CodedOutputStreamMicro.computeStringSize(3, cityName_)
                    + CodedOutputStreamMicro.computeBoolSize(4, prio_);
            for (Points element : points_) {
                size += CodedOutputStreamMicro.computeMessageSize(5, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Choice mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setWd(input.readString());
                        break;
                    case 16:
                        setCityCode(input.readInt32());
                        break;
                    case 26:
                        setCityName(input.readString());
                        break;
                    case 32:
                        setPrio(input.readBool());
                        break;
                    case 42: {
                        Points value = new Points();
                        input.readMessage(value);
                        addPoints(value);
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
    }

    /** A candidate place: name, uid, address, point (geo string). */
    public static final class Points extends MessageMicro {

        // optional string name = 1; optional string uid = 2; optional string addr = 3; optional string geo = 4;
        private String name_ = "";
        private String uid_ = "";
        private String addr_ = "";
        private String geo_ = "";

        public String getName() {
            return name_;
        }

        public Points setName(String value) {
            name_ = value;
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public Points setUid(String value) {
            uid_ = value;
            return this;
        }

        public String getAddr() {
            return addr_;
        }

        public Points setAddr(String value) {
            addr_ = value;
            return this;
        }

        public String getGeo() {
            return geo_;
        }

        public Points setGeo(String value) {
            geo_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            output.writeString(1, name_);
            output.writeString(2, uid_);
            output.writeString(3, addr_);
            output.writeString(4, geo_);
        }

        @Override
        public int getSerializedSize() {
            int size = CodedOutputStreamMicro.computeStringSize(1, name_)
                    + CodedOutputStreamMicro.computeStringSize(2, uid_)
                    + CodedOutputStreamMicro.computeStringSize(3, addr_)
                    + CodedOutputStreamMicro.computeStringSize(4, geo_);
            cachedSize = size;
            return size;
        }

        @Override
        public Points mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setName(input.readString());
                        break;
                    case 18:
                        setUid(input.readString());
                        break;
                    case 26:
                        setAddr(input.readString());
                        break;
                    case 34:
                        setGeo(input.readString());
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
