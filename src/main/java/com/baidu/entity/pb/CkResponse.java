package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Account-check response: result and content data. */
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

        // optional CKContentData data = 1;
        private boolean hasData;
        private CKContentData data_ = null;

        public boolean hasData() {
            return hasData;
        }

        public CKContentData getData() {
            return data_;
        }

        public CKContent setData(CKContentData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasData = true;
            data_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasData()) {
                output.writeMessage(1, getData());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasData()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getData());
            }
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
                    case 10: {
                        CKContentData value = new CKContentData();
                        input.readMessage(value);
                        setData(value);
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
    }

    public static final class CKResult extends MessageMicro {

        // optional int32 error = 1;
        private boolean hasError;
        private int error_ = 0;

        public boolean hasError() {
            return hasError;
        }

        public int getError() {
            return error_;
        }

        public CKResult setError(int value) {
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
        public CKResult mergeFrom(CodedInputStreamMicro input) throws IOException {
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
    }

    public static final class CKContentData extends MessageMicro {

        // repeated string ads = 1;
        private List<String> ads_ = Collections.emptyList();

        public List<String> getAdsList() {
            return ads_;
        }

        public int getAdsCount() {
            return ads_.size();
        }

        public String getAds(int index) {
            return ads_.get(index);
        }

        public CKContentData addAds(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (ads_.isEmpty()) {
                ads_ = new ArrayList<String>();
            }
            ads_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (String element : getAdsList()) {
                output.writeString(1, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (String element : getAdsList()) {
                size += CodedOutputStreamMicro.computeStringSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public CKContentData mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        addAds(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
