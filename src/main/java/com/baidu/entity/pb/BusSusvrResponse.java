package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Suggestions for the bus search box. */
public final class BusSusvrResponse extends MessageMicro {

    // repeated PoiElement poiArray = 1;
    private List<PoiElement> poiArray_ = Collections.emptyList();

    public List<PoiElement> getPoiArrayList() {
        return poiArray_;
    }

    public int getPoiArrayCount() {
        return poiArray_.size();
    }

    public PoiElement getPoiArray(int index) {
        return poiArray_.get(index);
    }

    public BusSusvrResponse addPoiArray(PoiElement value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (poiArray_.isEmpty()) {
            poiArray_ = new ArrayList<PoiElement>();
        }
        poiArray_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (PoiElement element : getPoiArrayList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (PoiElement element : getPoiArrayList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public BusSusvrResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    PoiElement value = new PoiElement();
                    input.readMessage(value);
                    addPoiArray(value);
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

    public static BusSusvrResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (BusSusvrResponse) new BusSusvrResponse().mergeFrom(data);
    }

    public static final class PoiElement extends MessageMicro {

        // optional int32 type = 1;
        private boolean hasType;
        private int type_ = 0;

        public boolean hasType() {
            return hasType;
        }

        public int getType() {
            return type_;
        }

        public PoiElement setType(int value) {
            hasType = true;
            type_ = value;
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

        public PoiElement setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        // optional int32 cityid = 3;
        private boolean hasCityid;
        private int cityid_ = 0;

        public boolean hasCityid() {
            return hasCityid;
        }

        public int getCityid() {
            return cityid_;
        }

        public PoiElement setCityid(int value) {
            hasCityid = true;
            cityid_ = value;
            return this;
        }

        // optional string poiName = 4;
        private boolean hasPoiName;
        private String poiName_ = "";

        public boolean hasPoiName() {
            return hasPoiName;
        }

        public String getPoiName() {
            return poiName_;
        }

        public PoiElement setPoiName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPoiName = true;
            poiName_ = value;
            return this;
        }

        // optional string subTitle = 5;
        private boolean hasSubTitle;
        private String subTitle_ = "";

        public boolean hasSubTitle() {
            return hasSubTitle;
        }

        public String getSubTitle() {
            return subTitle_;
        }

        public PoiElement setSubTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSubTitle = true;
            subTitle_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasType()) {
                output.writeInt32(1, getType());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
            if (hasCityid()) {
                output.writeInt32(3, getCityid());
            }
            if (hasPoiName()) {
                output.writeString(4, getPoiName());
            }
            if (hasSubTitle()) {
                output.writeString(5, getSubTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasType()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getType());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            if (hasCityid()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getCityid());
            }
            if (hasPoiName()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getPoiName());
            }
            if (hasSubTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getSubTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public PoiElement mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setType(input.readInt32());
                        break;
                    case 18:
                        setUid(input.readString());
                        break;
                    case 24:
                        setCityid(input.readInt32());
                        break;
                    case 34:
                        setPoiName(input.readString());
                        break;
                    case 42:
                        setSubTitle(input.readString());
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
