package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Bus station/line detail result (qt=bsl). */
public final class Bsl extends MessageMicro {

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        cachedSize = size;
        return size;
    }

    @Override
    public Bsl mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static Bsl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Bsl) new Bsl().mergeFrom(data);
    }
}
