package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Recommended POIs along a route. */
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

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Recommdata element : getRecommdataList()) {
            output.writeMessage(1, element);
        }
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

        // optional bytes recomdata = 1;
        private boolean hasRecomdata;
        private ByteStringMicro recomdata_ = ByteStringMicro.EMPTY;

        public boolean hasRecomdata() {
            return hasRecomdata;
        }

        public ByteStringMicro getRecomdata() {
            return recomdata_;
        }

        public Recommdata setRecomdata(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRecomdata = true;
            recomdata_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasRecomdata()) {
                output.writeBytes(1, getRecomdata());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasRecomdata()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getRecomdata());
            }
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
                    case 10:
                        setRecomdata(input.readBytes());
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
