package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Result code that heads a packed list of messages. */
public final class Result extends MessageMicro {

    // optional int32 error = 1;
    private boolean hasError;
    private int error_ = 0;

    public boolean hasError() {
        return hasError;
    }

    public int getError() {
        return error_;
    }

    public Result setError(int value) {
        hasError = true;
        error_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasError()) {
            output.writeInt32(1, getError());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasError()) {
            size += CodedOutputStreamMicro.computeInt32Size(1, getError());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Result mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setError(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static Result parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Result) new Result().mergeFrom(data);
    }
}
