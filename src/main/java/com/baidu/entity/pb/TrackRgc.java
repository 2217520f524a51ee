package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reverse geocoding of track points. */
public final class TrackRgc extends MessageMicro {

    // repeated LocInfo locInfo = 1;
    private List<LocInfo> locInfo_ = Collections.emptyList();

    public List<LocInfo> getLocInfoList() {
        return locInfo_;
    }

    public int getLocInfoCount() {
        return locInfo_.size();
    }

    public LocInfo getLocInfo(int index) {
        return locInfo_.get(index);
    }

    public TrackRgc addLocInfo(LocInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (locInfo_.isEmpty()) {
            locInfo_ = new ArrayList<LocInfo>();
        }
        locInfo_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (LocInfo element : getLocInfoList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (LocInfo element : getLocInfoList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackRgc mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    LocInfo value = new LocInfo();
                    input.readMessage(value);
                    addLocInfo(value);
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

    public static TrackRgc parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackRgc) new TrackRgc().mergeFrom(data);
    }

    public static final class LocInfo extends MessageMicro {

        // optional string lng = 1;
        private boolean hasLng;
        private String lng_ = "";

        public boolean hasLng() {
            return hasLng;
        }

        public String getLng() {
            return lng_;
        }

        public LocInfo setLng(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLng = true;
            lng_ = value;
            return this;
        }

        // optional string lat = 2;
        private boolean hasLat;
        private String lat_ = "";

        public boolean hasLat() {
            return hasLat;
        }

        public String getLat() {
            return lat_;
        }

        public LocInfo setLat(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLat = true;
            lat_ = value;
            return this;
        }

        // optional string nearPoiName = 3;
        private boolean hasNearPoiName;
        private String nearPoiName_ = "";

        public boolean hasNearPoiName() {
            return hasNearPoiName;
        }

        public String getNearPoiName() {
            return nearPoiName_;
        }

        public LocInfo setNearPoiName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNearPoiName = true;
            nearPoiName_ = value;
            return this;
        }

        // optional string district = 4;
        private boolean hasDistrict;
        private String district_ = "";

        public boolean hasDistrict() {
            return hasDistrict;
        }

        public String getDistrict() {
            return district_;
        }

        public LocInfo setDistrict(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDistrict = true;
            district_ = value;
            return this;
        }

        // optional string street = 5;
        private boolean hasStreet;
        private String street_ = "";

        public boolean hasStreet() {
            return hasStreet;
        }

        public String getStreet() {
            return street_;
        }

        public LocInfo setStreet(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStreet = true;
            street_ = value;
            return this;
        }

        // optional string streetNum = 6;
        private boolean hasStreetNum;
        private String streetNum_ = "";

        public boolean hasStreetNum() {
            return hasStreetNum;
        }

        public String getStreetNum() {
            return streetNum_;
        }

        public LocInfo setStreetNum(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStreetNum = true;
            streetNum_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLng()) {
                output.writeString(1, getLng());
            }
            if (hasLat()) {
                output.writeString(2, getLat());
            }
            if (hasNearPoiName()) {
                output.writeString(3, getNearPoiName());
            }
            if (hasDistrict()) {
                output.writeString(4, getDistrict());
            }
            if (hasStreet()) {
                output.writeString(5, getStreet());
            }
            if (hasStreetNum()) {
                output.writeString(6, getStreetNum());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLng()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLng());
            }
            if (hasLat()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLat());
            }
            if (hasNearPoiName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getNearPoiName());
            }
            if (hasDistrict()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDistrict());
            }
            if (hasStreet()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getStreet());
            }
            if (hasStreetNum()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getStreetNum());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public LocInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setLng(input.readString());
                        break;
                    case 18:
                        setLat(input.readString());
                        break;
                    case 26:
                        setNearPoiName(input.readString());
                        break;
                    case 34:
                        setDistrict(input.readString());
                        break;
                    case 42:
                        setStreet(input.readString());
                        break;
                    case 50:
                        setStreetNum(input.readString());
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
