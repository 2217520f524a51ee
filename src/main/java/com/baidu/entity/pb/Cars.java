package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class Cars extends MessageMicro {

    // optional Content content = 1;
    private boolean hasContent;
    private Content content_ = null;

    public boolean hasContent() {
        return hasContent;
    }

    public Content getContent() {
        return content_;
    }

    public Cars setContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasContent = true;
        content_ = value;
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

    public Cars setOption(Option value) {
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
        if (hasContent()) {
            output.writeMessage(1, getContent());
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
        if (hasContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Cars mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static Cars parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Cars) new Cars().mergeFrom(data);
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

        public static final class Routes extends MessageMicro {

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
            public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Routes) new Routes().mergeFrom(data);
            }

            public static final class Legs extends MessageMicro {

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
                public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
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

                public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Legs) new Legs().mergeFrom(data);
                }
            }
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
