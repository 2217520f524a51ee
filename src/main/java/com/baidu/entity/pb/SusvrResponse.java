package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SusvrResponse extends MessageMicro {

    // repeated PoiElement poiArray = 1;
    private List<PoiElement> poiArray_ = Collections.emptyList();

    public List<PoiElement> getPoiArrayList() {
        return poiArray_;
    }

    public int getPoiArrayCount() {
        return poiArray_.size();
    }

    public PoiElement getPoiArray(int index) {
        return poiArray_.get(index);
    }

    public SusvrResponse addPoiArray(PoiElement value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (poiArray_.isEmpty()) {
            poiArray_ = new ArrayList<PoiElement>();
        }
        poiArray_.add(value);
        return this;
    }

    // optional int64 seId = 2;
    private boolean hasSeId;
    private long seId_ = 0L;

    public boolean hasSeId() {
        return hasSeId;
    }

    public long getSeId() {
        return seId_;
    }

    public SusvrResponse setSeId(long value) {
        hasSeId = true;
        seId_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (PoiElement element : getPoiArrayList()) {
            output.writeMessage(1, element);
        }
        if (hasSeId()) {
            output.writeInt64(2, getSeId());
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
        for (PoiElement element : getPoiArrayList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasSeId()) {
            size += CodedOutputStreamMicro.computeInt64Size(2, getSeId());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public SusvrResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    PoiElement value = new PoiElement();
                    input.readMessage(value);
                    addPoiArray(value);
                    break;
                }
                case 16:
                    setSeId(input.readInt64());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static SusvrResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (SusvrResponse) new SusvrResponse().mergeFrom(data);
    }

    public static final class PoiElement extends MessageMicro {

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
        public PoiElement mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static PoiElement parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PoiElement) new PoiElement().mergeFrom(data);
        }
    }
}
