package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** City result of a search that resolves to a whole city. */
public final class CityResult extends MessageMicro {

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
    public CityResult mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (CityResult) new CityResult().mergeFrom(data);
    }
}
