package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Reverse geocoding result (qt=rgc). */
public final class ReverseGeocoding extends MessageMicro {

    // optional AddressDetail addressDetail = 1;
    private boolean hasAddressDetail;
    private AddressDetail addressDetail_ = null;

    public boolean hasAddressDetail() {
        return hasAddressDetail;
    }

    public AddressDetail getAddressDetail() {
        return addressDetail_;
    }

    public ReverseGeocoding setAddressDetail(AddressDetail value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasAddressDetail = true;
        addressDetail_ = value;
        return this;
    }

    // optional string tailBarText = 2;
    private boolean hasTailBarText;
    private String tailBarText_ = "";

    public boolean hasTailBarText() {
        return hasTailBarText;
    }

    public String getTailBarText() {
        return tailBarText_;
    }

    public ReverseGeocoding setTailBarText(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasTailBarText = true;
        tailBarText_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasAddressDetail()) {
            output.writeMessage(1, getAddressDetail());
        }
        if (hasTailBarText()) {
            output.writeString(2, getTailBarText());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasAddressDetail()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getAddressDetail());
        }
        if (hasTailBarText()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getTailBarText());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public ReverseGeocoding mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    AddressDetail value = new AddressDetail();
                    input.readMessage(value);
                    setAddressDetail(value);
                    break;
                }
                case 18:
                    setTailBarText(input.readString());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ReverseGeocoding parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (ReverseGeocoding) new ReverseGeocoding().mergeFrom(data);
    }

    public static final class AddressDetail extends MessageMicro {

        // optional int32 cityCode = 1;
        private boolean hasCityCode;
        private int cityCode_ = 0;

        public boolean hasCityCode() {
            return hasCityCode;
        }

        public int getCityCode() {
            return cityCode_;
        }

        public AddressDetail setCityCode(int value) {
            hasCityCode = true;
            cityCode_ = value;
            return this;
        }

        // optional string city = 2;
        private boolean hasCity;
        private String city_ = "";

        public boolean hasCity() {
            return hasCity;
        }

        public String getCity() {
            return city_;
        }

        public AddressDetail setCity(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCity = true;
            city_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCityCode()) {
                output.writeInt32(1, getCityCode());
            }
            if (hasCity()) {
                output.writeString(2, getCity());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCityCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getCityCode());
            }
            if (hasCity()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getCity());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public AddressDetail mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setCityCode(input.readInt32());
                        break;
                    case 18:
                        setCity(input.readString());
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
