package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RoutePoiRec extends MessageMicro {

    // repeated Recommdata recommdata = 1;
    private List<Recommdata> recommdata_ = Collections.emptyList();

    public List<Recommdata> getRecommdataList() {
        return recommdata_;
    }

    public int getRecommdataCount() {
        return recommdata_.size();
    }

    public Recommdata getRecommdata(int index) {
        return recommdata_.get(index);
    }

    public RoutePoiRec addRecommdata(Recommdata value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (recommdata_.isEmpty()) {
            recommdata_ = new ArrayList<Recommdata>();
        }
        recommdata_.add(value);
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Recommdata element : getRecommdataList()) {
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
        for (Recommdata element : getRecommdataList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public RoutePoiRec mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Recommdata value = new Recommdata();
                    input.readMessage(value);
                    addRecommdata(value);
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

    public static RoutePoiRec parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (RoutePoiRec) new RoutePoiRec().mergeFrom(data);
    }

    public static final class Recommdata extends MessageMicro {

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
        public Recommdata mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Recommdata parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Recommdata) new Recommdata().mergeFrom(data);
        }
    }
}
