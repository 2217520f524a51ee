package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Cloud template of the bar on a POI detail card: head, middle and tail rows. */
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

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Head setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string label = 2;
        private boolean hasLabel;
        private String label_ = "";

        public boolean hasLabel() {
            return hasLabel;
        }

        public String getLabel() {
            return label_;
        }

        public Head setLabel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLabel = true;
            label_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasLabel()) {
                output.writeString(2, getLabel());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasLabel()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLabel());
            }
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
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setLabel(input.readString());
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

    public static final class Middle extends MessageMicro {

        // optional string desc = 1;
        private boolean hasDesc;
        private String desc_ = "";

        public boolean hasDesc() {
            return hasDesc;
        }

        public String getDesc() {
            return desc_;
        }

        public Middle setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        // optional string text = 2;
        private boolean hasText;
        private String text_ = "";

        public boolean hasText() {
            return hasText;
        }

        public String getText() {
            return text_;
        }

        public Middle setText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasText = true;
            text_ = value;
            return this;
        }

        // optional string rate = 3;
        private boolean hasRate;
        private String rate_ = "";

        public boolean hasRate() {
            return hasRate;
        }

        public String getRate() {
            return rate_;
        }

        public Middle setRate(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRate = true;
            rate_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDesc()) {
                output.writeString(1, getDesc());
            }
            if (hasText()) {
                output.writeString(2, getText());
            }
            if (hasRate()) {
                output.writeString(3, getRate());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDesc());
            }
            if (hasText()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getText());
            }
            if (hasRate()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getRate());
            }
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
                    case 10:
                        setDesc(input.readString());
                        break;
                    case 18:
                        setText(input.readString());
                        break;
                    case 26:
                        setRate(input.readString());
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

    public static final class Tail extends MessageMicro {

        // optional string desc = 1;
        private boolean hasDesc;
        private String desc_ = "";

        public boolean hasDesc() {
            return hasDesc;
        }

        public String getDesc() {
            return desc_;
        }

        public Tail setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        // repeated int32 iconId = 2;
        private List<Integer> iconId_ = Collections.emptyList();

        public List<Integer> getIconIdList() {
            return iconId_;
        }

        public int getIconIdCount() {
            return iconId_.size();
        }

        public int getIconId(int index) {
            return iconId_.get(index);
        }

        public Tail addIconId(int value) {
            if (iconId_.isEmpty()) {
                iconId_ = new ArrayList<Integer>();
            }
            iconId_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDesc()) {
                output.writeString(1, getDesc());
            }
            for (int element : getIconIdList()) {
                output.writeInt32(2, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDesc());
            }
            for (int element : getIconIdList()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, element);
            }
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
                    case 10:
                        setDesc(input.readString());
                        break;
                    case 16:
                        addIconId(input.readInt32());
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
