package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class MaterialSdk extends MessageMicro {

    // optional DataContent dataContent = 1;
    private boolean hasDataContent;
    private DataContent dataContent_ = null;

    public boolean hasDataContent() {
        return hasDataContent;
    }

    public DataContent getDataContent() {
        return dataContent_;
    }

    public MaterialSdk setDataContent(DataContent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataContent = true;
        dataContent_ = value;
        return this;
    }

    // optional DataResult dataResult = 2;
    private boolean hasDataResult;
    private DataResult dataResult_ = null;

    public boolean hasDataResult() {
        return hasDataResult;
    }

    public DataResult getDataResult() {
        return dataResult_;
    }

    public MaterialSdk setDataResult(DataResult value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataResult = true;
        dataResult_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasDataContent()) {
            output.writeMessage(1, getDataContent());
        }
        if (hasDataResult()) {
            output.writeMessage(2, getDataResult());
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
        if (hasDataContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getDataContent());
        }
        if (hasDataResult()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getDataResult());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public MaterialSdk mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    DataContent value = new DataContent();
                    input.readMessage(value);
                    setDataContent(value);
                    break;
                }
                case 18: {
                    DataResult value = new DataResult();
                    input.readMessage(value);
                    setDataResult(value);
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

    public static MaterialSdk parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (MaterialSdk) new MaterialSdk().mergeFrom(data);
    }

    public static final class DataContent extends MessageMicro {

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
        public DataContent mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static DataContent parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (DataContent) new DataContent().mergeFrom(data);
        }
    }

    public static final class DataResult extends MessageMicro {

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
        public DataResult mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static DataResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (DataResult) new DataResult().mergeFrom(data);
        }
    }
}
