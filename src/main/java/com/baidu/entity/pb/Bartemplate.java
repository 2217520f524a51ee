package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class Bartemplate extends MessageMicro {

    // optional Head head = 1;
    private boolean hasHead;
    private Head head_ = null;

    public boolean hasHead() {
        return hasHead;
    }

    public Head getHead() {
        return head_;
    }

    public Bartemplate setHead(Head value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasHead = true;
        head_ = value;
        return this;
    }

    // optional Middle middle = 2;
    private boolean hasMiddle;
    private Middle middle_ = null;

    public boolean hasMiddle() {
        return hasMiddle;
    }

    public Middle getMiddle() {
        return middle_;
    }

    public Bartemplate setMiddle(Middle value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasMiddle = true;
        middle_ = value;
        return this;
    }

    // optional Tail tail = 3;
    private boolean hasTail;
    private Tail tail_ = null;

    public boolean hasTail() {
        return hasTail;
    }

    public Tail getTail() {
        return tail_;
    }

    public Bartemplate setTail(Tail value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasTail = true;
        tail_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasHead()) {
            output.writeMessage(1, getHead());
        }
        if (hasMiddle()) {
            output.writeMessage(2, getMiddle());
        }
        if (hasTail()) {
            output.writeMessage(3, getTail());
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
        if (hasHead()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getHead());
        }
        if (hasMiddle()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getMiddle());
        }
        if (hasTail()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getTail());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Bartemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Head value = new Head();
                    input.readMessage(value);
                    setHead(value);
                    break;
                }
                case 18: {
                    Middle value = new Middle();
                    input.readMessage(value);
                    setMiddle(value);
                    break;
                }
                case 26: {
                    Tail value = new Tail();
                    input.readMessage(value);
                    setTail(value);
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

    public static Bartemplate parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Bartemplate) new Bartemplate().mergeFrom(data);
    }

    public static final class Head extends MessageMicro {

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
        public Head mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Head parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Head) new Head().mergeFrom(data);
        }
    }

    public static final class Middle extends MessageMicro {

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
        public Middle mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Middle parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Middle) new Middle().mergeFrom(data);
        }
    }

    public static final class Tail extends MessageMicro {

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
        public Tail mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Tail parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Tail) new Tail().mergeFrom(data);
        }
    }
}
