package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** Special search result (an area or road rather than a place). */
public final class SpecialResult extends MessageMicro {

    // optional Content content = 1;
    private boolean hasContent;
    private Content content_ = null;

    public boolean hasContent() {
        return hasContent;
    }

    public Content getContent() {
        return content_;
    }

    public SpecialResult setContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasContent = true;
        content_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent()) {
            output.writeMessage(1, getContent());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public SpecialResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    setContent(value);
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

    public static SpecialResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (SpecialResult) new SpecialResult().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // optional int32 level = 1;
        private boolean hasLevel;
        private int level_ = 0;

        public boolean hasLevel() {
            return hasLevel;
        }

        public int getLevel() {
            return level_;
        }

        public Content setLevel(int value) {
            hasLevel = true;
            level_ = value;
            return this;
        }

        // optional string x = 2;
        private boolean hasX;
        private String x_ = "";

        public boolean hasX() {
            return hasX;
        }

        public String getX() {
            return x_;
        }

        public Content setX(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasX = true;
            x_ = value;
            return this;
        }

        // optional string y = 3;
        private boolean hasY;
        private String y_ = "";

        public boolean hasY() {
            return hasY;
        }

        public String getY() {
            return y_;
        }

        public Content setY(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasY = true;
            y_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLevel()) {
                output.writeInt32(1, getLevel());
            }
            if (hasX()) {
                output.writeString(2, getX());
            }
            if (hasY()) {
                output.writeString(3, getY());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLevel()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getLevel());
            }
            if (hasX()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getX());
            }
            if (hasY()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getY());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setLevel(input.readInt32());
                        break;
                    case 18:
                        setX(input.readString());
                        break;
                    case 26:
                        setY(input.readString());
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
