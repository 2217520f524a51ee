package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Multi-navigation data, carrying an embedded stream as bytes. */
public final class MultiNavi extends MessageMicro {

    // optional bytes multianviStream = 1;
    private boolean hasMultianviStream;
    private ByteStringMicro multianviStream_ = ByteStringMicro.EMPTY;

    public boolean hasMultianviStream() {
        return hasMultianviStream;
    }

    public ByteStringMicro getMultianviStream() {
        return multianviStream_;
    }

    public MultiNavi setMultianviStream(ByteStringMicro value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasMultianviStream = true;
        multianviStream_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasMultianviStream()) {
            output.writeBytes(1, getMultianviStream());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasMultianviStream()) {
            size += CodedOutputStreamMicro.computeBytesSize(1, getMultianviStream());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public MultiNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setMultianviStream(input.readBytes());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static MultiNavi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (MultiNavi) new MultiNavi().mergeFrom(data);
    }
}
