package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/** The user's order list. */
public final class Orderlists extends MessageMicro {

    // optional int32 code = 1;
    private boolean hasCode;
    private int code_ = 0;

    public boolean hasCode() {
        return hasCode;
    }

    public int getCode() {
        return code_;
    }

    public Orderlists setCode(int value) {
        hasCode = true;
        code_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasCode()) {
            output.writeInt32(1, getCode());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasCode()) {
            size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Orderlists mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setCode(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static Orderlists parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Orderlists) new Orderlists().mergeFrom(data);
    }

    public static final class Data extends MessageMicro {

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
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
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Lists extends MessageMicro {

            // optional string composeText = 1;
            private boolean hasComposeText;
            private String composeText_ = "";

            public boolean hasComposeText() {
                return hasComposeText;
            }

            public String getComposeText() {
                return composeText_;
            }

            public Lists setComposeText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasComposeText = true;
                composeText_ = value;
                return this;
            }

            // optional string merchantUrl = 2;
            private boolean hasMerchantUrl;
            private String merchantUrl_ = "";

            public boolean hasMerchantUrl() {
                return hasMerchantUrl;
            }

            public String getMerchantUrl() {
                return merchantUrl_;
            }

            public Lists setMerchantUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasMerchantUrl = true;
                merchantUrl_ = value;
                return this;
            }

            // optional Operate operate = 3;
            private boolean hasOperate;
            private Operate operate_ = null;

            public boolean hasOperate() {
                return hasOperate;
            }

            public Operate getOperate() {
                return operate_;
            }

            public Lists setOperate(Operate value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasOperate = true;
                operate_ = value;
                return this;
            }

            // optional OrderAdd orderAdd = 4;
            private boolean hasOrderAdd;
            private OrderAdd orderAdd_ = null;

            public boolean hasOrderAdd() {
                return hasOrderAdd;
            }

            public OrderAdd getOrderAdd() {
                return orderAdd_;
            }

            public Lists setOrderAdd(OrderAdd value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasOrderAdd = true;
                orderAdd_ = value;
                return this;
            }

            // optional string orderTitle = 5;
            private boolean hasOrderTitle;
            private String orderTitle_ = "";

            public boolean hasOrderTitle() {
                return hasOrderTitle;
            }

            public String getOrderTitle() {
                return orderTitle_;
            }

