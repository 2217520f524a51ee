package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Go-out news page data: route to home/company, information, feeds and share texts. */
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

        // optional int32 maxnum = 2;
        private boolean hasMaxnum;
        private int maxnum_ = 0;

        public boolean hasMaxnum() {
            return hasMaxnum;
        }

        public int getMaxnum() {
            return maxnum_;
        }

        public Feedlist setMaxnum(int value) {
            hasMaxnum = true;
            maxnum_ = value;
            return this;
        }

        // optional string ssid = 3;
        private boolean hasSsid;
        private String ssid_ = "";

        public boolean hasSsid() {
            return hasSsid;
        }

        public String getSsid() {
            return ssid_;
        }

        public Feedlist setSsid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSsid = true;
            ssid_ = value;
            return this;
        }

        // optional string logid = 4;
        private boolean hasLogid;
        private String logid_ = "";

        public boolean hasLogid() {
            return hasLogid;
        }

        public String getLogid() {
            return logid_;
        }

        public Feedlist setLogid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLogid = true;
            logid_ = value;
            return this;
        }

        // optional string titleurl = 5;
        private boolean hasTitleurl;
        private String titleurl_ = "";

        public boolean hasTitleurl() {
            return hasTitleurl;
        }

        public String getTitleurl() {
            return titleurl_;
        }

        public Feedlist setTitleurl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitleurl = true;
            titleurl_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Feed element : getFeedList()) {
                output.writeMessage(1, element);
            }
            if (hasMaxnum()) {
                output.writeInt32(2, getMaxnum());
            }
            if (hasSsid()) {
                output.writeString(3, getSsid());
            }
            if (hasLogid()) {
                output.writeString(4, getLogid());
            }
            if (hasTitleurl()) {
                output.writeString(5, getTitleurl());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Feed element : getFeedList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasMaxnum()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getMaxnum());
            }
            if (hasSsid()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSsid());
            }
            if (hasLogid()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getLogid());
            }
            if (hasTitleurl()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTitleurl());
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
                    case 16:
                        setMaxnum(input.readInt32());
                        break;
                    case 26:
                        setSsid(input.readString());
                        break;
                    case 34:
                        setLogid(input.readString());
                        break;
                    case 42:
                        setTitleurl(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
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
        }
    }

    public static final class Infomation extends MessageMicro {

        // repeated Info infos = 1;
        private List<Info> infos_ = Collections.emptyList();

        public List<Info> getInfosList() {
            return infos_;
        }

        public int getInfosCount() {
            return infos_.size();
        }

        public Info getInfos(int index) {
            return infos_.get(index);
        }

        public Infomation addInfos(Info value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (infos_.isEmpty()) {
                infos_ = new ArrayList<Info>();
            }
            infos_.add(value);
            return this;
        }

        // optional string titleurl = 2;
        private boolean hasTitleurl;
        private String titleurl_ = "";

        public boolean hasTitleurl() {
            return hasTitleurl;
        }

        public String getTitleurl() {
            return titleurl_;
        }

        public Infomation setTitleurl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitleurl = true;
            titleurl_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Info element : getInfosList()) {
                output.writeMessage(1, element);
            }
            if (hasTitleurl()) {
                output.writeString(2, getTitleurl());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Info element : getInfosList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasTitleurl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitleurl());
            }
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
                    case 10: {
                        Info value = new Info();
                        input.readMessage(value);
                        addInfos(value);
                        break;
                    }
                    case 18:
                        setTitleurl(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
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
        }
    }

    public static final class Route extends MessageMicro {

        // optional int32 tag = 1;
        private boolean hasTag;
        private int tag_ = 0;

        public boolean hasTag() {
            return hasTag;
        }

        public int getTag() {
            return tag_;
        }

        public Route setTag(int value) {
            hasTag = true;
            tag_ = value;
            return this;
        }

        // optional string loctext = 2;
        private boolean hasLoctext;
        private String loctext_ = "";

        public boolean hasLoctext() {
            return hasLoctext;
        }

        public String getLoctext() {
            return loctext_;
        }

        public Route setLoctext(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLoctext = true;
            loctext_ = value;
            return this;
        }

        // optional Location location = 3;
        private boolean hasLocation;
        private Location location_ = null;

        public boolean hasLocation() {
            return hasLocation;
        }

        public Location getLocation() {
            return location_;
        }

        public Route setLocation(Location value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLocation = true;
            location_ = value;
            return this;
        }

        // optional string obodetext = 4;
        private boolean hasObodetext;
        private String obodetext_ = "";

        public boolean hasObodetext() {
            return hasObodetext;
        }

        public String getObodetext() {
            return obodetext_;
        }

        public Route setObodetext(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasObodetext = true;
            obodetext_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTag()) {
                output.writeInt32(1, getTag());
            }
            if (hasLoctext()) {
                output.writeString(2, getLoctext());
            }
            if (hasLocation()) {
                output.writeMessage(3, getLocation());
            }
            if (hasObodetext()) {
                output.writeString(4, getObodetext());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTag()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getTag());
            }
            if (hasLoctext()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLoctext());
            }
            if (hasLocation()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getLocation());
            }
            if (hasObodetext()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getObodetext());
            }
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
                    case 8:
                        setTag(input.readInt32());
                        break;
                    case 18:
                        setLoctext(input.readString());
                        break;
                    case 26: {
                        Location value = new Location();
                        input.readMessage(value);
                        setLocation(value);
                        break;
                    }
                    case 34:
                        setObodetext(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Location extends MessageMicro {

            // optional Company company = 1;
            private boolean hasCompany;
            private Company company_ = null;

            public boolean hasCompany() {
                return hasCompany;
            }

            public Company getCompany() {
                return company_;
            }

            public Location setCompany(Company value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasCompany = true;
                company_ = value;
                return this;
            }

            // optional Home home = 2;
            private boolean hasHome;
            private Home home_ = null;

            public boolean hasHome() {
                return hasHome;
            }

            public Home getHome() {
                return home_;
            }

            public Location setHome(Home value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasHome = true;
                home_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasCompany()) {
                    output.writeMessage(1, getCompany());
                }
                if (hasHome()) {
                    output.writeMessage(2, getHome());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasCompany()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getCompany());
                }
                if (hasHome()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getHome());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Location mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Company value = new Company();
                            input.readMessage(value);
                            setCompany(value);
                            break;
                        }
                        case 18: {
                            Home value = new Home();
                            input.readMessage(value);
                            setHome(value);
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

            public static final class Company extends MessageMicro {

                // optional string name = 1;
                private boolean hasName;
                private String name_ = "";

                public boolean hasName() {
                    return hasName;
                }

                public String getName() {
                    return name_;
                }

                public Company setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                // optional double lat = 2;
                private boolean hasLat;
                private double lat_ = 0.0;

                public boolean hasLat() {
                    return hasLat;
                }

                public double getLat() {
                    return lat_;
                }

                public Company setLat(double value) {
                    hasLat = true;
                    lat_ = value;
                    return this;
                }

                // optional double lng = 3;
                private boolean hasLng;
                private double lng_ = 0.0;

                public boolean hasLng() {
                    return hasLng;
                }

                public double getLng() {
                    return lng_;
                }

                public Company setLng(double value) {
                    hasLng = true;
                    lng_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasName()) {
                        output.writeString(1, getName());
                    }
                    if (hasLat()) {
                        output.writeDouble(2, getLat());
                    }
                    if (hasLng()) {
                        output.writeDouble(3, getLng());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getName());
                    }
                    if (hasLat()) {
                        size += CodedOutputStreamMicro.computeDoubleSize(2, getLat());
                    }
                    if (hasLng()) {
                        size += CodedOutputStreamMicro.computeDoubleSize(3, getLng());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Company mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setName(input.readString());
                                break;
                            case 17:
                                setLat(input.readDouble());
                                break;
                            case 25:
                                setLng(input.readDouble());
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

            public static final class Home extends MessageMicro {

                // optional string name = 1;
                private boolean hasName;
                private String name_ = "";

                public boolean hasName() {
                    return hasName;
                }

                public String getName() {
                    return name_;
                }

                public Home setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                // optional double lat = 2;
                private boolean hasLat;
                private double lat_ = 0.0;

                public boolean hasLat() {
                    return hasLat;
                }

                public double getLat() {
                    return lat_;
                }

                public Home setLat(double value) {
                    hasLat = true;
                    lat_ = value;
                    return this;
                }

                // optional double lng = 3;
                private boolean hasLng;
                private double lng_ = 0.0;

                public boolean hasLng() {
                    return hasLng;
                }

                public double getLng() {
                    return lng_;
                }

                public Home setLng(double value) {
                    hasLng = true;
                    lng_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasName()) {
                        output.writeString(1, getName());
                    }
                    if (hasLat()) {
                        output.writeDouble(2, getLat());
                    }
                    if (hasLng()) {
                        output.writeDouble(3, getLng());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getName());
                    }
                    if (hasLat()) {
                        size += CodedOutputStreamMicro.computeDoubleSize(2, getLat());
                    }
                    if (hasLng()) {
                        size += CodedOutputStreamMicro.computeDoubleSize(3, getLng());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Home mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setName(input.readString());
                                break;
                            case 17:
                                setLat(input.readDouble());
                                break;
                            case 25:
                                setLng(input.readDouble());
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

    public static final class Card extends MessageMicro {

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Card setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string summary = 2;
        private boolean hasSummary;
        private String summary_ = "";

        public boolean hasSummary() {
            return hasSummary;
        }

        public String getSummary() {
            return summary_;
        }

        public Card setSummary(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSummary = true;
            summary_ = value;
            return this;
        }

        // optional string desc = 3;
        private boolean hasDesc;
        private String desc_ = "";

        public boolean hasDesc() {
            return hasDesc;
        }

        public String getDesc() {
            return desc_;
        }

        public Card setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        // optional string link = 4;
        private boolean hasLink;
        private String link_ = "";

        public boolean hasLink() {
            return hasLink;
        }

        public String getLink() {
            return link_;
        }

        public Card setLink(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLink = true;
            link_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasSummary()) {
                output.writeString(2, getSummary());
            }
            if (hasDesc()) {
                output.writeString(3, getDesc());
            }
            if (hasLink()) {
                output.writeString(4, getLink());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasSummary()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getSummary());
            }
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getDesc());
            }
            if (hasLink()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getLink());
            }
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
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setSummary(input.readString());
                        break;
                    case 26:
                        setDesc(input.readString());
                        break;
                    case 34:
                        setLink(input.readString());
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

    public static final class Nonlocal extends MessageMicro {

        // optional string name = 1;
        private boolean hasName;
        private String name_ = "";

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name_;
        }

        public Nonlocal setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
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
                    case 10:
                        setName(input.readString());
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

    public static final class Share extends MessageMicro {

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Share setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string shortcontent = 2;
        private boolean hasShortcontent;
        private String shortcontent_ = "";

        public boolean hasShortcontent() {
            return hasShortcontent;
        }

        public String getShortcontent() {
            return shortcontent_;
        }

        public Share setShortcontent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShortcontent = true;
            shortcontent_ = value;
            return this;
        }

        // optional string smallicon = 3;
        private boolean hasSmallicon;
        private String smallicon_ = "";

        public boolean hasSmallicon() {
            return hasSmallicon;
        }

        public String getSmallicon() {
            return smallicon_;
        }

        public Share setSmallicon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSmallicon = true;
            smallicon_ = value;
            return this;
        }

        // optional string longcontent = 4;
        private boolean hasLongcontent;
        private String longcontent_ = "";

        public boolean hasLongcontent() {
            return hasLongcontent;
        }

        public String getLongcontent() {
            return longcontent_;
        }

        public Share setLongcontent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLongcontent = true;
            longcontent_ = value;
            return this;
        }

        // optional string bigicon = 5;
        private boolean hasBigicon;
        private String bigicon_ = "";

        public boolean hasBigicon() {
            return hasBigicon;
        }

        public String getBigicon() {
            return bigicon_;
        }

        public Share setBigicon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBigicon = true;
            bigicon_ = value;
            return this;
        }

        // optional string url = 6;
        private boolean hasUrl;
        private String url_ = "";

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url_;
        }

        public Share setUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUrl = true;
            url_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasShortcontent()) {
                output.writeString(2, getShortcontent());
            }
            if (hasSmallicon()) {
                output.writeString(3, getSmallicon());
            }
            if (hasLongcontent()) {
                output.writeString(4, getLongcontent());
            }
            if (hasBigicon()) {
                output.writeString(5, getBigicon());
            }
            if (hasUrl()) {
                output.writeString(6, getUrl());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasShortcontent()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getShortcontent());
            }
            if (hasSmallicon()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSmallicon());
            }
            if (hasLongcontent()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getLongcontent());
            }
            if (hasBigicon()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getBigicon());
            }
            if (hasUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getUrl());
            }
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
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setShortcontent(input.readString());
                        break;
                    case 26:
                        setSmallicon(input.readString());
                        break;
                    case 34:
                        setLongcontent(input.readString());
                        break;
                    case 42:
                        setBigicon(input.readString());
                        break;
                    case 50:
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
}
