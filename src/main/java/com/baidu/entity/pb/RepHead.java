package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RepHead extends MessageMicro {

    // repeated MessageHead messageHead = 1;
    private List<MessageHead> messageHead_ = Collections.emptyList();

    public List<MessageHead> getMessageHeadList() {
        return messageHead_;
    }

    public int getMessageHeadCount() {
        return messageHead_.size();
    }

    public MessageHead getMessageHead(int index) {
        return messageHead_.get(index);
    }

    public RepHead addMessageHead(MessageHead value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (messageHead_.isEmpty()) {
            messageHead_ = new ArrayList<MessageHead>();
        }
        messageHead_.add(value);
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (MessageHead element : getMessageHeadList()) {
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
        for (MessageHead element : getMessageHeadList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public RepHead mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    MessageHead value = new MessageHead();
                    input.readMessage(value);
                    addMessageHead(value);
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

    public static RepHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (RepHead) new RepHead().mergeFrom(data);
    }

    public static final class MessageHead extends MessageMicro {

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
        public MessageHead mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static MessageHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MessageHead) new MessageHead().mergeFrom(data);
        }
    }
}
