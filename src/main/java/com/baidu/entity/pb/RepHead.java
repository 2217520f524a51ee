package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Head of a packed list of messages: one MessageHead (offset, length) per message. */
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

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (MessageHead element : getMessageHeadList()) {
            output.writeMessage(1, element);
        }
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

        // optional int32 length = 1;
        private boolean hasLength;
        private int length_ = 0;

        public boolean hasLength() {
            return hasLength;
        }

        public int getLength() {
            return length_;
        }

        public MessageHead setLength(int value) {
            hasLength = true;
            length_ = value;
            return this;
        }

        // optional int32 offset = 2;
        private boolean hasOffset;
        private int offset_ = 0;

        public boolean hasOffset() {
            return hasOffset;
        }

        public int getOffset() {
            return offset_;
        }

        public MessageHead setOffset(int value) {
            hasOffset = true;
            offset_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLength()) {
                output.writeInt32(1, getLength());
            }
            if (hasOffset()) {
                output.writeInt32(2, getOffset());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLength()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getLength());
            }
            if (hasOffset()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getOffset());
            }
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
                    case 8:
                        setLength(input.readInt32());
                        break;
                    case 16:
                        setOffset(input.readInt32());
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
