package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class CkResponse extends MessageMicro {

    // optional CKContent dataContent = 1;
    private boolean hasDataContent;
    private CKContent dataContent_ = null;

    public boolean hasDataContent() {
        return hasDataContent;
    }

    public CKContent getDataContent() {
        return dataContent_;
    }

    public CkResponse setDataContent(CKContent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataContent = true;
        dataContent_ = value;
        return this;
    }

    // optional CKResult dataResult = 2;
    private boolean hasDataResult;
    private CKResult dataResult_ = null;

    public boolean hasDataResult() {
        return hasDataResult;
    }

    public CKResult getDataResult() {
        return dataResult_;
    }

    public CkResponse setDataResult(CKResult value) {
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
    public CkResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    CKContent value = new CKContent();
                    input.readMessage(value);
                    setDataContent(value);
                    break;
                }
                case 18: {
                    CKResult value = new CKResult();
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

    public static CkResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (CkResponse) new CkResponse().mergeFrom(data);
    }

    public static final class CKContent extends MessageMicro {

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
        public CKContent mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static CKContent parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (CKContent) new CKContent().mergeFrom(data);
        }
    }

    public static final class CKResult extends MessageMicro {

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
        public CKResult mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static CKResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (CKResult) new CKResult().mergeFrom(data);
        }
    }
}
