package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Live-room entries shown on the go-out page. */
public final class Livehome extends MessageMicro {

    // repeated Data data = 1;
    private List<Data> data_ = Collections.emptyList();

    public List<Data> getDataList() {
        return data_;
    }

    public int getDataCount() {
        return data_.size();
    }

    public Data getData(int index) {
        return data_.get(index);
    }

    public Livehome addData(Data value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (data_.isEmpty()) {
            data_ = new ArrayList<Data>();
        }
        data_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Data element : getDataList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Data element : getDataList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Livehome mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Data value = new Data();
                    input.readMessage(value);
                    addData(value);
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

    public static Livehome parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Livehome) new Livehome().mergeFrom(data);
    }

    public static final class Data extends MessageMicro {

        // optional string latest = 1;
        private boolean hasLatest;
        private String latest_ = "";

        public boolean hasLatest() {
            return hasLatest;
        }

        public String getLatest() {
            return latest_;
        }

        public Data setLatest(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLatest = true;
            latest_ = value;
            return this;
        }

        // optional string present = 2;
        private boolean hasPresent;
        private String present_ = "";

        public boolean hasPresent() {
            return hasPresent;
        }

        public String getPresent() {
            return present_;
        }

        public Data setPresent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPresent = true;
            present_ = value;
            return this;
        }

        // optional string stamp = 3;
        private boolean hasStamp;
        private String stamp_ = "";

        public boolean hasStamp() {
            return hasStamp;
        }

        public String getStamp() {
            return stamp_;
        }

        public Data setStamp(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStamp = true;
            stamp_ = value;
            return this;
        }

        // optional string desc = 4;
        private boolean hasDesc;
        private String desc_ = "";

        public boolean hasDesc() {
            return hasDesc;
        }

        public String getDesc() {
            return desc_;
        }

        public Data setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        // optional string title = 5;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Data setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLatest()) {
                output.writeString(1, getLatest());
            }
            if (hasPresent()) {
                output.writeString(2, getPresent());
            }
            if (hasStamp()) {
                output.writeString(3, getStamp());
            }
            if (hasDesc()) {
                output.writeString(4, getDesc());
            }
            if (hasTitle()) {
                output.writeString(5, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLatest()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLatest());
            }
            if (hasPresent()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getPresent());
            }
            if (hasStamp()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getStamp());
            }
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDesc());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Data mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setLatest(input.readString());
                        break;
                    case 18:
                        setPresent(input.readString());
                        break;
                    case 26:
                        setStamp(input.readString());
                        break;
                    case 34:
                        setDesc(input.readString());
                        break;
                    case 42:
                        setTitle(input.readString());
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
