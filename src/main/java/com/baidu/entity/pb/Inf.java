package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** POI detail result (qt=infp). */
public final class Inf extends MessageMicro {

    // optional Content content = 1;
    private boolean hasContent;
    private Content content_ = null;

    public boolean hasContent() {
        return hasContent;
    }

    public Content getContent() {
        return content_;
    }

    public Inf setContent(Content value) {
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

    public Inf setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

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
    public Inf mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static Inf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Inf) new Inf().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // optional string newCatalogId = 1;
        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";

        public boolean hasNewCatalogId() {
            return hasNewCatalogId;
        }

        public String getNewCatalogId() {
            return newCatalogId_;
        }

        public Content setNewCatalogId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNewCatalogId = true;
            newCatalogId_ = value;
            return this;
        }

        // optional string uid = 2;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public Content setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        // optional Ext ext = 3;
        private boolean hasExt;
        private Ext ext_ = null;

        public boolean hasExt() {
            return hasExt;
        }

        public Ext getExt() {
            return ext_;
        }

        public Content setExt(Ext value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExt = true;
            ext_ = value;
            return this;
        }

        // optional bytes cloudTemplate = 4;
        private boolean hasCloudTemplate;
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;

        public boolean hasCloudTemplate() {
            return hasCloudTemplate;
        }

        public ByteStringMicro getCloudTemplate() {
            return cloudTemplate_;
        }

        public Content setCloudTemplate(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCloudTemplate = true;
            cloudTemplate_ = value;
            return this;
        }

        // optional string geo = 5;
        private boolean hasGeo;
        private String geo_ = "";

        public boolean hasGeo() {
            return hasGeo;
        }

        public String getGeo() {
            return geo_;
        }

        public Content setGeo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        // optional int32 pano = 6;
        private boolean hasPano;
        private int pano_ = 0;

        public boolean hasPano() {
            return hasPano;
        }

        public int getPano() {
            return pano_;
        }

        public Content setPano(int value) {
            hasPano = true;
            pano_ = value;
            return this;
        }

        // optional Button button = 7;
        private boolean hasButton;
        private Button button_ = null;

        public boolean hasButton() {
            return hasButton;
        }

        public Button getButton() {
            return button_;
        }

        public Content setButton(Button value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasButton = true;
            button_ = value;
            return this;
        }

        // optional string tel = 8;
        private boolean hasTel;
        private String tel_ = "";

        public boolean hasTel() {
            return hasTel;
        }

        public String getTel() {
            return tel_;
        }

        public Content setTel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        // optional string name = 9;
        private boolean hasName;
        private String name_ = "";

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name_;
        }

        public Content setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional bytes barTemplate = 10;
        private boolean hasBarTemplate;
        private ByteStringMicro barTemplate_ = ByteStringMicro.EMPTY;

        public boolean hasBarTemplate() {
            return hasBarTemplate;
        }

        public ByteStringMicro getBarTemplate() {
            return barTemplate_;
        }

        public Content setBarTemplate(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBarTemplate = true;
            barTemplate_ = value;
            return this;
        }

        // optional bytes dynamicclick = 11;
        private boolean hasDynamicclick;
        private ByteStringMicro dynamicclick_ = ByteStringMicro.EMPTY;

        public boolean hasDynamicclick() {
            return hasDynamicclick;
        }

        public ByteStringMicro getDynamicclick() {
            return dynamicclick_;
        }

        public Content setDynamicclick(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDynamicclick = true;
            dynamicclick_ = value;
            return this;
        }

        // optional string indoorFloor = 12;
        private boolean hasIndoorFloor;
        private String indoorFloor_ = "";

        public boolean hasIndoorFloor() {
            return hasIndoorFloor;
        }

        public String getIndoorFloor() {
            return indoorFloor_;
        }

        public Content setIndoorFloor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIndoorFloor = true;
            indoorFloor_ = value;
            return this;
        }

        // optional string addr = 13;
        private boolean hasAddr;
        private String addr_ = "";

        public boolean hasAddr() {
            return hasAddr;
        }

        public String getAddr() {
            return addr_;
        }

        public Content setAddr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        // optional string aoi = 14;
        private boolean hasAoi;
        private String aoi_ = "";

        public boolean hasAoi() {
            return hasAoi;
        }

        public String getAoi() {
            return aoi_;
        }

        public Content setAoi(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAoi = true;
            aoi_ = value;
            return this;
        }

        // optional string poiTypeText = 15;
        private boolean hasPoiTypeText;
        private String poiTypeText_ = "";

        public boolean hasPoiTypeText() {
            return hasPoiTypeText;
        }

        public String getPoiTypeText() {
            return poiTypeText_;
        }

        public Content setPoiTypeText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPoiTypeText = true;
            poiTypeText_ = value;
            return this;
        }

        // optional int32 poiType = 16; 1: bus station, 3: subway station
        private boolean hasPoiType;
        private int poiType_ = 0;

        public boolean hasPoiType() {
            return hasPoiType;
        }

        public int getPoiType() {
            return poiType_;
        }

        public Content setPoiType(int value) {
            hasPoiType = true;
            poiType_ = value;
            return this;
        }

        // repeated Line lines = 17; the lines stopping at a station
        private List<Line> lines_ = Collections.emptyList();

        public List<Line> getLinesList() {
            return lines_;
        }

        public int getLinesCount() {
            return lines_.size();
        }

        public Content addLines(Line value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (lines_.isEmpty()) {
                lines_ = new ArrayList<Line>();
            }
            lines_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasNewCatalogId()) {
                output.writeString(1, getNewCatalogId());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
            if (hasExt()) {
                output.writeMessage(3, getExt());
            }
            if (hasCloudTemplate()) {
                output.writeBytes(4, getCloudTemplate());
            }
            if (hasGeo()) {
                output.writeString(5, getGeo());
            }
            if (hasPano()) {
                output.writeInt32(6, getPano());
            }
            if (hasButton()) {
                output.writeMessage(7, getButton());
            }
            if (hasTel()) {
                output.writeString(8, getTel());
            }
            if (hasName()) {
                output.writeString(9, getName());
            }
            if (hasBarTemplate()) {
                output.writeBytes(10, getBarTemplate());
            }
            if (hasDynamicclick()) {
                output.writeBytes(11, getDynamicclick());
            }
            if (hasIndoorFloor()) {
                output.writeString(12, getIndoorFloor());
            }
            if (hasAddr()) {
                output.writeString(13, getAddr());
            }
            if (hasAoi()) {
                output.writeString(14, getAoi());
            }
            if (hasPoiTypeText()) {
                output.writeString(15, getPoiTypeText());
            }
            if (hasPoiType()) {
                output.writeInt32(16, getPoiType());
            }
            for (Line line : getLinesList()) {
                output.writeMessage(17, line);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasNewCatalogId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getNewCatalogId());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            if (hasExt()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getExt());
            }
            if (hasCloudTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(4, getCloudTemplate());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getGeo());
            }
            if (hasPano()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getPano());
            }
            if (hasButton()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getButton());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getTel());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getName());
            }
            if (hasBarTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(10, getBarTemplate());
            }
            if (hasDynamicclick()) {
                size += CodedOutputStreamMicro.computeBytesSize(11, getDynamicclick());
            }
            if (hasIndoorFloor()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getIndoorFloor());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getAddr());
            }
            if (hasAoi()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getAoi());
            }
            if (hasPoiTypeText()) {
                size += CodedOutputStreamMicro.computeStringSize(15, getPoiTypeText());
            }
            if (hasPoiType()) {
                size += CodedOutputStreamMicro.computeInt32Size(16, getPoiType());
            }
            for (Line line : getLinesList()) {
                size += CodedOutputStreamMicro.computeMessageSize(17, line);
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
                        setNewCatalogId(input.readString());
                        break;
                    case 18:
                        setUid(input.readString());
                        break;
                    case 26: {
                        Ext value = new Ext();
                        input.readMessage(value);
                        setExt(value);
                        break;
                    }
                    case 34:
                        setCloudTemplate(input.readBytes());
                        break;
                    case 42:
                        setGeo(input.readString());
                        break;
                    case 48:
                        setPano(input.readInt32());
                        break;
                    case 58: {
                        Button value = new Button();
                        input.readMessage(value);
                        setButton(value);
                        break;
                    }
                    case 66:
                        setTel(input.readString());
                        break;
                    case 74:
                        setName(input.readString());
                        break;
                    case 82:
                        setBarTemplate(input.readBytes());
                        break;
                    case 90:
                        setDynamicclick(input.readBytes());
                        break;
                    case 98:
                        setIndoorFloor(input.readString());
                        break;
                    case 106:
                        setAddr(input.readString());
                        break;
                    case 114:
                        setAoi(input.readString());
                        break;
                    case 122:
                        setPoiTypeText(input.readString());
                        break;
                    case 128:
                        setPoiType(input.readInt32());
                        break;
                    case 138: {
                        Line value = new Line();
                        input.readMessage(value);
                        addLines(value);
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

        /** A line stopping at a station: its uid, name and the stop text (direction, hours). */
        public static final class Line extends MessageMicro {
            private boolean hasUid;
            private String uid_ = "";
            private boolean hasName;
            private String name_ = "";
            private boolean hasAddr;
            private String addr_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public Line setUid(String value) {
                hasUid = true;
                uid_ = value;
                return this;
            }

            public boolean hasName() {
                return hasName;
            }

            public String getName() {
                return name_;
            }

            public Line setName(String value) {
                hasName = true;
                name_ = value;
                return this;
            }

            public boolean hasAddr() {
                return hasAddr;
            }

            public String getAddr() {
                return addr_;
            }

            public Line setAddr(String value) {
                hasAddr = true;
                addr_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUid()) {
                    output.writeString(1, getUid());
                }
                if (hasName()) {
                    output.writeString(2, getName());
                }
                if (hasAddr()) {
                    output.writeString(3, getAddr());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getUid());
                }
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getName());
                }
                if (hasAddr()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getAddr());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Line mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setName(input.readString());
                            break;
                        case 26:
                            setAddr(input.readString());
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

        public static final class Ext extends MessageMicro {

            // optional DetailInfo detailInfo = 1;
            private boolean hasDetailInfo;
            private DetailInfo detailInfo_ = null;

            public boolean hasDetailInfo() {
                return hasDetailInfo;
            }

            public DetailInfo getDetailInfo() {
                return detailInfo_;
            }

            public Ext setDetailInfo(DetailInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasDetailInfo = true;
                detailInfo_ = value;
                return this;
            }

            // optional string srcName = 2;
            private boolean hasSrcName;
            private String srcName_ = "";

            public boolean hasSrcName() {
                return hasSrcName;
            }

            public String getSrcName() {
                return srcName_;
            }

            public Ext setSrcName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasSrcName = true;
                srcName_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDetailInfo()) {
                    output.writeMessage(1, getDetailInfo());
                }
                if (hasSrcName()) {
                    output.writeString(2, getSrcName());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDetailInfo()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getDetailInfo());
                }
                if (hasSrcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getSrcName());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            DetailInfo value = new DetailInfo();
                            input.readMessage(value);
                            setDetailInfo(value);
                            break;
                        }
                        case 18:
                            setSrcName(input.readString());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class DetailInfo extends MessageMicro {

                // optional string priceText = 1;
                private boolean hasPriceText;
                private String priceText_ = "";

                public boolean hasPriceText() {
                    return hasPriceText;
                }

                public String getPriceText() {
                    return priceText_;
                }

                public DetailInfo setPriceText(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasPriceText = true;
                    priceText_ = value;
                    return this;
                }

                // optional string overallRating = 2;
                private boolean hasOverallRating;
                private String overallRating_ = "";

                public boolean hasOverallRating() {
                    return hasOverallRating;
                }

                public String getOverallRating() {
                    return overallRating_;
                }

                public DetailInfo setOverallRating(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasOverallRating = true;
                    overallRating_ = value;
                    return this;
                }

                // optional string tag = 3;
                private boolean hasTag;
                private String tag_ = "";

                public boolean hasTag() {
                    return hasTag;
                }

                public String getTag() {
                    return tag_;
                }

                public DetailInfo setTag(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasTag = true;
                    tag_ = value;
                    return this;
                }

                // optional LbcBusinessVip lbcBusinessVip = 4;
                private boolean hasLbcBusinessVip;
                private LbcBusinessVip lbcBusinessVip_ = null;

                public boolean hasLbcBusinessVip() {
                    return hasLbcBusinessVip;
                }

                public LbcBusinessVip getLbcBusinessVip() {
                    return lbcBusinessVip_;
                }

                public DetailInfo setLbcBusinessVip(LbcBusinessVip value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasLbcBusinessVip = true;
                    lbcBusinessVip_ = value;
                    return this;
                }

                // optional Mbc mbc = 5;
                private boolean hasMbc;
                private Mbc mbc_ = null;

                public boolean hasMbc() {
                    return hasMbc;
                }

                public Mbc getMbc() {
                    return mbc_;
                }

                public DetailInfo setMbc(Mbc value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasMbc = true;
                    mbc_ = value;
                    return this;
                }

                // optional Upperleftcorner upperleftcorner = 6;
                private boolean hasUpperleftcorner;
                private Upperleftcorner upperleftcorner_ = null;

                public boolean hasUpperleftcorner() {
                    return hasUpperleftcorner;
                }

                public Upperleftcorner getUpperleftcorner() {
                    return upperleftcorner_;
                }

                public DetailInfo setUpperleftcorner(Upperleftcorner value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasUpperleftcorner = true;
                    upperleftcorner_ = value;
                    return this;
                }

                // optional string name = 7;
                private boolean hasName;
                private String name_ = "";

                public boolean hasName() {
                    return hasName;
                }

                public String getName() {
                    return name_;
                }

                public DetailInfo setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                // optional string poiAddress = 8;
                private boolean hasPoiAddress;
                private String poiAddress_ = "";

                public boolean hasPoiAddress() {
                    return hasPoiAddress;
                }

                public String getPoiAddress() {
                    return poiAddress_;
                }

                public DetailInfo setPoiAddress(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasPoiAddress = true;
                    poiAddress_ = value;
                    return this;
                }

                // optional string guide = 9;
                private boolean hasGuide;
                private String guide_ = "";

                public boolean hasGuide() {
                    return hasGuide;
                }

                public String getGuide() {
                    return guide_;
                }

                public DetailInfo setGuide(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasGuide = true;
                    guide_ = value;
                    return this;
                }

                // optional BookInfo bookInfo = 10;
                private boolean hasBookInfo;
                private BookInfo bookInfo_ = null;

                public boolean hasBookInfo() {
                    return hasBookInfo;
                }

                public BookInfo getBookInfo() {
                    return bookInfo_;
                }

                public DetailInfo setBookInfo(BookInfo value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasBookInfo = true;
                    bookInfo_ = value;
                    return this;
                }

                // optional string wapBookable = 11;
                private boolean hasWapBookable;
                private String wapBookable_ = "";

                public boolean hasWapBookable() {
                    return hasWapBookable;
                }

                public String getWapBookable() {
                    return wapBookable_;
                }

                public DetailInfo setWapBookable(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasWapBookable = true;
                    wapBookable_ = value;
                    return this;
                }

                // optional Meishipaihao meishipaihao = 12;
                private boolean hasMeishipaihao;
                private Meishipaihao meishipaihao_ = null;

                public boolean hasMeishipaihao() {
                    return hasMeishipaihao;
                }

                public Meishipaihao getMeishipaihao() {
                    return meishipaihao_;
                }

                public DetailInfo setMeishipaihao(Meishipaihao value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasMeishipaihao = true;
                    meishipaihao_ = value;
                    return this;
                }

                // optional string recReason = 13;
                private boolean hasRecReason;
                private String recReason_ = "";

                public boolean hasRecReason() {
                    return hasRecReason;
                }

                public String getRecReason() {
                    return recReason_;
                }

                public DetailInfo setRecReason(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasRecReason = true;
                    recReason_ = value;
                    return this;
                }

                // repeated string flag = 14;
                private List<String> flag_ = Collections.emptyList();

                public List<String> getFlagList() {
                    return flag_;
                }

                public int getFlagCount() {
                    return flag_.size();
                }

                public String getFlag(int index) {
                    return flag_.get(index);
                }

                public DetailInfo addFlag(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (flag_.isEmpty()) {
                        flag_ = new ArrayList<String>();
                    }
                    flag_.add(value);
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasPriceText()) {
                        output.writeString(1, getPriceText());
                    }
                    if (hasOverallRating()) {
                        output.writeString(2, getOverallRating());
                    }
                    if (hasTag()) {
                        output.writeString(3, getTag());
                    }
                    if (hasLbcBusinessVip()) {
                        output.writeMessage(4, getLbcBusinessVip());
                    }
                    if (hasMbc()) {
                        output.writeMessage(5, getMbc());
                    }
                    if (hasUpperleftcorner()) {
                        output.writeMessage(6, getUpperleftcorner());
                    }
                    if (hasName()) {
                        output.writeString(7, getName());
                    }
                    if (hasPoiAddress()) {
                        output.writeString(8, getPoiAddress());
                    }
                    if (hasGuide()) {
                        output.writeString(9, getGuide());
                    }
                    if (hasBookInfo()) {
                        output.writeMessage(10, getBookInfo());
                    }
                    if (hasWapBookable()) {
                        output.writeString(11, getWapBookable());
                    }
                    if (hasMeishipaihao()) {
                        output.writeMessage(12, getMeishipaihao());
                    }
                    if (hasRecReason()) {
                        output.writeString(13, getRecReason());
                    }
                    for (String element : getFlagList()) {
                        output.writeString(14, element);
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasPriceText()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getPriceText());
                    }
                    if (hasOverallRating()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getOverallRating());
                    }
                    if (hasTag()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getTag());
                    }
                    if (hasLbcBusinessVip()) {
                        size += CodedOutputStreamMicro.computeMessageSize(4, getLbcBusinessVip());
                    }
                    if (hasMbc()) {
                        size += CodedOutputStreamMicro.computeMessageSize(5, getMbc());
                    }
                    if (hasUpperleftcorner()) {
                        size += CodedOutputStreamMicro.computeMessageSize(6, getUpperleftcorner());
                    }
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(7, getName());
                    }
                    if (hasPoiAddress()) {
                        size += CodedOutputStreamMicro.computeStringSize(8, getPoiAddress());
                    }
                    if (hasGuide()) {
                        size += CodedOutputStreamMicro.computeStringSize(9, getGuide());
                    }
                    if (hasBookInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(10, getBookInfo());
                    }
                    if (hasWapBookable()) {
                        size += CodedOutputStreamMicro.computeStringSize(11, getWapBookable());
                    }
                    if (hasMeishipaihao()) {
                        size += CodedOutputStreamMicro.computeMessageSize(12, getMeishipaihao());
                    }
                    if (hasRecReason()) {
                        size += CodedOutputStreamMicro.computeStringSize(13, getRecReason());
                    }
                    for (String element : getFlagList()) {
                        size += CodedOutputStreamMicro.computeStringSize(14, element);
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public DetailInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setPriceText(input.readString());
                                break;
                            case 18:
                                setOverallRating(input.readString());
                                break;
                            case 26:
                                setTag(input.readString());
                                break;
                            case 34: {
                                LbcBusinessVip value = new LbcBusinessVip();
                                input.readMessage(value);
                                setLbcBusinessVip(value);
                                break;
                            }
                            case 42: {
                                Mbc value = new Mbc();
                                input.readMessage(value);
                                setMbc(value);
                                break;
                            }
                            case 50: {
                                Upperleftcorner value = new Upperleftcorner();
                                input.readMessage(value);
                                setUpperleftcorner(value);
                                break;
                            }
                            case 58:
                                setName(input.readString());
                                break;
                            case 66:
                                setPoiAddress(input.readString());
                                break;
                            case 74:
                                setGuide(input.readString());
                                break;
                            case 82: {
                                BookInfo value = new BookInfo();
                                input.readMessage(value);
                                setBookInfo(value);
                                break;
                            }
                            case 90:
                                setWapBookable(input.readString());
                                break;
                            case 98: {
                                Meishipaihao value = new Meishipaihao();
                                input.readMessage(value);
                                setMeishipaihao(value);
                                break;
                            }
                            case 106:
                                setRecReason(input.readString());
                                break;
                            case 114:
                                addFlag(input.readString());
                                break;
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public static final class BookInfo extends MessageMicro {

                    // optional Coms coms = 1;
                    private boolean hasComs;
                    private Coms coms_ = null;

                    public boolean hasComs() {
                        return hasComs;
                    }

                    public Coms getComs() {
                        return coms_;
                    }

                    public BookInfo setComs(Coms value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasComs = true;
                        coms_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasComs()) {
                            output.writeMessage(1, getComs());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasComs()) {
                            size += CodedOutputStreamMicro.computeMessageSize(1, getComs());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public BookInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: {
                                    Coms value = new Coms();
                                    input.readMessage(value);
                                    setComs(value);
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

                    public static final class Coms extends MessageMicro {

                        // optional string content = 1;
                        private boolean hasContent;
                        private String content_ = "";

                        public boolean hasContent() {
                            return hasContent;
                        }

                        public String getContent() {
                            return content_;
                        }

                        public Coms setContent(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasContent = true;
                            content_ = value;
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

                        public Coms setTitle(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasTitle = true;
                            title_ = value;
                            return this;
                        }

                        // optional string type = 3;
                        private boolean hasType;
                        private String type_ = "";

                        public boolean hasType() {
                            return hasType;
                        }

                        public String getType() {
                            return type_;
                        }

                        public Coms setType(String value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            hasType = true;
                            type_ = value;
                            return this;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasContent()) {
                                output.writeString(1, getContent());
                            }
                            if (hasTitle()) {
                                output.writeString(2, getTitle());
                            }
                            if (hasType()) {
                                output.writeString(3, getType());
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getContent());
                            }
                            if (hasTitle()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
                            }
                            if (hasType()) {
                                size += CodedOutputStreamMicro.computeStringSize(3, getType());
                            }
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public Coms mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10:
                                        setContent(input.readString());
                                        break;
                                    case 18:
                                        setTitle(input.readString());
                                        break;
                                    case 26:
                                        setType(input.readString());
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

                public static final class LbcBusinessVip extends MessageMicro {

                    // optional string comment = 1;
                    private boolean hasComment;
                    private String comment_ = "";

                    public boolean hasComment() {
                        return hasComment;
                    }

                    public String getComment() {
                        return comment_;
                    }

                    public LbcBusinessVip setComment(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasComment = true;
                        comment_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasComment()) {
                            output.writeString(1, getComment());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasComment()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getComment());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public LbcBusinessVip mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setComment(input.readString());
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

                public static final class Mbc extends MessageMicro {

                    // optional string markv = 1;
                    private boolean hasMarkv;
                    private String markv_ = "";

                    public boolean hasMarkv() {
                        return hasMarkv;
                    }

                    public String getMarkv() {
                        return markv_;
                    }

                    public Mbc setMarkv(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasMarkv = true;
                        markv_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasMarkv()) {
                            output.writeString(1, getMarkv());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasMarkv()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getMarkv());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Mbc mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setMarkv(input.readString());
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

                public static final class Upperleftcorner extends MessageMicro {

                    // optional int32 resourceId = 1;
                    private boolean hasResourceId;
                    private int resourceId_ = 0;

                    public boolean hasResourceId() {
                        return hasResourceId;
                    }

                    public int getResourceId() {
                        return resourceId_;
                    }

                    public Upperleftcorner setResourceId(int value) {
                        hasResourceId = true;
                        resourceId_ = value;
                        return this;
                    }

                    // optional string resourceUrl = 2;
                    private boolean hasResourceUrl;
                    private String resourceUrl_ = "";

                    public boolean hasResourceUrl() {
                        return hasResourceUrl;
                    }

                    public String getResourceUrl() {
                        return resourceUrl_;
                    }

                    public Upperleftcorner setResourceUrl(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasResourceUrl = true;
                        resourceUrl_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasResourceId()) {
                            output.writeInt32(1, getResourceId());
                        }
                        if (hasResourceUrl()) {
                            output.writeString(2, getResourceUrl());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasResourceId()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getResourceId());
                        }
                        if (hasResourceUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(2, getResourceUrl());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Upperleftcorner mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    setResourceId(input.readInt32());
                                    break;
                                case 18:
                                    setResourceUrl(input.readString());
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

                public static final class Meishipaihao extends MessageMicro {

                    // optional int32 isOk = 1;
                    private boolean hasIsOk;
                    private int isOk_ = 0;

                    public boolean hasIsOk() {
                        return hasIsOk;
                    }

                    public int getIsOk() {
                        return isOk_;
                    }

                    public Meishipaihao setIsOk(int value) {
                        hasIsOk = true;
                        isOk_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasIsOk()) {
                            output.writeInt32(1, getIsOk());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasIsOk()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getIsOk());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Meishipaihao mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    setIsOk(input.readInt32());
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

        public static final class Button extends MessageMicro {

            // optional string title = 1;
            private boolean hasTitle;
            private String title_ = "";

            public boolean hasTitle() {
                return hasTitle;
            }

            public String getTitle() {
                return title_;
            }

            public Button setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            // optional string type = 2;
            private boolean hasType;
            private String type_ = "";

            public boolean hasType() {
                return hasType;
            }

            public String getType() {
                return type_;
            }

            public Button setType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasType = true;
                type_ = value;
                return this;
            }

            // optional string content = 3;
            private boolean hasContent;
            private String content_ = "";

            public boolean hasContent() {
                return hasContent;
            }

            public String getContent() {
                return content_;
            }

            public Button setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasContent = true;
                content_ = value;
                return this;
            }

            // optional string iconUrl = 4;
            private boolean hasIconUrl;
            private String iconUrl_ = "";

            public boolean hasIconUrl() {
                return hasIconUrl;
            }

            public String getIconUrl() {
                return iconUrl_;
            }

            public Button setIconUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasIconUrl = true;
                iconUrl_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTitle()) {
                    output.writeString(1, getTitle());
                }
                if (hasType()) {
                    output.writeString(2, getType());
                }
                if (hasContent()) {
                    output.writeString(3, getContent());
                }
                if (hasIconUrl()) {
                    output.writeString(4, getIconUrl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                }
                if (hasType()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getType());
                }
                if (hasContent()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getContent());
                }
                if (hasIconUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getIconUrl());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Button mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setTitle(input.readString());
                            break;
                        case 18:
                            setType(input.readString());
                            break;
                        case 26:
                            setContent(input.readString());
                            break;
                        case 34:
                            setIconUrl(input.readString());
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

    public static final class Option extends MessageMicro {

        // optional string ldata = 1;
        private boolean hasLdata;
        private String ldata_ = "";

        public boolean hasLdata() {
            return hasLdata;
        }

        public String getLdata() {
            return ldata_;
        }

        public Option setLdata(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLdata = true;
            ldata_ = value;
            return this;
        }

        // optional string regionType = 2;
        private boolean hasRegionType;
        private String regionType_ = "";

        public boolean hasRegionType() {
            return hasRegionType;
        }

        public String getRegionType() {
            return regionType_;
        }

        public Option setRegionType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRegionType = true;
            regionType_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLdata()) {
                output.writeString(1, getLdata());
            }
            if (hasRegionType()) {
                output.writeString(2, getRegionType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLdata()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLdata());
            }
            if (hasRegionType()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getRegionType());
            }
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
                    case 10:
                        setLdata(input.readString());
                        break;
                    case 18:
                        setRegionType(input.readString());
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
