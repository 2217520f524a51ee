package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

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

    private int cachedSize = -1;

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
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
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
        public AddressDetail mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static AddressDetail parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (AddressDetail) new AddressDetail().mergeFrom(data);
        }
    }
}
