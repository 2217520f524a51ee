package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Search launcher entries (quick search buttons). */
public final class SearchLauncher extends MessageMicro {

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

    public SearchLauncher addContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (content_.isEmpty()) {
            content_ = new ArrayList<Content>();
        }
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Content element : getContentList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Content element : getContentList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public SearchLauncher mergeFrom(CodedInputStreamMicro input) throws IOException {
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
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static SearchLauncher parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (SearchLauncher) new SearchLauncher().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // optional string action = 1;
        private boolean hasAction;
        private String action_ = "";

        public boolean hasAction() {
            return hasAction;
        }

        public String getAction() {
            return action_;
        }

        public Content setAction(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAction = true;
            action_ = value;
            return this;
        }

        // optional ExtParam extParam = 2;
        private boolean hasExtParam;
        private ExtParam extParam_ = null;

        public boolean hasExtParam() {
            return hasExtParam;
        }

        public ExtParam getExtParam() {
            return extParam_;
        }

        public Content setExtParam(ExtParam value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExtParam = true;
            extParam_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAction()) {
                output.writeString(1, getAction());
            }
            if (hasExtParam()) {
                output.writeMessage(2, getExtParam());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAction()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getAction());
            }
            if (hasExtParam()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getExtParam());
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
                    case 10:
                        setAction(input.readString());
                        break;
                    case 18: {
                        ExtParam value = new ExtParam();
                        input.readMessage(value);
                        setExtParam(value);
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

        public static final class ExtParam extends MessageMicro {

            // optional Browser browser = 1;
            private boolean hasBrowser;
            private Browser browser_ = null;

            public boolean hasBrowser() {
                return hasBrowser;
            }

            public Browser getBrowser() {
                return browser_;
            }

            public ExtParam setBrowser(Browser value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasBrowser = true;
                browser_ = value;
                return this;
            }

            // optional Jumpto jumpto = 2;
            private boolean hasJumpto;
            private Jumpto jumpto_ = null;

            public boolean hasJumpto() {
                return hasJumpto;
            }

            public Jumpto getJumpto() {
                return jumpto_;
            }

            public ExtParam setJumpto(Jumpto value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasJumpto = true;
                jumpto_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasBrowser()) {
                    output.writeMessage(1, getBrowser());
                }
                if (hasJumpto()) {
                    output.writeMessage(2, getJumpto());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasBrowser()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getBrowser());
                }
                if (hasJumpto()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getJumpto());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public ExtParam mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Browser value = new Browser();
                            input.readMessage(value);
                            setBrowser(value);
                            break;
                        }
                        case 18: {
                            Jumpto value = new Jumpto();
                            input.readMessage(value);
                            setJumpto(value);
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

            public static final class Browser extends MessageMicro {

                // optional string url = 1;
                private boolean hasUrl;
                private String url_ = "";

                public boolean hasUrl() {
                    return hasUrl;
                }

                public String getUrl() {
                    return url_;
                }

                public Browser setUrl(String value) {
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
                public Browser mergeFrom(CodedInputStreamMicro input) throws IOException {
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
            }

            public static final class Jumpto extends MessageMicro {

                // optional string cfTag = 1;
                private boolean hasCfTag;
                private String cfTag_ = "";

                public boolean hasCfTag() {
                    return hasCfTag;
                }

                public String getCfTag() {
                    return cfTag_;
                }

                public Jumpto setCfTag(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasCfTag = true;
                    cfTag_ = value;
                    return this;
                }

                // optional string params = 2;
                private boolean hasParams;
                private String params_ = "";

                public boolean hasParams() {
                    return hasParams;
                }

                public String getParams() {
                    return params_;
                }

                public Jumpto setParams(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasParams = true;
                    params_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasCfTag()) {
                        output.writeString(1, getCfTag());
                    }
                    if (hasParams()) {
                        output.writeString(2, getParams());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasCfTag()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getCfTag());
                    }
                    if (hasParams()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getParams());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Jumpto mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setCfTag(input.readString());
                                break;
                            case 18:
                                setParams(input.readString());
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
