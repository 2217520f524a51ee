package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Travel extends MessageMicro {

    // repeated Card card = 1;
    private List<Card> card_ = Collections.emptyList();

    public List<Card> getCardList() {
        return card_;
    }

    public int getCardCount() {
        return card_.size();
    }

    public Card getCard(int index) {
        return card_.get(index);
    }

    public Travel addCard(Card value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (card_.isEmpty()) {
            card_ = new ArrayList<Card>();
        }
        card_.add(value);
        return this;
    }

    // optional Feedlist feedlist = 2;
    private boolean hasFeedlist;
    private Feedlist feedlist_ = null;

    public boolean hasFeedlist() {
        return hasFeedlist;
    }

    public Feedlist getFeedlist() {
        return feedlist_;
    }

    public Travel setFeedlist(Feedlist value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasFeedlist = true;
        feedlist_ = value;
        return this;
    }

    // optional Nonlocal nonlocal = 3;
    private boolean hasNonlocal;
    private Nonlocal nonlocal_ = null;

    public boolean hasNonlocal() {
        return hasNonlocal;
    }

    public Nonlocal getNonlocal() {
        return nonlocal_;
    }

    public Travel setNonlocal(Nonlocal value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasNonlocal = true;
        nonlocal_ = value;
        return this;
    }

    // optional Route route = 4;
    private boolean hasRoute;
    private Route route_ = null;

    public boolean hasRoute() {
        return hasRoute;
    }

    public Route getRoute() {
        return route_;
    }

    public Travel setRoute(Route value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasRoute = true;
        route_ = value;
        return this;
    }

    // optional Share share = 5;
    private boolean hasShare;
    private Share share_ = null;

    public boolean hasShare() {
        return hasShare;
    }

    public Share getShare() {
        return share_;
    }

    public Travel setShare(Share value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasShare = true;
        share_ = value;
        return this;
    }

    // optional Infomation info = 6;
    private boolean hasInfo;
    private Infomation info_ = null;

    public boolean hasInfo() {
        return hasInfo;
    }

    public Infomation getInfo() {
        return info_;
    }

    public Travel setInfo(Infomation value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasInfo = true;
        info_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Card element : getCardList()) {
            output.writeMessage(1, element);
        }
        if (hasFeedlist()) {
            output.writeMessage(2, getFeedlist());
        }
        if (hasNonlocal()) {
            output.writeMessage(3, getNonlocal());
        }
        if (hasRoute()) {
            output.writeMessage(4, getRoute());
        }
        if (hasShare()) {
            output.writeMessage(5, getShare());
        }
        if (hasInfo()) {
            output.writeMessage(6, getInfo());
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
        for (Card element : getCardList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasFeedlist()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getFeedlist());
        }
        if (hasNonlocal()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getNonlocal());
        }
        if (hasRoute()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getRoute());
        }
        if (hasShare()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, getShare());
        }
        if (hasInfo()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, getInfo());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Travel mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Card value = new Card();
                    input.readMessage(value);
                    addCard(value);
                    break;
                }
                case 18: {
                    Feedlist value = new Feedlist();
                    input.readMessage(value);
                    setFeedlist(value);
                    break;
                }
                case 26: {
                    Nonlocal value = new Nonlocal();
                    input.readMessage(value);
                    setNonlocal(value);
                    break;
                }
                case 34: {
                    Route value = new Route();
                    input.readMessage(value);
                    setRoute(value);
                    break;
                }
                case 42: {
                    Share value = new Share();
                    input.readMessage(value);
                    setShare(value);
                    break;
                }
                case 50: {
                    Infomation value = new Infomation();
                    input.readMessage(value);
                    setInfo(value);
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

    public static Travel parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Travel) new Travel().mergeFrom(data);
    }

    public static final class Feedlist extends MessageMicro {

        // repeated Feed feed = 1;
        private List<Feed> feed_ = Collections.emptyList();

        public List<Feed> getFeedList() {
            return feed_;
        }

        public int getFeedCount() {
            return feed_.size();
        }

        public Feed getFeed(int index) {
            return feed_.get(index);
        }

        public Feedlist addFeed(Feed value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (feed_.isEmpty()) {
                feed_ = new ArrayList<Feed>();
            }
            feed_.add(value);
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Feed element : getFeedList()) {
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
            for (Feed element : getFeedList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Feedlist mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Feed value = new Feed();
                        input.readMessage(value);
                        addFeed(value);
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

        public static Feedlist parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Feedlist) new Feedlist().mergeFrom(data);
        }

        public static final class Feed extends MessageMicro {

            // optional string ext = 1;
            private boolean hasExt;
            private String ext_ = "";

            public boolean hasExt() {
                return hasExt;
            }

            public String getExt() {
                return ext_;
            }

            public Feed setExt(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasExt = true;
                ext_ = value;
                return this;
            }

            // optional string jurl = 2;
            private boolean hasJurl;
            private String jurl_ = "";

            public boolean hasJurl() {
                return hasJurl;
            }

            public String getJurl() {
                return jurl_;
            }

            public Feed setJurl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasJurl = true;
                jurl_ = value;
                return this;
            }

            // optional string logextra = 3;
            private boolean hasLogextra;
            private String logextra_ = "";

            public boolean hasLogextra() {
                return hasLogextra;
            }

            public String getLogextra() {
                return logextra_;
            }

            public Feed setLogextra(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasLogextra = true;
                logextra_ = value;
                return this;
            }

            // optional string mark = 4;
            private boolean hasMark;
            private String mark_ = "";

            public boolean hasMark() {
                return hasMark;
            }

            public String getMark() {
                return mark_;
            }

            public Feed setMark(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasMark = true;
                mark_ = value;
                return this;
            }

            // repeated string newsAttention = 5;
            private List<String> newsAttention_ = Collections.emptyList();

            public List<String> getNewsAttentionList() {
                return newsAttention_;
            }

            public int getNewsAttentionCount() {
                return newsAttention_.size();
            }

            public String getNewsAttention(int index) {
                return newsAttention_.get(index);
            }

            public Feed addNewsAttention(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (newsAttention_.isEmpty()) {
                    newsAttention_ = new ArrayList<String>();
                }
                newsAttention_.add(value);
                return this;
            }

            // optional string nid = 6;
            private boolean hasNid;
            private String nid_ = "";

            public boolean hasNid() {
                return hasNid;
            }

            public String getNid() {
                return nid_;
            }

            public Feed setNid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasNid = true;
                nid_ = value;
                return this;
            }

            // optional string src = 7;
            private boolean hasSrc;
            private String src_ = "";

            public boolean hasSrc() {
                return hasSrc;
            }

            public String getSrc() {
                return src_;
            }

            public Feed setSrc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasSrc = true;
                src_ = value;
                return this;
            }

            // optional string title = 8;
            private boolean hasTitle;
            private String title_ = "";

            public boolean hasTitle() {
                return hasTitle;
            }

            public String getTitle() {
                return title_;
            }

            public Feed setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            // optional int32 frm = 9;
            private boolean hasFrm;
            private int frm_ = 0;

            public boolean hasFrm() {
                return hasFrm;
            }

            public int getFrm() {
                return frm_;
            }

            public Feed setFrm(int value) {
                hasFrm = true;
                frm_ = value;
                return this;
            }

            // repeated string imgs = 10;
            private List<String> imgs_ = Collections.emptyList();

            public List<String> getImgsList() {
                return imgs_;
            }

            public int getImgsCount() {
                return imgs_.size();
            }

            public String getImgs(int index) {
                return imgs_.get(index);
            }

            public Feed addImgs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (imgs_.isEmpty()) {
                    imgs_ = new ArrayList<String>();
                }
                imgs_.add(value);
                return this;
            }

            // optional int32 oper = 11;
            private boolean hasOper;
            private int oper_ = 0;

            public boolean hasOper() {
                return hasOper;
            }

            public int getOper() {
                return oper_;
            }

            public Feed setOper(int value) {
                hasOper = true;
                oper_ = value;
                return this;
            }

            private int cachedSize = -1;

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasExt()) {
                    output.writeString(1, getExt());
                }
                if (hasJurl()) {
                    output.writeString(2, getJurl());
                }
                if (hasLogextra()) {
                    output.writeString(3, getLogextra());
                }
                if (hasMark()) {
                    output.writeString(4, getMark());
                }
                for (String element : getNewsAttentionList()) {
                    output.writeString(5, element);
                }
                if (hasNid()) {
                    output.writeString(6, getNid());
                }
                if (hasSrc()) {
                    output.writeString(7, getSrc());
                }
                if (hasTitle()) {
                    output.writeString(8, getTitle());
                }
                if (hasFrm()) {
                    output.writeInt32(9, getFrm());
                }
                for (String element : getImgsList()) {
                    output.writeString(10, element);
                }
                if (hasOper()) {
                    output.writeInt32(11, getOper());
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
                if (hasExt()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getExt());
                }
                if (hasJurl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getJurl());
                }
                if (hasLogextra()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getLogextra());
                }
                if (hasMark()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getMark());
                }
                for (String element : getNewsAttentionList()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, element);
                }
                if (hasNid()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getNid());
                }
                if (hasSrc()) {
                    size += CodedOutputStreamMicro.computeStringSize(7, getSrc());
                }
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(8, getTitle());
                }
                if (hasFrm()) {
                    size += CodedOutputStreamMicro.computeInt32Size(9, getFrm());
                }
                for (String element : getImgsList()) {
                    size += CodedOutputStreamMicro.computeStringSize(10, element);
                }
                if (hasOper()) {
                    size += CodedOutputStreamMicro.computeInt32Size(11, getOper());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Feed mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setExt(input.readString());
                            break;
                        case 18:
                            setJurl(input.readString());
                            break;
                        case 26:
                            setLogextra(input.readString());
                            break;
                        case 34:
                            setMark(input.readString());
                            break;
                        case 42:
                            addNewsAttention(input.readString());
                            break;
                        case 50:
                            setNid(input.readString());
                            break;
                        case 58:
                            setSrc(input.readString());
                            break;
                        case 66:
                            setTitle(input.readString());
                            break;
                        case 72:
                            setFrm(input.readInt32());
                            break;
                        case 82:
                            addImgs(input.readString());
                            break;
                        case 88:
                            setOper(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static Feed parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Feed) new Feed().mergeFrom(data);
            }
        }
    }

    public static final class Infomation extends MessageMicro {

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
        public Infomation mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Infomation parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Infomation) new Infomation().mergeFrom(data);
        }

        public static final class Info extends MessageMicro {

            // optional string detail = 1;
            private boolean hasDetail;
            private String detail_ = "";

            public boolean hasDetail() {
                return hasDetail;
            }

            public String getDetail() {
                return detail_;
            }

            public Info setDetail(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasDetail = true;
                detail_ = value;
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

            public Info setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            // optional string update = 3;
            private boolean hasUpdate;
            private String update_ = "";

            public boolean hasUpdate() {
                return hasUpdate;
            }

            public String getUpdate() {
                return update_;
            }

            public Info setUpdate(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUpdate = true;
                update_ = value;
                return this;
            }

            private int cachedSize = -1;

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDetail()) {
                    output.writeString(1, getDetail());
                }
                if (hasTitle()) {
                    output.writeString(2, getTitle());
                }
                if (hasUpdate()) {
                    output.writeString(3, getUpdate());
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
                if (hasDetail()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getDetail());
                }
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
                }
                if (hasUpdate()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getUpdate());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Info mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setDetail(input.readString());
                            break;
                        case 18:
                            setTitle(input.readString());
                            break;
                        case 26:
                            setUpdate(input.readString());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static Info parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Info) new Info().mergeFrom(data);
            }
        }
    }

    public static final class Route extends MessageMicro {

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
        public Route mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Route parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Route) new Route().mergeFrom(data);
        }
    }

    public static final class Card extends MessageMicro {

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
        public Card mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Card parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Card) new Card().mergeFrom(data);
        }
    }

    public static final class Nonlocal extends MessageMicro {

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
        public Nonlocal mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Nonlocal parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Nonlocal) new Nonlocal().mergeFrom(data);
        }
    }

    public static final class Share extends MessageMicro {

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
        public Share mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Share parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Share) new Share().mergeFrom(data);
        }
    }
}
