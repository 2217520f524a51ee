package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Track exploration summary: distance, points, provinces and cities. */
public final class TrackExplore extends MessageMicro {

    // optional int32 cityNum = 1;
    private boolean hasCityNum;
    private int cityNum_ = 0;

    public boolean hasCityNum() {
        return hasCityNum;
    }

    public int getCityNum() {
        return cityNum_;
    }

    public TrackExplore setCityNum(int value) {
        hasCityNum = true;
        cityNum_ = value;
        return this;
    }

    // optional string distance = 2;
    private boolean hasDistance;
    private String distance_ = "";

    public boolean hasDistance() {
        return hasDistance;
    }

    public String getDistance() {
        return distance_;
    }

    public TrackExplore setDistance(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDistance = true;
        distance_ = value;
        return this;
    }

    // optional int32 pointNum = 3;
    private boolean hasPointNum;
    private int pointNum_ = 0;

    public boolean hasPointNum() {
        return hasPointNum;
    }

    public int getPointNum() {
        return pointNum_;
    }

    public TrackExplore setPointNum(int value) {
        hasPointNum = true;
        pointNum_ = value;
        return this;
    }

    // optional int32 provinceNum = 4;
    private boolean hasProvinceNum;
    private int provinceNum_ = 0;

    public boolean hasProvinceNum() {
        return hasProvinceNum;
    }

    public int getProvinceNum() {
        return provinceNum_;
    }

    public TrackExplore setProvinceNum(int value) {
        hasProvinceNum = true;
        provinceNum_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasCityNum()) {
            output.writeInt32(1, getCityNum());
        }
        if (hasDistance()) {
            output.writeString(2, getDistance());
        }
        if (hasPointNum()) {
            output.writeInt32(3, getPointNum());
        }
        if (hasProvinceNum()) {
            output.writeInt32(4, getProvinceNum());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasCityNum()) {
            size += CodedOutputStreamMicro.computeInt32Size(1, getCityNum());
        }
        if (hasDistance()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getDistance());
        }
        if (hasPointNum()) {
            size += CodedOutputStreamMicro.computeInt32Size(3, getPointNum());
        }
        if (hasProvinceNum()) {
            size += CodedOutputStreamMicro.computeInt32Size(4, getProvinceNum());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackExplore mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setCityNum(input.readInt32());
                    break;
                case 18:
                    setDistance(input.readString());
                    break;
                case 24:
                    setPointNum(input.readInt32());
                    break;
                case 32:
                    setProvinceNum(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static TrackExplore parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackExplore) new TrackExplore().mergeFrom(data);
    }
}
