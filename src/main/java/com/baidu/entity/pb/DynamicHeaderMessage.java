package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Header of a dynamic map result, carrying the embedded result messages as bytes. */
public final class DynamicHeaderMessage extends MessageMicro {

    // optional bytes dynamicPbRes = 1;
    private boolean hasDynamicPbRes;
    private ByteStringMicro dynamicPbRes_ = ByteStringMicro.EMPTY;

    public boolean hasDynamicPbRes() {
        return hasDynamicPbRes;
    }

    public ByteStringMicro getDynamicPbRes() {
        return dynamicPbRes_;
    }

    public DynamicHeaderMessage setDynamicPbRes(ByteStringMicro value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDynamicPbRes = true;
        dynamicPbRes_ = value;
        return this;
    }

    // optional bytes selfmapPbRes = 2;
    private boolean hasSelfmapPbRes;
    private ByteStringMicro selfmapPbRes_ = ByteStringMicro.EMPTY;

    public boolean hasSelfmapPbRes() {
        return hasSelfmapPbRes;
    }

    public ByteStringMicro getSelfmapPbRes() {
        return selfmapPbRes_;
    }

    public DynamicHeaderMessage setSelfmapPbRes(ByteStringMicro value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasSelfmapPbRes = true;
        selfmapPbRes_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasDynamicPbRes()) {
            output.writeBytes(1, getDynamicPbRes());
        }
        if (hasSelfmapPbRes()) {
            output.writeBytes(2, getSelfmapPbRes());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasDynamicPbRes()) {
            size += CodedOutputStreamMicro.computeBytesSize(1, getDynamicPbRes());
        }
        if (hasSelfmapPbRes()) {
            size += CodedOutputStreamMicro.computeBytesSize(2, getSelfmapPbRes());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public DynamicHeaderMessage mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setDynamicPbRes(input.readBytes());
                    break;
                case 18:
                    setSelfmapPbRes(input.readBytes());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static DynamicHeaderMessage parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (DynamicHeaderMessage) new DynamicHeaderMessage().mergeFrom(data);
    }
}
