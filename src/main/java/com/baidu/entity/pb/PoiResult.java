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

/** POI search result: the places found, the city, paging option and extras. */
public final class PoiResult extends MessageMicro {

    // repeated Addrs addrs = 1;
    private List<Addrs> addrs_ = Collections.emptyList();

    public List<Addrs> getAddrsList() {
        return addrs_;
    }

    public int getAddrsCount() {
        return addrs_.size();
    }

    public Addrs getAddrs(int index) {
        return addrs_.get(index);
    }

    public PoiResult addAddrs(Addrs value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (addrs_.isEmpty()) {
            addrs_ = new ArrayList<Addrs>();
        }
        addrs_.add(value);
        return this;
    }

    // repeated Ads ads = 2;
    private List<Ads> ads_ = Collections.emptyList();

    public List<Ads> getAdsList() {
        return ads_;
    }

    public int getAdsCount() {
        return ads_.size();
    }

    public Ads getAds(int index) {
        return ads_.get(index);
    }

    public PoiResult addAds(Ads value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (ads_.isEmpty()) {
            ads_ = new ArrayList<Ads>();
        }
        ads_.add(value);
        return this;
    }

    // optional AdsExtInfo adsExtInfo = 3;
    private boolean hasAdsExtInfo;
    private AdsExtInfo adsExtInfo_ = null;

    public boolean hasAdsExtInfo() {
        return hasAdsExtInfo;
    }

    public AdsExtInfo getAdsExtInfo() {
        return adsExtInfo_;
    }

    public PoiResult setAdsExtInfo(AdsExtInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasAdsExtInfo = true;
        adsExtInfo_ = value;
        return this;
    }

    // optional BrandBar brandBar = 4;
    private boolean hasBrandBar;
    private BrandBar brandBar_ = null;

    public boolean hasBrandBar() {
        return hasBrandBar;
    }

    public BrandBar getBrandBar() {
        return brandBar_;
    }

    public PoiResult setBrandBar(BrandBar value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasBrandBar = true;
        brandBar_ = value;
        return this;
    }

    // repeated Children children = 5;
    private List<Children> children_ = Collections.emptyList();

    public List<Children> getChildrenList() {
        return children_;
    }

    public int getChildrenCount() {
        return children_.size();
    }

    public Children getChildren(int index) {
        return children_.get(index);
    }

    public PoiResult addChildren(Children value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (children_.isEmpty()) {
            children_ = new ArrayList<Children>();
        }
        children_.add(value);
        return this;
    }

    // repeated Contents contents = 6;
    private List<Contents> contents_ = Collections.emptyList();

    public List<Contents> getContentsList() {
        return contents_;
    }

    public int getContentsCount() {
        return contents_.size();
    }

    public Contents getContents(int index) {
        return contents_.get(index);
    }

    public PoiResult addContents(Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (contents_.isEmpty()) {
            contents_ = new ArrayList<Contents>();
        }
        contents_.add(value);
        return this;
    }

    // optional CorrectionInfo correctionInfo = 7;
    private boolean hasCorrectionInfo;
    private CorrectionInfo correctionInfo_ = null;

    public boolean hasCorrectionInfo() {
        return hasCorrectionInfo;
    }

    public CorrectionInfo getCorrectionInfo() {
        return correctionInfo_;
    }

    public PoiResult setCorrectionInfo(CorrectionInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasCorrectionInfo = true;
        correctionInfo_ = value;
        return this;
    }

    // optional CurrentCity currentCity = 8;
    private boolean hasCurrentCity;
    private CurrentCity currentCity_ = null;

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    public CurrentCity getCurrentCity() {
        return currentCity_;
    }

    public PoiResult setCurrentCity(CurrentCity value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasCurrentCity = true;
        currentCity_ = value;
        return this;
    }

    // repeated GuideTag guideTag = 9;
    private List<GuideTag> guideTag_ = Collections.emptyList();

    public List<GuideTag> getGuideTagList() {
        return guideTag_;
    }

    public int getGuideTagCount() {
        return guideTag_.size();
    }

    public GuideTag getGuideTag(int index) {
        return guideTag_.get(index);
    }

    public PoiResult addGuideTag(GuideTag value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (guideTag_.isEmpty()) {
            guideTag_ = new ArrayList<GuideTag>();
        }
        guideTag_.add(value);
        return this;
    }

    // optional bytes imgeExt = 10;
    private boolean hasImgeExt;
    private ByteStringMicro imgeExt_ = ByteStringMicro.EMPTY;

    public boolean hasImgeExt() {
        return hasImgeExt;
    }

    public ByteStringMicro getImgeExt() {
        return imgeExt_;
    }

    public PoiResult setImgeExt(ByteStringMicro value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasImgeExt = true;
        imgeExt_ = value;
        return this;
    }

    // optional Option option = 11;
    private boolean hasOption;
    private Option option_ = null;

    public boolean hasOption() {
        return hasOption;
    }

    public Option getOption() {
        return option_;
    }

    public PoiResult setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    // optional PlaceInfo placeInfo = 12;
    private boolean hasPlaceInfo;
    private PlaceInfo placeInfo_ = null;

    public boolean hasPlaceInfo() {
        return hasPlaceInfo;
    }

    public PlaceInfo getPlaceInfo() {
        return placeInfo_;
    }

    public PoiResult setPlaceInfo(PlaceInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasPlaceInfo = true;
        placeInfo_ = value;
        return this;
    }

    // optional PreviousCity previousCity = 13;
    private boolean hasPreviousCity;
    private PreviousCity previousCity_ = null;

    public boolean hasPreviousCity() {
        return hasPreviousCity;
    }

    public PreviousCity getPreviousCity() {
        return previousCity_;
    }

    public PoiResult setPreviousCity(PreviousCity value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasPreviousCity = true;
        previousCity_ = value;
        return this;
    }

    // optional Recommend recommend = 14;
    private boolean hasRecommend;
    private Recommend recommend_ = null;

    public boolean hasRecommend() {
        return hasRecommend;
    }

    public Recommend getRecommend() {
        return recommend_;
    }

    public PoiResult setRecommend(Recommend value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasRecommend = true;
        recommend_ = value;
        return this;
    }

    // repeated SuggestQuery suggestQuery = 15;
    private List<SuggestQuery> suggestQuery_ = Collections.emptyList();

    public List<SuggestQuery> getSuggestQueryList() {
        return suggestQuery_;
    }

    public int getSuggestQueryCount() {
        return suggestQuery_.size();
    }

    public SuggestQuery getSuggestQuery(int index) {
        return suggestQuery_.get(index);
    }

    public PoiResult addSuggestQuery(SuggestQuery value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (suggestQuery_.isEmpty()) {
            suggestQuery_ = new ArrayList<SuggestQuery>();
        }
        suggestQuery_.add(value);
        return this;
    }

    // optional int32 carPreload = 16;
    private boolean hasCarPreload;
    private int carPreload_ = 0;

    public boolean hasCarPreload() {
        return hasCarPreload;
    }

    public int getCarPreload() {
        return carPreload_;
    }

    public PoiResult setCarPreload(int value) {
        hasCarPreload = true;
        carPreload_ = value;
        return this;
    }

    // optional int32 offline = 17;
    private boolean hasOffline;
    private int offline_ = 0;

    public boolean hasOffline() {
        return hasOffline;
    }

    public int getOffline() {
        return offline_;
    }

