package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Share link of a track. */
public final class TrackShare extends MessageMicro {

    // optional string url = 1;
    private boolean hasUrl;
    private String url_ = "";

    public boolean hasUrl() {
        return hasUrl;
    }

    public String getUrl() {
        return url_;
    }

    public TrackShare setUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasUrl = true;
        url_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasUrl()) {
            output.writeString(1, getUrl());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasUrl()) {
            size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackShare mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setUrl(input.readString());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static TrackShare parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackShare) new TrackShare().mergeFrom(data);
    }
}
