package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** City result of a search that resolves to a whole city: its code, name, centre and level. */
public final class CityResult extends MessageMicro {

    // optional int32 code = 1; optional string name = 2; optional string geo = 3; optional int32 level = 4;
    private boolean hasCode;
    private int code_;
    private boolean hasName;
    private String name_ = "";
    private boolean hasGeo;
    private String geo_ = "";
    private boolean hasLevel;
    private int level_;

    public boolean hasCode() {
        return hasCode;
    }

    public int getCode() {
        return code_;
    }

    public CityResult setCode(int value) {
        hasCode = true;
        code_ = value;
        return this;
    }

    public boolean hasName() {
        return hasName;
    }

    public String getName() {
        return name_;
    }

    public CityResult setName(String value) {
        hasName = true;
        name_ = value;
        return this;
    }

    public boolean hasGeo() {
        return hasGeo;
    }

    public String getGeo() {
        return geo_;
    }

    public CityResult setGeo(String value) {
        hasGeo = true;
        geo_ = value;
        return this;
    }

    public boolean hasLevel() {
        return hasLevel;
    }

    public int getLevel() {
        return level_;
    }

    public CityResult setLevel(int value) {
        hasLevel = true;
        level_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasCode) {
            output.writeInt32(1, code_);
        }
        if (hasName) {
            output.writeString(2, name_);
        }
        if (hasGeo) {
            output.writeString(3, geo_);
        }
        if (hasLevel) {
            output.writeInt32(4, level_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasCode) {
            size += CodedOutputStreamMicro.computeInt32Size(1, code_);
        }
        if (hasName) {
            size += CodedOutputStreamMicro.computeStringSize(2, name_);
        }
        if (hasGeo) {
            size += CodedOutputStreamMicro.computeStringSize(3, geo_);
        }
        if (hasLevel) {
            size += CodedOutputStreamMicro.computeInt32Size(4, level_);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public CityResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setCode(input.readInt32());
                    break;
                case 18:
                    setName(input.readString());
                    break;
                case 26:
                    setGeo(input.readString());
                    break;
                case 32:
                    setLevel(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (CityResult) new CityResult().mergeFrom(data);
    }
}