            public Lists setOrderTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasOrderTitle = true;
                orderTitle_ = value;
                return this;
            }

            // optional string photoUrl = 6;
            private boolean hasPhotoUrl;
            private String photoUrl_ = "";

            public boolean hasPhotoUrl() {
                return hasPhotoUrl;
            }

            public String getPhotoUrl() {
                return photoUrl_;
            }

            public Lists setPhotoUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasPhotoUrl = true;
                photoUrl_ = value;
                return this;
            }

            // optional string tplIcon = 7;
            private boolean hasTplIcon;
            private String tplIcon_ = "";

            public boolean hasTplIcon() {
                return hasTplIcon;
            }

            public String getTplIcon() {
                return tplIcon_;
            }

            public Lists setTplIcon(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTplIcon = true;
                tplIcon_ = value;
                return this;
            }

            // optional string tplStatus = 8;
            private boolean hasTplStatus;
            private String tplStatus_ = "";

            public boolean hasTplStatus() {
                return hasTplStatus;
            }

            public String getTplStatus() {
                return tplStatus_;
            }

            public Lists setTplStatus(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTplStatus = true;
                tplStatus_ = value;
                return this;
            }

            // optional string tplTitle = 9;
            private boolean hasTplTitle;
            private String tplTitle_ = "";

            public boolean hasTplTitle() {
                return hasTplTitle;
            }

            public String getTplTitle() {
                return tplTitle_;
            }

            public Lists setTplTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTplTitle = true;
                tplTitle_ = value;
                return this;
            }

            // optional int64 createTime = 10;
            private boolean hasCreateTime;
            private long createTime_ = 0L;

            public boolean hasCreateTime() {
                return hasCreateTime;
            }

            public long getCreateTime() {
                return createTime_;
            }

            public Lists setCreateTime(long value) {
                hasCreateTime = true;
                createTime_ = value;
                return this;
            }

            // optional string orderNo = 11;
            private boolean hasOrderNo;
            private String orderNo_ = "";

            public boolean hasOrderNo() {
                return hasOrderNo;
            }

            public String getOrderNo() {
                return orderNo_;
            }

            public Lists setOrderNo(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasOrderNo = true;
                orderNo_ = value;
                return this;
            }

            // optional int32 tpl = 12;
            private boolean hasTpl;
            private int tpl_ = 0;

            public boolean hasTpl() {
                return hasTpl;
            }

            public int getTpl() {
                return tpl_;
            }

            public Lists setTpl(int value) {
                hasTpl = true;
                tpl_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasComposeText()) {
                    output.writeString(1, getComposeText());
                }
                if (hasMerchantUrl()) {
                    output.writeString(2, getMerchantUrl());
                }
                if (hasOperate()) {
                    output.writeMessage(3, getOperate());
                }
                if (hasOrderAdd()) {
                    output.writeMessage(4, getOrderAdd());
                }
                if (hasOrderTitle()) {
                    output.writeString(5, getOrderTitle());
                }
                if (hasPhotoUrl()) {
                    output.writeString(6, getPhotoUrl());
                }
                if (hasTplIcon()) {
                    output.writeString(7, getTplIcon());
                }
                if (hasTplStatus()) {
                    output.writeString(8, getTplStatus());
                }
                if (hasTplTitle()) {
                    output.writeString(9, getTplTitle());
                }
                if (hasCreateTime()) {
                    output.writeInt64(10, getCreateTime());
                }
                if (hasOrderNo()) {
                    output.writeString(11, getOrderNo());
                }
                if (hasTpl()) {
                    output.writeInt32(12, getTpl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasComposeText()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getComposeText());
                }
                if (hasMerchantUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getMerchantUrl());
                }
                if (hasOperate()) {
                    size += CodedOutputStreamMicro.computeMessageSize(3, getOperate());
                }
                if (hasOrderAdd()) {
                    size += CodedOutputStreamMicro.computeMessageSize(4, getOrderAdd());
                }
                if (hasOrderTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getOrderTitle());
                }
                if (hasPhotoUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getPhotoUrl());
                }
                if (hasTplIcon()) {
                    size += CodedOutputStreamMicro.computeStringSize(7, getTplIcon());
                }
                if (hasTplStatus()) {
                    size += CodedOutputStreamMicro.computeStringSize(8, getTplStatus());
                }
                if (hasTplTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(9, getTplTitle());
                }
                if (hasCreateTime()) {
                    size += CodedOutputStreamMicro.computeInt64Size(10, getCreateTime());
                }
                if (hasOrderNo()) {
                    size += CodedOutputStreamMicro.computeStringSize(11, getOrderNo());
                }
                if (hasTpl()) {
                    size += CodedOutputStreamMicro.computeInt32Size(12, getTpl());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Lists mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setComposeText(input.readString());
                            break;
                        case 18:
                            setMerchantUrl(input.readString());
                            break;
                        case 26: {
                            Operate value = new Operate();
                            input.readMessage(value);
                            setOperate(value);
                            break;
                        }
                        case 34: {
                            OrderAdd value = new OrderAdd();
                            input.readMessage(value);
                            setOrderAdd(value);
                            break;
                        }
                        case 42:
                            setOrderTitle(input.readString());
                            break;
                        case 50:
                            setPhotoUrl(input.readString());
                            break;
                        case 58:
                            setTplIcon(input.readString());
                            break;
                        case 66:
                            setTplStatus(input.readString());
                            break;
                        case 74:
                            setTplTitle(input.readString());
                            break;
                        case 80:
                            setCreateTime(input.readInt64());
                            break;
                        case 90:
                            setOrderNo(input.readString());
                            break;
                        case 96:
                            setTpl(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Operate extends MessageMicro {

                // optional A a = 1;
                private boolean hasA;
                private A a_ = null;

                public boolean hasA() {
                    return hasA;
                }

                public A getA() {
                    return a_;
                }

                public Operate setA(A value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasA = true;
                    a_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasA()) {
                        output.writeMessage(1, getA());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasA()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, getA());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Operate mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                A value = new A();
                                input.readMessage(value);
                                setA(value);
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

                public static final class A extends MessageMicro {

                    // optional string url = 1;
                    private boolean hasUrl;
                    private String url_ = "";

                    public boolean hasUrl() {
                        return hasUrl;
                    }

                    public String getUrl() {
                        return url_;
                    }

                    public A setUrl(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasUrl = true;
                        url_ = value;
                        return this;
                    }

                    // optional string title = 2;
                    private boolean hasTitle;
                    private String title_ = "";

                    public boolean hasTitle() {
                        return hasTitle;
                    }

                    public String getTitle() {
                        return title_;
                    }

                    public A setTitle(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasTitle = true;
                        title_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasUrl()) {
                            output.writeString(1, getUrl());
                        }
                        if (hasTitle()) {
                            output.writeString(2, getTitle());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
                        }
                        if (hasTitle()) {
                            size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public A mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setUrl(input.readString());
                                    break;
                                case 18:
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

            public static final class OrderAdd extends MessageMicro {

                // optional string a = 1;
                private boolean hasA;
                private String a_ = "";

                public boolean hasA() {
                    return hasA;
                }

                public String getA() {
                    return a_;
                }

                public OrderAdd setA(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasA = true;
                    a_ = value;
                    return this;
                }

                // optional string b = 2;
                private boolean hasB;
                private String b_ = "";

                public boolean hasB() {
                    return hasB;
                }

                public String getB() {
                    return b_;
                }

                public OrderAdd setB(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasB = true;
                    b_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasA()) {
                        output.writeString(1, getA());
                    }
                    if (hasB()) {
                        output.writeString(2, getB());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasA()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getA());
                    }
                    if (hasB()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getB());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public OrderAdd mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setA(input.readString());
                                break;
                            case 18:
                                setB(input.readString());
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
    }
}
