package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackRgc extends MessageMicro {

    // repeated LocInfo locInfo = 1;
    private List<LocInfo> locInfo_ = Collections.emptyList();

    public List<LocInfo> getLocInfoList() {
        return locInfo_;
    }

    public int getLocInfoCount() {
        return locInfo_.size();
    }

    public LocInfo getLocInfo(int index) {
        return locInfo_.get(index);
    }

    public TrackRgc addLocInfo(LocInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (locInfo_.isEmpty()) {
            locInfo_ = new ArrayList<LocInfo>();
        }
        locInfo_.add(value);
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (LocInfo element : getLocInfoList()) {
            output.writeMessage(1, element);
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
        for (LocInfo element : getLocInfoList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackRgc mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    LocInfo value = new LocInfo();
                    input.readMessage(value);
                    addLocInfo(value);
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

    public static TrackRgc parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackRgc) new TrackRgc().mergeFrom(data);
    }

    public static final class LocInfo extends MessageMicro {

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
        public LocInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static LocInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (LocInfo) new LocInfo().mergeFrom(data);
        }
    }
}
