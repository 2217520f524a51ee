package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Navigation content wrapper, carrying an embedded result as bytes. */
public final class NaviContent extends MessageMicro {

    // optional bytes out = 1;
    private boolean hasOut;
    private ByteStringMicro out_ = ByteStringMicro.EMPTY;

    public boolean hasOut() {
        return hasOut;
    }

    public ByteStringMicro getOut() {
        return out_;
    }

    public NaviContent setOut(ByteStringMicro value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOut = true;
        out_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasOut()) {
            output.writeBytes(1, getOut());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOut()) {
            size += CodedOutputStreamMicro.computeBytesSize(1, getOut());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public NaviContent mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setOut(input.readBytes());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static NaviContent parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (NaviContent) new NaviContent().mergeFrom(data);
    }
}
