package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BusList extends MessageMicro {

    // repeated Content content = 1;
    private List<Content> content_ = Collections.emptyList();

    public List<Content> getContentList() {
        return content_;
    }

    public int getContentCount() {
        return content_.size();
    }

    public Content getContent(int index) {
        return content_.get(index);
    }

    public BusList addContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (content_.isEmpty()) {
            content_ = new ArrayList<Content>();
        }
        content_.add(value);
        return this;
    }

    // optional Option option = 2;
    private boolean hasOption;
    private Option option_ = null;

    public boolean hasOption() {
        return hasOption;
    }

    public Option getOption() {
        return option_;
    }

    public BusList setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Content element : getContentList()) {
            output.writeMessage(1, element);
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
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
        for (Content element : getContentList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public BusList mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    addContent(value);
                    break;
                }
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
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

    public static BusList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (BusList) new BusList().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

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
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Content parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Content) new Content().mergeFrom(data);
        }
    }

    public static final class Option extends MessageMicro {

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
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Option parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data);
        }
    }
}