    public PoiResult setOffline(int value) {
        hasOffline = true;
        offline_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Addrs element : getAddrsList()) {
            output.writeMessage(1, element);
        }
        for (Ads element : getAdsList()) {
            output.writeMessage(2, element);
        }
        if (hasAdsExtInfo()) {
            output.writeMessage(3, getAdsExtInfo());
        }
        if (hasBrandBar()) {
            output.writeMessage(4, getBrandBar());
        }
        for (Children element : getChildrenList()) {
            output.writeMessage(5, element);
        }
        for (Contents element : getContentsList()) {
            output.writeMessage(6, element);
        }
        if (hasCorrectionInfo()) {
            output.writeMessage(7, getCorrectionInfo());
        }
        if (hasCurrentCity()) {
            output.writeMessage(8, getCurrentCity());
        }
        for (GuideTag element : getGuideTagList()) {
            output.writeMessage(9, element);
        }
        if (hasImgeExt()) {
            output.writeBytes(10, getImgeExt());
        }
        if (hasOption()) {
            output.writeMessage(11, getOption());
        }
        if (hasPlaceInfo()) {
            output.writeMessage(12, getPlaceInfo());
        }
        if (hasPreviousCity()) {
            output.writeMessage(13, getPreviousCity());
        }
        if (hasRecommend()) {
            output.writeMessage(14, getRecommend());
        }
        for (SuggestQuery element : getSuggestQueryList()) {
            output.writeMessage(15, element);
        }
        if (hasCarPreload()) {
            output.writeInt32(16, getCarPreload());
        }
        if (hasOffline()) {
            output.writeInt32(17, getOffline());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Addrs element : getAddrsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        for (Ads element : getAdsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, element);
        }
        if (hasAdsExtInfo()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getAdsExtInfo());
        }
        if (hasBrandBar()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getBrandBar());
        }
        for (Children element : getChildrenList()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, element);
        }
        for (Contents element : getContentsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, element);
        }
        if (hasCorrectionInfo()) {
            size += CodedOutputStreamMicro.computeMessageSize(7, getCorrectionInfo());
        }
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(8, getCurrentCity());
        }
        for (GuideTag element : getGuideTagList()) {
            size += CodedOutputStreamMicro.computeMessageSize(9, element);
        }
        if (hasImgeExt()) {
            size += CodedOutputStreamMicro.computeBytesSize(10, getImgeExt());
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(11, getOption());
        }
        if (hasPlaceInfo()) {
            size += CodedOutputStreamMicro.computeMessageSize(12, getPlaceInfo());
        }
        if (hasPreviousCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(13, getPreviousCity());
        }
        if (hasRecommend()) {
            size += CodedOutputStreamMicro.computeMessageSize(14, getRecommend());
        }
        for (SuggestQuery element : getSuggestQueryList()) {
            size += CodedOutputStreamMicro.computeMessageSize(15, element);
        }
        if (hasCarPreload()) {
            size += CodedOutputStreamMicro.computeInt32Size(16, getCarPreload());
        }
        if (hasOffline()) {
            size += CodedOutputStreamMicro.computeInt32Size(17, getOffline());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public PoiResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Addrs value = new Addrs();
                    input.readMessage(value);
                    addAddrs(value);
                    break;
                }
                case 18: {
                    Ads value = new Ads();
                    input.readMessage(value);
                    addAds(value);
                    break;
                }
                case 26: {
                    AdsExtInfo value = new AdsExtInfo();
                    input.readMessage(value);
                    setAdsExtInfo(value);
                    break;
                }
                case 34: {
                    BrandBar value = new BrandBar();
                    input.readMessage(value);
                    setBrandBar(value);
                    break;
                }
                case 42: {
                    Children value = new Children();
                    input.readMessage(value);
                    addChildren(value);
                    break;
                }
                case 50: {
                    Contents value = new Contents();
                    input.readMessage(value);
                    addContents(value);
                    break;
                }
                case 58: {
                    CorrectionInfo value = new CorrectionInfo();
                    input.readMessage(value);
                    setCorrectionInfo(value);
                    break;
                }
                case 66: {
                    CurrentCity value = new CurrentCity();
                    input.readMessage(value);
                    setCurrentCity(value);
                    break;
                }
                case 74: {
                    GuideTag value = new GuideTag();
                    input.readMessage(value);
                    addGuideTag(value);
                    break;
                }
                case 82:
                    setImgeExt(input.readBytes());
                    break;
                case 90: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                case 98: {
                    PlaceInfo value = new PlaceInfo();
                    input.readMessage(value);
                    setPlaceInfo(value);
                    break;
                }
                case 106: {
                    PreviousCity value = new PreviousCity();
                    input.readMessage(value);
                    setPreviousCity(value);
                    break;
                }
                case 114: {
                    Recommend value = new Recommend();
                    input.readMessage(value);
                    setRecommend(value);
                    break;
                }
                case 122: {
                    SuggestQuery value = new SuggestQuery();
                    input.readMessage(value);
                    addSuggestQuery(value);
                    break;
                }
                case 128:
                    setCarPreload(input.readInt32());
                    break;
                case 136:
                    setOffline(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PoiResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (PoiResult) new PoiResult().mergeFrom(data);
    }

    public static final class Ads extends MessageMicro {

        // optional AdsInfo adsInfo = 1;
        private boolean hasAdsInfo;
        private AdsInfo adsInfo_ = null;

        public boolean hasAdsInfo() {
            return hasAdsInfo;
        }

        public AdsInfo getAdsInfo() {
            return adsInfo_;
        }

        public Ads setAdsInfo(AdsInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAdsInfo = true;
            adsInfo_ = value;
            return this;
        }

        // optional AdsExt adsExt = 2;
        private boolean hasAdsExt;
        private AdsExt adsExt_ = null;

        public boolean hasAdsExt() {
            return hasAdsExt;
        }

        public AdsExt getAdsExt() {
            return adsExt_;
        }

        public Ads setAdsExt(AdsExt value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAdsExt = true;
            adsExt_ = value;
            return this;
        }

        // optional int32 type = 3;
        private boolean hasType;
        private int type_ = 0;

        public boolean hasType() {
            return hasType;
        }

        public int getType() {
            return type_;
        }

        public Ads setType(int value) {
            hasType = true;
            type_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAdsInfo()) {
                output.writeMessage(1, getAdsInfo());
            }
            if (hasAdsExt()) {
                output.writeMessage(2, getAdsExt());
            }
            if (hasType()) {
                output.writeInt32(3, getType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAdsInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getAdsInfo());
            }
            if (hasAdsExt()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getAdsExt());
            }
            if (hasType()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Ads mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        AdsInfo value = new AdsInfo();
                        input.readMessage(value);
                        setAdsInfo(value);
                        break;
                    }
                    case 18: {
                        AdsExt value = new AdsExt();
                        input.readMessage(value);
                        setAdsExt(value);
                        break;
                    }
                    case 24:
                        setType(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class AdsInfo extends MessageMicro {

            // optional AdsMain adsMain = 1;
            private boolean hasAdsMain;
            private AdsMain adsMain_ = null;

            public boolean hasAdsMain() {
                return hasAdsMain;
            }

            public AdsMain getAdsMain() {
                return adsMain_;
            }

            public AdsInfo setAdsMain(AdsMain value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasAdsMain = true;
                adsMain_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasAdsMain()) {
                    output.writeMessage(1, getAdsMain());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasAdsMain()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getAdsMain());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public AdsInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            AdsMain value = new AdsMain();
                            input.readMessage(value);
                            setAdsMain(value);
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

            public static final class AdsMain extends MessageMicro {

                // optional string url = 1;
                private boolean hasUrl;
                private String url_ = "";

                public boolean hasUrl() {
                    return hasUrl;
                }

                public String getUrl() {
                    return url_;
                }

                public AdsMain setUrl(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasUrl = true;
                    url_ = value;
                    return this;
                }

                // optional string name = 2;
                private boolean hasName;
                private String name_ = "";

                public boolean hasName() {
                    return hasName;
                }

                public String getName() {
                    return name_;
                }

                public AdsMain setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                // optional string addr = 3;
                private boolean hasAddr;
                private String addr_ = "";

                public boolean hasAddr() {
                    return hasAddr;
                }

                public String getAddr() {
                    return addr_;
                }

                public AdsMain setAddr(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasAddr = true;
                    addr_ = value;
                    return this;
                }

                // optional int32 style = 4;
                private boolean hasStyle;
                private int style_ = 0;

                public boolean hasStyle() {
                    return hasStyle;
                }

                public int getStyle() {
                    return style_;
                }

                public AdsMain setStyle(int value) {
                    hasStyle = true;
                    style_ = value;
                    return this;
                }

                // optional string pic = 5;
                private boolean hasPic;
                private String pic_ = "";

                public boolean hasPic() {
                    return hasPic;
                }

                public String getPic() {
                    return pic_;
                }

                public AdsMain setPic(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasPic = true;
                    pic_ = value;
                    return this;
                }

                // optional string brief = 6;
                private boolean hasBrief;
                private String brief_ = "";

                public boolean hasBrief() {
                    return hasBrief;
                }

                public String getBrief() {
                    return brief_;
                }

                public AdsMain setBrief(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasBrief = true;
                    brief_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasUrl()) {
                        output.writeString(1, getUrl());
                    }
                    if (hasName()) {
                        output.writeString(2, getName());
                    }
                    if (hasAddr()) {
                        output.writeString(3, getAddr());
                    }
                    if (hasStyle()) {
                        output.writeInt32(4, getStyle());
                    }
                    if (hasPic()) {
                        output.writeString(5, getPic());
                    }
                    if (hasBrief()) {
                        output.writeString(6, getBrief());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasUrl()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
                    }
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getName());
                    }
                    if (hasAddr()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getAddr());
                    }
                    if (hasStyle()) {
                        size += CodedOutputStreamMicro.computeInt32Size(4, getStyle());
                    }
                    if (hasPic()) {
                        size += CodedOutputStreamMicro.computeStringSize(5, getPic());
                    }
                    if (hasBrief()) {
                        size += CodedOutputStreamMicro.computeStringSize(6, getBrief());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public AdsMain mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setUrl(input.readString());
                                break;
                            case 18:
                                setName(input.readString());
                                break;
                            case 26:
                                setAddr(input.readString());
                                break;
                            case 32:
                                setStyle(input.readInt32());
                                break;
                            case 42:
                                setPic(input.readString());
                                break;
                            case 50:
                                setBrief(input.readString());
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

        public static final class AdsExt extends MessageMicro {

            // optional string inTimeSign = 1;
            private boolean hasInTimeSign;
            private String inTimeSign_ = "";

            public boolean hasInTimeSign() {
                return hasInTimeSign;
            }

            public String getInTimeSign() {
                return inTimeSign_;
            }

            public AdsExt setInTimeSign(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasInTimeSign = true;
                inTimeSign_ = value;
                return this;
            }

            // optional string adsLogs = 2;
            private boolean hasAdsLogs;
            private String adsLogs_ = "";

            public boolean hasAdsLogs() {
                return hasAdsLogs;
            }

            public String getAdsLogs() {
                return adsLogs_;
            }

            public AdsExt setAdsLogs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasAdsLogs = true;
                adsLogs_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasInTimeSign()) {
                    output.writeString(1, getInTimeSign());
                }
                if (hasAdsLogs()) {
                    output.writeString(2, getAdsLogs());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasInTimeSign()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getInTimeSign());
                }
                if (hasAdsLogs()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getAdsLogs());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public AdsExt mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setInTimeSign(input.readString());
                            break;
                        case 18:
                            setAdsLogs(input.readString());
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

    public static final class Children extends MessageMicro {

        // repeated Contents childrenContent = 1;
        private List<Contents> childrenContent_ = Collections.emptyList();

        public List<Contents> getChildrenContentList() {
            return childrenContent_;
        }

        public int getChildrenContentCount() {
            return childrenContent_.size();
        }

        public Contents getChildrenContent(int index) {
            return childrenContent_.get(index);
        }

        public Children addChildrenContent(Contents value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (childrenContent_.isEmpty()) {
                childrenContent_ = new ArrayList<Contents>();
            }
            childrenContent_.add(value);
            return this;
        }

        // optional string faterId = 2;
        private boolean hasFaterId;
        private String faterId_ = "";

        public boolean hasFaterId() {
            return hasFaterId;
        }

        public String getFaterId() {
            return faterId_;
        }

        public Children setFaterId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFaterId = true;
            faterId_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Contents element : getChildrenContentList()) {
                output.writeMessage(1, element);
            }
            if (hasFaterId()) {
                output.writeString(2, getFaterId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Contents element : getChildrenContentList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasFaterId()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getFaterId());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Children mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Contents value = new Contents();
                        input.readMessage(value);
                        addChildrenContent(value);
                        break;
                    }
                    case 18:
                        setFaterId(input.readString());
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

    public static final class Contents extends MessageMicro {

        // optional Ext ext = 1;
        private boolean hasExt;
        private Ext ext_ = null;

        public boolean hasExt() {
            return hasExt;
        }

        public Ext getExt() {
            return ext_;
        }

        public Contents setExt(Ext value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExt = true;
            ext_ = value;
            return this;
        }

        // optional string indoorFloor = 2;
        private boolean hasIndoorFloor;
        private String indoorFloor_ = "";

        public boolean hasIndoorFloor() {
            return hasIndoorFloor;
        }

        public String getIndoorFloor() {
            return indoorFloor_;
        }

        public Contents setIndoorFloor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIndoorFloor = true;
            indoorFloor_ = value;
            return this;
        }

        // optional string indoorParentUid = 3;
        private boolean hasIndoorParentUid;
        private String indoorParentUid_ = "";

        public boolean hasIndoorParentUid() {
            return hasIndoorParentUid;
        }

        public String getIndoorParentUid() {
            return indoorParentUid_;
        }

        public Contents setIndoorParentUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIndoorParentUid = true;
            indoorParentUid_ = value;
            return this;
        }

        // optional int32 ismodified = 4;
        private boolean hasIsmodified;
        private int ismodified_ = 0;

        public boolean hasIsmodified() {
            return hasIsmodified;
        }

        public int getIsmodified() {
            return ismodified_;
        }

        public Contents setIsmodified(int value) {
            hasIsmodified = true;
            ismodified_ = value;
            return this;
        }

        // optional string name = 5;
        private boolean hasName;
        private String name_ = "";

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name_;
        }

        public Contents setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string uid = 6;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public Contents setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        // optional int32 viewType = 7;
        private boolean hasViewType;
        private int viewType_ = 0;

        public boolean hasViewType() {
            return hasViewType;
        }

        public int getViewType() {
            return viewType_;
        }

        public Contents setViewType(int value) {
            hasViewType = true;
            viewType_ = value;
            return this;
        }

        // optional int32 accFlag = 8;
        private boolean hasAccFlag;
        private int accFlag_ = 0;

        public boolean hasAccFlag() {
            return hasAccFlag;
        }

        public int getAccFlag() {
            return accFlag_;
        }

        public Contents setAccFlag(int value) {
            hasAccFlag = true;
            accFlag_ = value;
            return this;
        }

        // optional int32 listShow = 9;
        private boolean hasListShow;
        private int listShow_ = 0;

        public boolean hasListShow() {
            return hasListShow;
        }

        public int getListShow() {
            return listShow_;
        }

        public Contents setListShow(int value) {
            hasListShow = true;
            listShow_ = value;
            return this;
        }

        // optional string photoList = 10;
        private boolean hasPhotoList;
        private String photoList_ = "";

        public boolean hasPhotoList() {
            return hasPhotoList;
        }

        public String getPhotoList() {
            return photoList_;
        }

        public Contents setPhotoList(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPhotoList = true;
            photoList_ = value;
            return this;
        }

        // optional int32 poiType = 11;
        private boolean hasPoiType;
        private int poiType_ = 0;

        public boolean hasPoiType() {
            return hasPoiType;
        }

        public int getPoiType() {
            return poiType_;
        }

        public Contents setPoiType(int value) {
            hasPoiType = true;
            poiType_ = value;
            return this;
        }

        // optional string newCatalogId = 12;
        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";

        public boolean hasNewCatalogId() {
            return hasNewCatalogId;
        }

        public String getNewCatalogId() {
            return newCatalogId_;
        }

        public Contents setNewCatalogId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNewCatalogId = true;
            newCatalogId_ = value;
            return this;
        }

        // optional string regionType = 13;
        private boolean hasRegionType;
        private String regionType_ = "";

        public boolean hasRegionType() {
            return hasRegionType;
        }

        public String getRegionType() {
            return regionType_;
        }

        public Contents setRegionType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRegionType = true;
            regionType_ = value;
            return this;
        }

        // optional int32 pano = 14;
        private boolean hasPano;
        private int pano_ = 0;

        public boolean hasPano() {
            return hasPano;
        }

        public int getPano() {
            return pano_;
        }

        public Contents setPano(int value) {
            hasPano = true;
            pano_ = value;
            return this;
        }

        // optional string indoorPano = 15;
        private boolean hasIndoorPano;
        private String indoorPano_ = "";

        public boolean hasIndoorPano() {
            return hasIndoorPano;
        }

        public String getIndoorPano() {
            return indoorPano_;
        }

        public Contents setIndoorPano(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIndoorPano = true;
            indoorPano_ = value;
            return this;
        }

        // optional string geo = 16;
        private boolean hasGeo;
        private String geo_ = "";

        public boolean hasGeo() {
            return hasGeo;
        }

        public String getGeo() {
            return geo_;
        }

        public Contents setGeo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        // optional string distance = 17;
        private boolean hasDistance;
        private String distance_ = "";

        public boolean hasDistance() {
            return hasDistance;
        }

        public String getDistance() {
            return distance_;
        }

        public Contents setDistance(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDistance = true;
            distance_ = value;
            return this;
        }

        // optional string poiTypeText = 18;
        private boolean hasPoiTypeText;
        private String poiTypeText_ = "";

        public boolean hasPoiTypeText() {
            return hasPoiTypeText;
        }

        public String getPoiTypeText() {
            return poiTypeText_;
        }

        public Contents setPoiTypeText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPoiTypeText = true;
            poiTypeText_ = value;
            return this;
        }

        // optional string areaName = 19;
        private boolean hasAreaName;
        private String areaName_ = "";

        public boolean hasAreaName() {
            return hasAreaName;
        }

        public String getAreaName() {
            return areaName_;
        }

        public Contents setAreaName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAreaName = true;
            areaName_ = value;
            return this;
        }

        // optional bytes cloudTemplate = 20;
        private boolean hasCloudTemplate;
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;

        public boolean hasCloudTemplate() {
            return hasCloudTemplate;
        }

        public ByteStringMicro getCloudTemplate() {
            return cloudTemplate_;
        }

        public Contents setCloudTemplate(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCloudTemplate = true;
            cloudTemplate_ = value;
            return this;
        }

        // optional Button button = 21;
        private boolean hasButton;
        private Button button_ = null;

        public boolean hasButton() {
            return hasButton;
        }

        public Button getButton() {
            return button_;
        }

        public Contents setButton(Button value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasButton = true;
            button_ = value;
            return this;
        }

        // optional string tel = 22;
        private boolean hasTel;
        private String tel_ = "";

        public boolean hasTel() {
            return hasTel;
        }

        public String getTel() {
            return tel_;
        }

        public Contents setTel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        // optional bytes barTemplate = 23;
        private boolean hasBarTemplate;
        private ByteStringMicro barTemplate_ = ByteStringMicro.EMPTY;

        public boolean hasBarTemplate() {
            return hasBarTemplate;
        }

        public ByteStringMicro getBarTemplate() {
            return barTemplate_;
        }

        public Contents setBarTemplate(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBarTemplate = true;
            barTemplate_ = value;
            return this;
        }

        // optional int32 fatherSon = 24;
        private boolean hasFatherSon;
        private int fatherSon_ = 0;

        public boolean hasFatherSon() {
            return hasFatherSon;
        }

        public int getFatherSon() {
            return fatherSon_;
        }

        public Contents setFatherSon(int value) {
            hasFatherSon = true;
            fatherSon_ = value;
            return this;
        }

        // optional string addr = 25;
        private boolean hasAddr;
        private String addr_ = "";

        public boolean hasAddr() {
            return hasAddr;
        }

        public String getAddr() {
            return addr_;
        }

        public Contents setAddr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        // optional Show show = 26;
        private boolean hasShow;
        private Show show_ = null;

        public boolean hasShow() {
            return hasShow;
        }

        public Show getShow() {
            return show_;
        }

        public Contents setShow(Show value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShow = true;
            show_ = value;
            return this;
        }

        // repeated string recReason = 27;
        private List<String> recReason_ = Collections.emptyList();

        public List<String> getRecReasonList() {
            return recReason_;
        }

        public int getRecReasonCount() {
            return recReason_.size();
        }

        public String getRecReason(int index) {
            return recReason_.get(index);
        }

        public Contents addRecReason(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (recReason_.isEmpty()) {
                recReason_ = new ArrayList<String>();
            }
            recReason_.add(value);
            return this;
        }

        // optional string startTime = 28;
        private boolean hasStartTime;
        private String startTime_ = "";

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public String getStartTime() {
            return startTime_;
        }

        public Contents setStartTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartTime = true;
            startTime_ = value;
            return this;
        }

        // optional string endTime = 29;
        private boolean hasEndTime;
        private String endTime_ = "";

        public boolean hasEndTime() {
            return hasEndTime;
        }

        public String getEndTime() {
            return endTime_;
        }

        public Contents setEndTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndTime = true;
            endTime_ = value;
            return this;
        }

        // optional int32 hasRtbus = 30;
        private boolean hasHasRtbus;
        private int hasRtbus_ = 0;

        public boolean hasHasRtbus() {
            return hasHasRtbus;
        }

        public int getHasRtbus() {
            return hasRtbus_;
        }

        public Contents setHasRtbus(int value) {
            hasHasRtbus = true;
            hasRtbus_ = value;
            return this;
        }

        // optional int32 rtbusUpdateTime = 31;
        private boolean hasRtbusUpdateTime;
        private int rtbusUpdateTime_ = 0;

        public boolean hasRtbusUpdateTime() {
            return hasRtbusUpdateTime;
        }

        public int getRtbusUpdateTime() {
            return rtbusUpdateTime_;
        }

        public Contents setRtbusUpdateTime(int value) {
            hasRtbusUpdateTime = true;
            rtbusUpdateTime_ = value;
            return this;
        }

        // optional string tipRtbus = 32;
        private boolean hasTipRtbus;
        private String tipRtbus_ = "";

        public boolean hasTipRtbus() {
            return hasTipRtbus;
        }

        public String getTipRtbus() {
            return tipRtbus_;
        }

        public Contents setTipRtbus(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTipRtbus = true;
            tipRtbus_ = value;
            return this;
        }

        // optional string interventTips = 33;
        private boolean hasInterventTips;
        private String interventTips_ = "";

        public boolean hasInterventTips() {
            return hasInterventTips;
        }

        public String getInterventTips() {
            return interventTips_;
        }

        public Contents setInterventTips(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasInterventTips = true;
            interventTips_ = value;
            return this;
        }

        // optional string headway = 34;
        private boolean hasHeadway;
        private String headway_ = "";

        public boolean hasHeadway() {
            return hasHeadway;
        }

        public String getHeadway() {
            return headway_;
        }

        public Contents setHeadway(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasHeadway = true;
            headway_ = value;
            return this;
        }

        // optional int32 kindtype = 35;
        private boolean hasKindtype;
        private int kindtype_ = 0;

        public boolean hasKindtype() {
            return hasKindtype;
        }

        public int getKindtype() {
            return kindtype_;
        }

        public Contents setKindtype(int value) {
            hasKindtype = true;
            kindtype_ = value;
            return this;
        }

        // optional int32 iconId = 36;
        private boolean hasIconId;
        private int iconId_ = 0;

        public boolean hasIconId() {
            return hasIconId;
        }

        public int getIconId() {
            return iconId_;
        }

        public Contents setIconId(int value) {
            hasIconId = true;
            iconId_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasExt()) {
                output.writeMessage(1, getExt());
            }
            if (hasIndoorFloor()) {
                output.writeString(2, getIndoorFloor());
            }
            if (hasIndoorParentUid()) {
                output.writeString(3, getIndoorParentUid());
            }
            if (hasIsmodified()) {
                output.writeInt32(4, getIsmodified());
            }
            if (hasName()) {
                output.writeString(5, getName());
            }
            if (hasUid()) {
                output.writeString(6, getUid());
            }
            if (hasViewType()) {
                output.writeInt32(7, getViewType());
            }
            if (hasAccFlag()) {
                output.writeInt32(8, getAccFlag());
            }
            if (hasListShow()) {
                output.writeInt32(9, getListShow());
            }
            if (hasPhotoList()) {
                output.writeString(10, getPhotoList());
            }
            if (hasPoiType()) {
                output.writeInt32(11, getPoiType());
            }
            if (hasNewCatalogId()) {
                output.writeString(12, getNewCatalogId());
            }
            if (hasRegionType()) {
                output.writeString(13, getRegionType());
            }
            if (hasPano()) {
                output.writeInt32(14, getPano());
            }
            if (hasIndoorPano()) {
                output.writeString(15, getIndoorPano());
            }
            if (hasGeo()) {
                output.writeString(16, getGeo());
            }
            if (hasDistance()) {
                output.writeString(17, getDistance());
            }
            if (hasPoiTypeText()) {
                output.writeString(18, getPoiTypeText());
            }
            if (hasAreaName()) {
                output.writeString(19, getAreaName());
            }
            if (hasCloudTemplate()) {
                output.writeBytes(20, getCloudTemplate());
            }
            if (hasButton()) {
                output.writeMessage(21, getButton());
            }
            if (hasTel()) {
                output.writeString(22, getTel());
            }
            if (hasBarTemplate()) {
                output.writeBytes(23, getBarTemplate());
            }
            if (hasFatherSon()) {
                output.writeInt32(24, getFatherSon());
            }
            if (hasAddr()) {
                output.writeString(25, getAddr());
            }
            if (hasShow()) {
                output.writeMessage(26, getShow());
            }
            for (String element : getRecReasonList()) {
                output.writeString(27, element);
            }
            if (hasStartTime()) {
                output.writeString(28, getStartTime());
            }
            if (hasEndTime()) {
                output.writeString(29, getEndTime());
            }
            if (hasHasRtbus()) {
                output.writeInt32(30, getHasRtbus());
            }
            if (hasRtbusUpdateTime()) {
                output.writeInt32(31, getRtbusUpdateTime());
            }
            if (hasTipRtbus()) {
                output.writeString(32, getTipRtbus());
            }
            if (hasInterventTips()) {
                output.writeString(33, getInterventTips());
            }
            if (hasHeadway()) {
                output.writeString(34, getHeadway());
            }
            if (hasKindtype()) {
                output.writeInt32(35, getKindtype());
            }
            if (hasIconId()) {
                output.writeInt32(36, getIconId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasExt()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getExt());
            }
            if (hasIndoorFloor()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getIndoorFloor());
            }
            if (hasIndoorParentUid()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getIndoorParentUid());
            }
            if (hasIsmodified()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getIsmodified());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getName());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getUid());
            }
            if (hasViewType()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getViewType());
            }
            if (hasAccFlag()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getAccFlag());
            }
            if (hasListShow()) {
                size += CodedOutputStreamMicro.computeInt32Size(9, getListShow());
            }
            if (hasPhotoList()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getPhotoList());
            }
            if (hasPoiType()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getPoiType());
            }
            if (hasNewCatalogId()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getNewCatalogId());
            }
            if (hasRegionType()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getRegionType());
            }
            if (hasPano()) {
                size += CodedOutputStreamMicro.computeInt32Size(14, getPano());
            }
            if (hasIndoorPano()) {
                size += CodedOutputStreamMicro.computeStringSize(15, getIndoorPano());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(16, getGeo());
            }
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeStringSize(17, getDistance());
            }
            if (hasPoiTypeText()) {
                size += CodedOutputStreamMicro.computeStringSize(18, getPoiTypeText());
            }
            if (hasAreaName()) {
                size += CodedOutputStreamMicro.computeStringSize(19, getAreaName());
            }
            if (hasCloudTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(20, getCloudTemplate());
            }
            if (hasButton()) {
                size += CodedOutputStreamMicro.computeMessageSize(21, getButton());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(22, getTel());
            }
            if (hasBarTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(23, getBarTemplate());
            }
            if (hasFatherSon()) {
                size += CodedOutputStreamMicro.computeInt32Size(24, getFatherSon());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(25, getAddr());
            }
            if (hasShow()) {
                size += CodedOutputStreamMicro.computeMessageSize(26, getShow());
            }
            for (String element : getRecReasonList()) {
                size += CodedOutputStreamMicro.computeStringSize(27, element);
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeStringSize(28, getStartTime());
            }
            if (hasEndTime()) {
                size += CodedOutputStreamMicro.computeStringSize(29, getEndTime());
            }
            if (hasHasRtbus()) {
                size += CodedOutputStreamMicro.computeInt32Size(30, getHasRtbus());
            }
            if (hasRtbusUpdateTime()) {
                size += CodedOutputStreamMicro.computeInt32Size(31, getRtbusUpdateTime());
            }
            if (hasTipRtbus()) {
                size += CodedOutputStreamMicro.computeStringSize(32, getTipRtbus());
            }
            if (hasInterventTips()) {
                size += CodedOutputStreamMicro.computeStringSize(33, getInterventTips());
            }
            if (hasHeadway()) {
                size += CodedOutputStreamMicro.computeStringSize(34, getHeadway());
            }
            if (hasKindtype()) {
                size += CodedOutputStreamMicro.computeInt32Size(35, getKindtype());
            }
            if (hasIconId()) {
                size += CodedOutputStreamMicro.computeInt32Size(36, getIconId());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Ext value = new Ext();
                        input.readMessage(value);
                        setExt(value);
                        break;
                    }
                    case 18:
                        setIndoorFloor(input.readString());
                        break;
                    case 26:
                        setIndoorParentUid(input.readString());
                        break;
                    case 32:
                        setIsmodified(input.readInt32());
                        break;
                    case 42:
                        setName(input.readString());
                        break;
                    case 50:
                        setUid(input.readString());
                        break;
                    case 56:
                        setViewType(input.readInt32());
                        break;
                    case 64:
                        setAccFlag(input.readInt32());
                        break;
                    case 72:
                        setListShow(input.readInt32());
                        break;
                    case 82:
                        setPhotoList(input.readString());
                        break;
                    case 88:
                        setPoiType(input.readInt32());
                        break;
                    case 98:
                        setNewCatalogId(input.readString());
                        break;
                    case 106:
                        setRegionType(input.readString());
                        break;
                    case 112:
                        setPano(input.readInt32());
                        break;
                    case 122:
                        setIndoorPano(input.readString());
                        break;
                    case 130:
                        setGeo(input.readString());
                        break;
                    case 138:
                        setDistance(input.readString());
                        break;
                    case 146:
                        setPoiTypeText(input.readString());
                        break;
                    case 154:
                        setAreaName(input.readString());
                        break;
                    case 162:
                        setCloudTemplate(input.readBytes());
                        break;
                    case 170: {
                        Button value = new Button();
                        input.readMessage(value);
                        setButton(value);
                        break;
                    }
                    case 178:
                        setTel(input.readString());
                        break;
                    case 186:
                        setBarTemplate(input.readBytes());
                        break;
                    case 192:
                        setFatherSon(input.readInt32());
                        break;
                    case 202:
                        setAddr(input.readString());
                        break;
                    case 210: {
                        Show value = new Show();
                        input.readMessage(value);
                        setShow(value);
                        break;
                    }
                    case 218:
                        addRecReason(input.readString());
                        break;
                    case 226:
                        setStartTime(input.readString());
                        break;
                    case 234:
                        setEndTime(input.readString());
                        break;
                    case 240:
                        setHasRtbus(input.readInt32());
                        break;
                    case 248:
                        setRtbusUpdateTime(input.readInt32());
                        break;
                    case 258:
                        setTipRtbus(input.readString());
                        break;
                    case 266:
                        setInterventTips(input.readString());
                        break;
                    case 274:
                        setHeadway(input.readString());
                        break;
                    case 280:
                        setKindtype(input.readInt32());
                        break;
                    case 288:
                        setIconId(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Ext extends MessageMicro {

            // optional string srcName = 1;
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

            // optional DetailInfo detailInfo = 2;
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

            // optional AdvInfo advInfo = 3;
            private boolean hasAdvInfo;
            private AdvInfo advInfo_ = null;

            public boolean hasAdvInfo() {
                return hasAdvInfo;
            }

            public AdvInfo getAdvInfo() {
                return advInfo_;
            }

            public Ext setAdvInfo(AdvInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasAdvInfo = true;
                advInfo_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasSrcName()) {
                    output.writeString(1, getSrcName());
                }
                if (hasDetailInfo()) {
                    output.writeMessage(2, getDetailInfo());
                }
                if (hasAdvInfo()) {
                    output.writeMessage(3, getAdvInfo());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasSrcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getSrcName());
                }
                if (hasDetailInfo()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getDetailInfo());
                }
                if (hasAdvInfo()) {
                    size += CodedOutputStreamMicro.computeMessageSize(3, getAdvInfo());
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
                        case 10:
                            setSrcName(input.readString());
                            break;
                        case 18: {
                            DetailInfo value = new DetailInfo();
                            input.readMessage(value);
                            setDetailInfo(value);
                            break;
                        }
                        case 26: {
                            AdvInfo value = new AdvInfo();
                            input.readMessage(value);
                            setAdvInfo(value);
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

            public static final class AdvInfo extends MessageMicro {

                // optional OpInfo opInfo = 1;
                private boolean hasOpInfo;
                private OpInfo opInfo_ = null;

                public boolean hasOpInfo() {
                    return hasOpInfo;
                }

                public OpInfo getOpInfo() {
                    return opInfo_;
                }

                public AdvInfo setOpInfo(OpInfo value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasOpInfo = true;
                    opInfo_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasOpInfo()) {
                        output.writeMessage(1, getOpInfo());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasOpInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, getOpInfo());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public AdvInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                OpInfo value = new OpInfo();
                                input.readMessage(value);
                                setOpInfo(value);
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

                public static final class OpInfo extends MessageMicro {

                    // optional string advid = 1;
                    private boolean hasAdvid;
                    private String advid_ = "";

                    public boolean hasAdvid() {
                        return hasAdvid;
                    }

                    public String getAdvid() {
                        return advid_;
                    }

                    public OpInfo setAdvid(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasAdvid = true;
                        advid_ = value;
                        return this;
                    }

                    // optional string icon = 2;
                    private boolean hasIcon;
                    private String icon_ = "";

                    public boolean hasIcon() {
                        return hasIcon;
                    }

                    public String getIcon() {
                        return icon_;
                    }

                    public OpInfo setIcon(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasIcon = true;
                        icon_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasAdvid()) {
                            output.writeString(1, getAdvid());
                        }
                        if (hasIcon()) {
                            output.writeString(2, getIcon());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasAdvid()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getAdvid());
                        }
                        if (hasIcon()) {
                            size += CodedOutputStreamMicro.computeStringSize(2, getIcon());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public OpInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setAdvid(input.readString());
                                    break;
                                case 18:
                                    setIcon(input.readString());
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

            public static final class DetailInfo extends MessageMicro {

                // optional string overallRating = 1;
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

                // optional string price = 2;
                private boolean hasPrice;
                private String price_ = "";

                public boolean hasPrice() {
                    return hasPrice;
                }

                public String getPrice() {
                    return price_;
                }

                public DetailInfo setPrice(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasPrice = true;
                    price_ = value;
                    return this;
                }

                // optional string image = 3;
                private boolean hasImage;
                private String image_ = "";

                public boolean hasImage() {
                    return hasImage;
                }

                public String getImage() {
                    return image_;
                }

                public DetailInfo setImage(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasImage = true;
                    image_ = value;
                    return this;
                }

                // optional string commentNum = 4;
                private boolean hasCommentNum;
                private String commentNum_ = "";

                public boolean hasCommentNum() {
                    return hasCommentNum;
                }

                public String getCommentNum() {
                    return commentNum_;
                }

                public DetailInfo setCommentNum(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasCommentNum = true;
                    commentNum_ = value;
                    return this;
                }

                // optional BookInfo bookInfo = 5;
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

                // optional string guide = 6;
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

                // repeated string flag = 7;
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

                // optional string wapBookable = 8;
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

                // optional Meishipaihao meishipaihao = 9;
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

                // optional string priceText = 10;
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

                // optional string tag = 11;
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

                // optional LbcBusinessVip lbcBusinessVip = 12;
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

                // optional Mbc mbc = 13;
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

                // optional Upperleftcorner upperleftcorner = 14;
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

                // optional Marketbiz marketbiz = 15;
                private boolean hasMarketbiz;
                private Marketbiz marketbiz_ = null;

                public boolean hasMarketbiz() {
                    return hasMarketbiz;
                }

                public Marketbiz getMarketbiz() {
                    return marketbiz_;
                }

                public DetailInfo setMarketbiz(Marketbiz value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasMarketbiz = true;
                    marketbiz_ = value;
                    return this;
                }

                // optional GrouponInfo grouponInfo = 16;
                private boolean hasGrouponInfo;
                private GrouponInfo grouponInfo_ = null;

                public boolean hasGrouponInfo() {
                    return hasGrouponInfo;
                }

                public GrouponInfo getGrouponInfo() {
                    return grouponInfo_;
                }

                public DetailInfo setGrouponInfo(GrouponInfo value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasGrouponInfo = true;
                    grouponInfo_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasOverallRating()) {
                        output.writeString(1, getOverallRating());
                    }
                    if (hasPrice()) {
                        output.writeString(2, getPrice());
                    }
                    if (hasImage()) {
                        output.writeString(3, getImage());
                    }
                    if (hasCommentNum()) {
                        output.writeString(4, getCommentNum());
                    }
                    if (hasBookInfo()) {
                        output.writeMessage(5, getBookInfo());
                    }
                    if (hasGuide()) {
                        output.writeString(6, getGuide());
                    }
                    for (String element : getFlagList()) {
                        output.writeString(7, element);
                    }
                    if (hasWapBookable()) {
                        output.writeString(8, getWapBookable());
                    }
                    if (hasMeishipaihao()) {
                        output.writeMessage(9, getMeishipaihao());
                    }
                    if (hasPriceText()) {
                        output.writeString(10, getPriceText());
                    }
                    if (hasTag()) {
                        output.writeString(11, getTag());
                    }
                    if (hasLbcBusinessVip()) {
                        output.writeMessage(12, getLbcBusinessVip());
                    }
                    if (hasMbc()) {
                        output.writeMessage(13, getMbc());
                    }
                    if (hasUpperleftcorner()) {
                        output.writeMessage(14, getUpperleftcorner());
                    }
                    if (hasMarketbiz()) {
                        output.writeMessage(15, getMarketbiz());
                    }
                    if (hasGrouponInfo()) {
                        output.writeMessage(16, getGrouponInfo());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasOverallRating()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getOverallRating());
                    }
                    if (hasPrice()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getPrice());
                    }
                    if (hasImage()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getImage());
                    }
                    if (hasCommentNum()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getCommentNum());
                    }
                    if (hasBookInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(5, getBookInfo());
                    }
                    if (hasGuide()) {
                        size += CodedOutputStreamMicro.computeStringSize(6, getGuide());
                    }
                    for (String element : getFlagList()) {
                        size += CodedOutputStreamMicro.computeStringSize(7, element);
                    }
                    if (hasWapBookable()) {
                        size += CodedOutputStreamMicro.computeStringSize(8, getWapBookable());
                    }
                    if (hasMeishipaihao()) {
                        size += CodedOutputStreamMicro.computeMessageSize(9, getMeishipaihao());
                    }
                    if (hasPriceText()) {
                        size += CodedOutputStreamMicro.computeStringSize(10, getPriceText());
                    }
                    if (hasTag()) {
                        size += CodedOutputStreamMicro.computeStringSize(11, getTag());
                    }
                    if (hasLbcBusinessVip()) {
                        size += CodedOutputStreamMicro.computeMessageSize(12, getLbcBusinessVip());
                    }
                    if (hasMbc()) {
                        size += CodedOutputStreamMicro.computeMessageSize(13, getMbc());
                    }
                    if (hasUpperleftcorner()) {
                        size += CodedOutputStreamMicro.computeMessageSize(14, getUpperleftcorner());
                    }
                    if (hasMarketbiz()) {
                        size += CodedOutputStreamMicro.computeMessageSize(15, getMarketbiz());
                    }
                    if (hasGrouponInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(16, getGrouponInfo());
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
                                setOverallRating(input.readString());
                                break;
                            case 18:
                                setPrice(input.readString());
                                break;
                            case 26:
                                setImage(input.readString());
                                break;
                            case 34:
                                setCommentNum(input.readString());
                                break;
                            case 42: {
                                BookInfo value = new BookInfo();
                                input.readMessage(value);
                                setBookInfo(value);
                                break;
                            }
                            case 50:
                                setGuide(input.readString());
                                break;
                            case 58:
                                addFlag(input.readString());
                                break;
                            case 66:
                                setWapBookable(input.readString());
                                break;
                            case 74: {
                                Meishipaihao value = new Meishipaihao();
                                input.readMessage(value);
                                setMeishipaihao(value);
                                break;
                            }
                            case 82:
                                setPriceText(input.readString());
                                break;
                            case 90:
                                setTag(input.readString());
                                break;
                            case 98: {
                                LbcBusinessVip value = new LbcBusinessVip();
                                input.readMessage(value);
                                setLbcBusinessVip(value);
                                break;
                            }
                            case 106: {
                                Mbc value = new Mbc();
                                input.readMessage(value);
                                setMbc(value);
                                break;
                            }
                            case 114: {
                                Upperleftcorner value = new Upperleftcorner();
                                input.readMessage(value);
                                setUpperleftcorner(value);
                                break;
                            }
                            case 122: {
                                Marketbiz value = new Marketbiz();
                                input.readMessage(value);
                                setMarketbiz(value);
                                break;
                            }
                            case 130: {
                                GrouponInfo value = new GrouponInfo();
                                input.readMessage(value);
                                setGrouponInfo(value);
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

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasContent()) {
                                output.writeString(1, getContent());
                            }
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getContent());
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

                    // optional string resourceUrl = 1;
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

                    // optional int32 resourceId = 2;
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

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasResourceUrl()) {
                            output.writeString(1, getResourceUrl());
                        }
                        if (hasResourceId()) {
                            output.writeInt32(2, getResourceId());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasResourceUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getResourceUrl());
                        }
                        if (hasResourceId()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getResourceId());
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
                                case 10:
                                    setResourceUrl(input.readString());
                                    break;
                                case 16:
                                    setResourceId(input.readInt32());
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

                public static final class Marketbiz extends MessageMicro {

                    // optional int32 dtype = 1;
                    private boolean hasDtype;
                    private int dtype_ = 0;

                    public boolean hasDtype() {
                        return hasDtype;
                    }

                    public int getDtype() {
                        return dtype_;
                    }

                    public Marketbiz setDtype(int value) {
                        hasDtype = true;
                        dtype_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasDtype()) {
                            output.writeInt32(1, getDtype());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasDtype()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getDtype());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Marketbiz mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8:
                                    setDtype(input.readInt32());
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

                public static final class GrouponInfo extends MessageMicro {

                    // optional string grouponWebappUrl = 1;
                    private boolean hasGrouponWebappUrl;
                    private String grouponWebappUrl_ = "";

                    public boolean hasGrouponWebappUrl() {
                        return hasGrouponWebappUrl;
                    }

                    public String getGrouponWebappUrl() {
                        return grouponWebappUrl_;
                    }

                    public GrouponInfo setGrouponWebappUrl(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        hasGrouponWebappUrl = true;
                        grouponWebappUrl_ = value;
                        return this;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasGrouponWebappUrl()) {
                            output.writeString(1, getGrouponWebappUrl());
                        }
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasGrouponWebappUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getGrouponWebappUrl());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public GrouponInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10:
                                    setGrouponWebappUrl(input.readString());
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

        public static final class Show extends MessageMicro {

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
            public Show mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static final class GuideTag extends MessageMicro {

        // optional int32 location = 1;
        private boolean hasLocation;
        private int location_ = 0;

        public boolean hasLocation() {
            return hasLocation;
        }

        public int getLocation() {
            return location_;
        }

        public GuideTag setLocation(int value) {
            hasLocation = true;
            location_ = value;
            return this;
        }

        // optional string caption = 2;
        private boolean hasCaption;
        private String caption_ = "";

        public boolean hasCaption() {
            return hasCaption;
        }

        public String getCaption() {
            return caption_;
        }

        public GuideTag setCaption(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCaption = true;
            caption_ = value;
            return this;
        }

        // repeated GuideContent guideContent = 3;
        private List<GuideContent> guideContent_ = Collections.emptyList();

        public List<GuideContent> getGuideContentList() {
            return guideContent_;
        }

        public int getGuideContentCount() {
            return guideContent_.size();
        }

        public GuideContent getGuideContent(int index) {
            return guideContent_.get(index);
        }

        public GuideTag addGuideContent(GuideContent value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (guideContent_.isEmpty()) {
                guideContent_ = new ArrayList<GuideContent>();
            }
            guideContent_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLocation()) {
                output.writeInt32(1, getLocation());
            }
            if (hasCaption()) {
                output.writeString(2, getCaption());
            }
            for (GuideContent element : getGuideContentList()) {
                output.writeMessage(3, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLocation()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getLocation());
            }
            if (hasCaption()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getCaption());
            }
            for (GuideContent element : getGuideContentList()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public GuideTag mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setLocation(input.readInt32());
                        break;
                    case 18:
                        setCaption(input.readString());
                        break;
                    case 26: {
                        GuideContent value = new GuideContent();
                        input.readMessage(value);
                        addGuideContent(value);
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

        public static final class GuideContent extends MessageMicro {

            // optional string alignment = 1;
            private boolean hasAlignment;
            private String alignment_ = "";

            public boolean hasAlignment() {
                return hasAlignment;
            }

            public String getAlignment() {
                return alignment_;
            }

            public GuideContent setAlignment(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasAlignment = true;
                alignment_ = value;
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

            public GuideContent setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            // optional string qt = 3;
            private boolean hasQt;
            private String qt_ = "";

            public boolean hasQt() {
                return hasQt;
            }

            public String getQt() {
                return qt_;
            }

            public GuideContent setQt(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasQt = true;
                qt_ = value;
                return this;
            }

            // optional string x = 4;
            private boolean hasX;
            private String x_ = "";

            public boolean hasX() {
                return hasX;
            }

            public String getX() {
                return x_;
            }

            public GuideContent setX(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasX = true;
                x_ = value;
                return this;
            }

            // optional string y = 5;
            private boolean hasY;
            private String y_ = "";

            public boolean hasY() {
                return hasY;
            }

            public String getY() {
                return y_;
            }

            public GuideContent setY(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasY = true;
                y_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasAlignment()) {
                    output.writeString(1, getAlignment());
                }
                if (hasText()) {
                    output.writeString(2, getText());
                }
                if (hasQt()) {
                    output.writeString(3, getQt());
                }
                if (hasX()) {
                    output.writeString(4, getX());
                }
                if (hasY()) {
                    output.writeString(5, getY());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasAlignment()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getAlignment());
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getText());
                }
                if (hasQt()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getQt());
                }
                if (hasX()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getX());
                }
                if (hasY()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getY());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public GuideContent mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setAlignment(input.readString());
                            break;
                        case 18:
                            setText(input.readString());
                            break;
                        case 26:
                            setQt(input.readString());
                            break;
                        case 34:
                            setX(input.readString());
                            break;
                        case 42:
                            setY(input.readString());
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

    public static final class Addrs extends MessageMicro {

        // optional string name = 1;
        private boolean hasName;
        private String name_ = "";

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name_;
        }

        public Addrs setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string addr = 2;
        private boolean hasAddr;
        private String addr_ = "";

        public boolean hasAddr() {
            return hasAddr;
        }

        public String getAddr() {
            return addr_;
        }

        public Addrs setAddr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        // optional string geo = 3;
        private boolean hasGeo;
        private String geo_ = "";

        public boolean hasGeo() {
            return hasGeo;
        }

        public String getGeo() {
            return geo_;
        }

        public Addrs setGeo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        // optional int32 precise = 4;
        private boolean hasPrecise;
        private int precise_ = 0;

        public boolean hasPrecise() {
            return hasPrecise;
        }

        public int getPrecise() {
            return precise_;
        }

        public Addrs setPrecise(int value) {
            hasPrecise = true;
            precise_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasAddr()) {
                output.writeString(2, getAddr());
            }
            if (hasGeo()) {
                output.writeString(3, getGeo());
            }
            if (hasPrecise()) {
                output.writeInt32(4, getPrecise());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getAddr());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getGeo());
            }
            if (hasPrecise()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getPrecise());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Addrs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setName(input.readString());
                        break;
                    case 18:
                        setAddr(input.readString());
                        break;
                    case 26:
                        setGeo(input.readString());
                        break;
                    case 32:
                        setPrecise(input.readInt32());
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

    public static final class AdsExtInfo extends MessageMicro {

        // optional string adsPageLogs = 1;
        private boolean hasAdsPageLogs;
        private String adsPageLogs_ = "";

        public boolean hasAdsPageLogs() {
            return hasAdsPageLogs;
        }

        public String getAdsPageLogs() {
            return adsPageLogs_;
        }

        public AdsExtInfo setAdsPageLogs(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAdsPageLogs = true;
            adsPageLogs_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAdsPageLogs()) {
                output.writeString(1, getAdsPageLogs());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAdsPageLogs()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getAdsPageLogs());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public AdsExtInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setAdsPageLogs(input.readString());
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

    public static final class BrandBar extends MessageMicro {

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public BrandBar setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string img = 2;
        private boolean hasImg;
        private String img_ = "";

        public boolean hasImg() {
            return hasImg;
        }

        public String getImg() {
            return img_;
        }

        public BrandBar setImg(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImg = true;
            img_ = value;
            return this;
        }

        // optional string subtitle = 3;
        private boolean hasSubtitle;
        private String subtitle_ = "";

        public boolean hasSubtitle() {
            return hasSubtitle;
        }

        public String getSubtitle() {
            return subtitle_;
        }

        public BrandBar setSubtitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSubtitle = true;
            subtitle_ = value;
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

        public BrandBar setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        // optional string tel = 5;
        private boolean hasTel;
        private String tel_ = "";

        public boolean hasTel() {
            return hasTel;
        }

        public String getTel() {
            return tel_;
        }

        public BrandBar setTel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        // optional string link = 6;
        private boolean hasLink;
        private String link_ = "";

        public boolean hasLink() {
            return hasLink;
        }

        public String getLink() {
            return link_;
        }

        public BrandBar setLink(String value) {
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
            if (hasImg()) {
                output.writeString(2, getImg());
            }
            if (hasSubtitle()) {
                output.writeString(3, getSubtitle());
            }
            if (hasDesc()) {
                output.writeString(4, getDesc());
            }
            if (hasTel()) {
                output.writeString(5, getTel());
            }
            if (hasLink()) {
                output.writeString(6, getLink());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasImg()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getImg());
            }
            if (hasSubtitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSubtitle());
            }
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDesc());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTel());
            }
            if (hasLink()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getLink());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public BrandBar mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setImg(input.readString());
                        break;
                    case 26:
                        setSubtitle(input.readString());
                        break;
                    case 34:
                        setDesc(input.readString());
                        break;
                    case 42:
                        setTel(input.readString());
                        break;
                    case 50:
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

    public static final class CorrectionInfo extends MessageMicro {

        // repeated CorrectionQuerys correctionQuerys = 1;
        private List<CorrectionQuerys> correctionQuerys_ = Collections.emptyList();

        public List<CorrectionQuerys> getCorrectionQuerysList() {
            return correctionQuerys_;
        }

        public int getCorrectionQuerysCount() {
            return correctionQuerys_.size();
        }

        public CorrectionQuerys getCorrectionQuerys(int index) {
            return correctionQuerys_.get(index);
        }

        public CorrectionInfo addCorrectionQuerys(CorrectionQuerys value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (correctionQuerys_.isEmpty()) {
                correctionQuerys_ = new ArrayList<CorrectionQuerys>();
            }
            correctionQuerys_.add(value);
            return this;
        }

        // optional string assistInfo = 2;
        private boolean hasAssistInfo;
        private String assistInfo_ = "";

        public boolean hasAssistInfo() {
            return hasAssistInfo;
        }

        public String getAssistInfo() {
            return assistInfo_;
        }

        public CorrectionInfo setAssistInfo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAssistInfo = true;
            assistInfo_ = value;
            return this;
        }

        // optional string title = 3;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public CorrectionInfo setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (CorrectionQuerys element : getCorrectionQuerysList()) {
                output.writeMessage(1, element);
            }
            if (hasAssistInfo()) {
                output.writeString(2, getAssistInfo());
            }
            if (hasTitle()) {
                output.writeString(3, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (CorrectionQuerys element : getCorrectionQuerysList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasAssistInfo()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getAssistInfo());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public CorrectionInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        CorrectionQuerys value = new CorrectionQuerys();
                        input.readMessage(value);
                        addCorrectionQuerys(value);
                        break;
                    }
                    case 18:
                        setAssistInfo(input.readString());
                        break;
                    case 26:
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

        public static final class CorrectionQuerys extends MessageMicro {

            // optional string query = 1;
            private boolean hasQuery;
            private String query_ = "";

            public boolean hasQuery() {
                return hasQuery;
            }

            public String getQuery() {
                return query_;
            }

            public CorrectionQuerys setQuery(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasQuery = true;
                query_ = value;
                return this;
            }

            // optional string queryAssistInfo = 2;
            private boolean hasQueryAssistInfo;
            private String queryAssistInfo_ = "";

            public boolean hasQueryAssistInfo() {
                return hasQueryAssistInfo;
            }

            public String getQueryAssistInfo() {
                return queryAssistInfo_;
            }

            public CorrectionQuerys setQueryAssistInfo(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasQueryAssistInfo = true;
                queryAssistInfo_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasQuery()) {
                    output.writeString(1, getQuery());
                }
                if (hasQueryAssistInfo()) {
                    output.writeString(2, getQueryAssistInfo());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasQuery()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getQuery());
                }
                if (hasQueryAssistInfo()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getQueryAssistInfo());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public CorrectionQuerys mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setQuery(input.readString());
                            break;
                        case 18:
                            setQueryAssistInfo(input.readString());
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

    public static final class CurrentCity extends MessageMicro {

        // optional int32 code = 1;
        private boolean hasCode;
        private int code_ = 0;

        public boolean hasCode() {
            return hasCode;
        }

        public int getCode() {
            return code_;
        }

        public CurrentCity setCode(int value) {
            hasCode = true;
            code_ = value;
            return this;
        }

        // optional string name = 2;
        private boolean hasName;
        private String name_ = "";

        public boolean hasName() {
            return hasName;
        }

        public String getName() {
            return name_;
        }

        public CurrentCity setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCode()) {
                output.writeInt32(1, getCode());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getName());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public CurrentCity mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setCode(input.readInt32());
                        break;
                    case 18:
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

    public static final class Option extends MessageMicro {

        // optional string qid = 1;
        private boolean hasQid;
        private String qid_ = "";

        public boolean hasQid() {
            return hasQid;
        }

        public String getQid() {
            return qid_;
        }

        public Option setQid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasQid = true;
            qid_ = value;
            return this;
        }

        // optional string ldata = 2;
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

        // optional bool opGel = 3;
        private boolean hasOpGel;
        private boolean opGel_ = false;

        public boolean hasOpGel() {
            return hasOpGel;
        }

        public boolean getOpGel() {
            return opGel_;
        }

        public Option setOpGel(boolean value) {
            hasOpGel = true;
            opGel_ = value;
            return this;
        }

        // optional string regionType = 4;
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

        // optional string cityRegion = 5;
        private boolean hasCityRegion;
        private String cityRegion_ = "";

        public boolean hasCityRegion() {
            return hasCityRegion;
        }

        public String getCityRegion() {
            return cityRegion_;
        }

        public Option setCityRegion(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCityRegion = true;
            cityRegion_ = value;
            return this;
        }

        // optional int32 total = 6;
        private boolean hasTotal;
        private int total_ = 0;

        public boolean hasTotal() {
            return hasTotal;
        }

        public int getTotal() {
            return total_;
        }

        public Option setTotal(int value) {
            hasTotal = true;
            total_ = value;
            return this;
        }

        // optional int32 totalBuslineNum = 7;
        private boolean hasTotalBuslineNum;
        private int totalBuslineNum_ = 0;

        public boolean hasTotalBuslineNum() {
            return hasTotalBuslineNum;
        }

        public int getTotalBuslineNum() {
            return totalBuslineNum_;
        }

        public Option setTotalBuslineNum(int value) {
            hasTotalBuslineNum = true;
            totalBuslineNum_ = value;
            return this;
        }

        // optional int32 dispAttr = 8;
        private boolean hasDispAttr;
        private int dispAttr_ = 0;

        public boolean hasDispAttr() {
            return hasDispAttr;
        }

        public int getDispAttr() {
            return dispAttr_;
        }

        public Option setDispAttr(int value) {
            hasDispAttr = true;
            dispAttr_ = value;
            return this;
        }

        // optional bool opAddr = 9;
        private boolean hasOpAddr;
        private boolean opAddr_ = false;

        public boolean hasOpAddr() {
            return hasOpAddr;
        }

        public boolean getOpAddr() {
            return opAddr_;
        }

        public Option setOpAddr(boolean value) {
            hasOpAddr = true;
            opAddr_ = value;
            return this;
        }

        // optional string rpStrategy = 10;
        private boolean hasRpStrategy;
        private String rpStrategy_ = "";

        public boolean hasRpStrategy() {
            return hasRpStrategy;
        }

        public String getRpStrategy() {
            return rpStrategy_;
        }

        public Option setRpStrategy(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRpStrategy = true;
            rpStrategy_ = value;
            return this;
        }

        // optional string resBoundAcc = 11;
        private boolean hasResBoundAcc;
        private String resBoundAcc_ = "";

        public boolean hasResBoundAcc() {
            return hasResBoundAcc;
        }

        public String getResBoundAcc() {
            return resBoundAcc_;
        }

        public Option setResBoundAcc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasResBoundAcc = true;
            resBoundAcc_ = value;
            return this;
        }

        // optional string resBound = 12;
        private boolean hasResBound;
        private String resBound_ = "";

        public boolean hasResBound() {
            return hasResBound;
        }

        public String getResBound() {
            return resBound_;
        }

        public Option setResBound(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasResBound = true;
            resBound_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasQid()) {
                output.writeString(1, getQid());
            }
            if (hasLdata()) {
                output.writeString(2, getLdata());
            }
            if (hasOpGel()) {
                output.writeBool(3, getOpGel());
            }
            if (hasRegionType()) {
                output.writeString(4, getRegionType());
            }
            if (hasCityRegion()) {
                output.writeString(5, getCityRegion());
            }
            if (hasTotal()) {
                output.writeInt32(6, getTotal());
            }
            if (hasTotalBuslineNum()) {
                output.writeInt32(7, getTotalBuslineNum());
            }
            if (hasDispAttr()) {
                output.writeInt32(8, getDispAttr());
            }
            if (hasOpAddr()) {
                output.writeBool(9, getOpAddr());
            }
            if (hasRpStrategy()) {
                output.writeString(10, getRpStrategy());
            }
            if (hasResBoundAcc()) {
                output.writeString(11, getResBoundAcc());
            }
            if (hasResBound()) {
                output.writeString(12, getResBound());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasQid()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getQid());
            }
            if (hasLdata()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLdata());
            }
            if (hasOpGel()) {
                size += CodedOutputStreamMicro.computeBoolSize(3, getOpGel());
            }
            if (hasRegionType()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getRegionType());
            }
            if (hasCityRegion()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getCityRegion());
            }
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getTotal());
            }
            if (hasTotalBuslineNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getTotalBuslineNum());
            }
            if (hasDispAttr()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getDispAttr());
            }
            if (hasOpAddr()) {
                size += CodedOutputStreamMicro.computeBoolSize(9, getOpAddr());
            }
            if (hasRpStrategy()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getRpStrategy());
            }
            if (hasResBoundAcc()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getResBoundAcc());
            }
            if (hasResBound()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getResBound());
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
                        setQid(input.readString());
                        break;
                    case 18:
                        setLdata(input.readString());
                        break;
                    case 24:
                        setOpGel(input.readBool());
                        break;
                    case 34:
                        setRegionType(input.readString());
                        break;
                    case 42:
                        setCityRegion(input.readString());
                        break;
                    case 48:
                        setTotal(input.readInt32());
                        break;
                    case 56:
                        setTotalBuslineNum(input.readInt32());
                        break;
                    case 64:
                        setDispAttr(input.readInt32());
                        break;
                    case 72:
                        setOpAddr(input.readBool());
                        break;
                    case 82:
                        setRpStrategy(input.readString());
                        break;
                    case 90:
                        setResBoundAcc(input.readString());
                        break;
                    case 98:
                        setResBound(input.readString());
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

    public static final class PlaceInfo extends MessageMicro {

        // optional string dDataType = 1;
        private boolean hasDDataType;
        private String dDataType_ = "";

        public boolean hasDDataType() {
            return hasDDataType;
        }

        public String getDDataType() {
            return dDataType_;
        }

        public PlaceInfo setDDataType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDDataType = true;
            dDataType_ = value;
            return this;
        }

        // optional string dBusinessType = 2;
        private boolean hasDBusinessType;
        private String dBusinessType_ = "";

        public boolean hasDBusinessType() {
            return hasDBusinessType;
        }

        public String getDBusinessType() {
            return dBusinessType_;
        }

        public PlaceInfo setDBusinessType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDBusinessType = true;
            dBusinessType_ = value;
            return this;
        }

        // optional int32 dFiltersShowFlag = 3;
        private boolean hasDFiltersShowFlag;
        private int dFiltersShowFlag_ = 0;

        public boolean hasDFiltersShowFlag() {
            return hasDFiltersShowFlag;
        }

        public int getDFiltersShowFlag() {
            return dFiltersShowFlag_;
        }

        public PlaceInfo setDFiltersShowFlag(int value) {
            hasDFiltersShowFlag = true;
            dFiltersShowFlag_ = value;
            return this;
        }

        // optional string dBusinessId = 4;
        private boolean hasDBusinessId;
        private String dBusinessId_ = "";

        public boolean hasDBusinessId() {
            return hasDBusinessId;
        }

        public String getDBusinessId() {
            return dBusinessId_;
        }

        public PlaceInfo setDBusinessId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDBusinessId = true;
            dBusinessId_ = value;
            return this;
        }

        // optional DActCard dActCard = 5;
        private boolean hasDActCard;
        private DActCard dActCard_ = null;

        public boolean hasDActCard() {
            return hasDActCard;
        }

        public DActCard getDActCard() {
            return dActCard_;
        }

        public PlaceInfo setDActCard(DActCard value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDActCard = true;
            dActCard_ = value;
            return this;
        }

        // optional bytes filters = 6;
        private boolean hasFilters;
        private ByteStringMicro filters_ = ByteStringMicro.EMPTY;

        public boolean hasFilters() {
            return hasFilters;
        }

        public ByteStringMicro getFilters() {
            return filters_;
        }

        public PlaceInfo setFilters(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFilters = true;
            filters_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDDataType()) {
                output.writeString(1, getDDataType());
            }
            if (hasDBusinessType()) {
                output.writeString(2, getDBusinessType());
            }
            if (hasDFiltersShowFlag()) {
                output.writeInt32(3, getDFiltersShowFlag());
            }
            if (hasDBusinessId()) {
                output.writeString(4, getDBusinessId());
            }
            if (hasDActCard()) {
                output.writeMessage(5, getDActCard());
            }
            if (hasFilters()) {
                output.writeBytes(6, getFilters());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDDataType()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDDataType());
            }
            if (hasDBusinessType()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getDBusinessType());
            }
            if (hasDFiltersShowFlag()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getDFiltersShowFlag());
            }
            if (hasDBusinessId()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDBusinessId());
            }
            if (hasDActCard()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getDActCard());
            }
            if (hasFilters()) {
                size += CodedOutputStreamMicro.computeBytesSize(6, getFilters());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public PlaceInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setDDataType(input.readString());
                        break;
                    case 18:
                        setDBusinessType(input.readString());
                        break;
                    case 24:
                        setDFiltersShowFlag(input.readInt32());
                        break;
                    case 34:
                        setDBusinessId(input.readString());
                        break;
                    case 42: {
                        DActCard value = new DActCard();
                        input.readMessage(value);
                        setDActCard(value);
                        break;
                    }
                    case 50:
                        setFilters(input.readBytes());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class DActCard extends MessageMicro {

            // optional string imgUrl = 1;
            private boolean hasImgUrl;
            private String imgUrl_ = "";

            public boolean hasImgUrl() {
                return hasImgUrl;
            }

            public String getImgUrl() {
                return imgUrl_;
            }

            public DActCard setImgUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasImgUrl = true;
                imgUrl_ = value;
                return this;
            }

            // optional string link = 2;
            private boolean hasLink;
            private String link_ = "";

            public boolean hasLink() {
                return hasLink;
            }

            public String getLink() {
                return link_;
            }

            public DActCard setLink(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasLink = true;
                link_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasImgUrl()) {
                    output.writeString(1, getImgUrl());
                }
                if (hasLink()) {
                    output.writeString(2, getLink());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasImgUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getImgUrl());
                }
                if (hasLink()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getLink());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public DActCard mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setImgUrl(input.readString());
                            break;
                        case 18:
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
    }

    public static final class PreviousCity extends MessageMicro {

        // optional int32 code = 1;
        private boolean hasCode;
        private int code_ = 0;

        public boolean hasCode() {
            return hasCode;
        }

        public int getCode() {
            return code_;
        }

        public PreviousCity setCode(int value) {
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
        public PreviousCity mergeFrom(CodedInputStreamMicro input) throws IOException {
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
    }

    public static final class Recommend extends MessageMicro {

        // repeated RecContents recContents = 1;
        private List<RecContents> recContents_ = Collections.emptyList();

        public List<RecContents> getRecContentsList() {
            return recContents_;
        }

        public int getRecContentsCount() {
            return recContents_.size();
        }

        public RecContents getRecContents(int index) {
            return recContents_.get(index);
        }

        public Recommend addRecContents(RecContents value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (recContents_.isEmpty()) {
                recContents_ = new ArrayList<RecContents>();
            }
            recContents_.add(value);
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

        public Recommend setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (RecContents element : getRecContentsList()) {
                output.writeMessage(1, element);
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (RecContents element : getRecContentsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Recommend mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        RecContents value = new RecContents();
                        input.readMessage(value);
                        addRecContents(value);
                        break;
                    }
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

        public static final class RecContents extends MessageMicro {

            // optional string uid = 1;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public RecContents setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            // optional bytes cloudTemplate = 2;
            private boolean hasCloudTemplate;
            private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;

            public boolean hasCloudTemplate() {
                return hasCloudTemplate;
            }

            public ByteStringMicro getCloudTemplate() {
                return cloudTemplate_;
            }

            public RecContents setCloudTemplate(ByteStringMicro value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasCloudTemplate = true;
                cloudTemplate_ = value;
                return this;
            }

            // optional string name = 3;
            private boolean hasName;
            private String name_ = "";

            public boolean hasName() {
                return hasName;
            }

            public String getName() {
                return name_;
            }

            public RecContents setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUid()) {
                    output.writeString(1, getUid());
                }
                if (hasCloudTemplate()) {
                    output.writeBytes(2, getCloudTemplate());
                }
                if (hasName()) {
                    output.writeString(3, getName());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getUid());
                }
                if (hasCloudTemplate()) {
                    size += CodedOutputStreamMicro.computeBytesSize(2, getCloudTemplate());
                }
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getName());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public RecContents mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setCloudTemplate(input.readBytes());
                            break;
                        case 26:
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
    }

    public static final class SuggestQuery extends MessageMicro {

        // optional string query = 1;
        private boolean hasQuery;
        private String query_ = "";

        public boolean hasQuery() {
            return hasQuery;
        }

        public String getQuery() {
            return query_;
        }

        public SuggestQuery setQuery(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasQuery = true;
            query_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasQuery()) {
                output.writeString(1, getQuery());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasQuery()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getQuery());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public SuggestQuery mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setQuery(input.readString());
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
