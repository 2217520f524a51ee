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

    // optional string address = 3; optional string geo = 4 (the point asked about, "x,y");
    // repeated PoiResult.Contents surroundPoi = 5 (the places nearest to it).
    private boolean hasAddress;
    private String address_ = "";
    private boolean hasGeo;
    private String geo_ = "";
    private final java.util.List<PoiResult.Contents> surroundPoi_ = new java.util.ArrayList<PoiResult.Contents>();

    public boolean hasAddress() {
        return hasAddress;
    }

    public String getAddress() {
        return address_;
    }

    public ReverseGeocoding setAddress(String value) {
        hasAddress = true;
        address_ = value;
        return this;
    }

    public boolean hasGeo() {
        return hasGeo;
    }

    public String getGeo() {
        return geo_;
    }

    public ReverseGeocoding setGeo(String value) {
        hasGeo = true;
        geo_ = value;
        return this;
    }

    public java.util.List<PoiResult.Contents> getSurroundPoiList() {
        return surroundPoi_;
    }

    public ReverseGeocoding addSurroundPoi(PoiResult.Contents value) {
        surroundPoi_.add(value);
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
        if (hasAddress) {
            output.writeString(3, address_);
        }
        if (hasGeo) {
            output.writeString(4, geo_);
        }
        for (PoiResult.Contents c : surroundPoi_) {
            output.writeMessage(5, c);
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
        if (hasAddress) {
            size += CodedOutputStreamMicro.computeStringSize(3, address_);
        }
        if (hasGeo) {
            size += CodedOutputStreamMicro.computeStringSize(4, geo_);
        }
        for (PoiResult.Contents c : surroundPoi_) {
            size += CodedOutputStreamMicro.computeMessageSize(5, c);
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
                case 26:
                    setAddress(input.readString());
                    break;
                case 34:
                    setGeo(input.readString());
                    break;
                case 42: {
                    PoiResult.Contents value = new PoiResult.Contents();
                    input.readMessage(value);
                    addSurroundPoi(value);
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
