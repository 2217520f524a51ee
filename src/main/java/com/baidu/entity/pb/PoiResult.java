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

    private int cachedSize = -1;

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
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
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
        public Ads mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Ads parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Ads) new Ads().mergeFrom(data);
        }

        public static final class AdsInfo extends MessageMicro {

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
            public AdsInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static AdsInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (AdsInfo) new AdsInfo().mergeFrom(data);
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

        private int cachedSize = -1;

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
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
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

        public static Children parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Children) new Children().mergeFrom(data);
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

        private int cachedSize = -1;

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
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Contents parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Contents) new Contents().mergeFrom(data);
        }

        public static final class Ext extends MessageMicro {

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
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Ext parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Ext) new Ext().mergeFrom(data);
            }

            public static final class AdvInfo extends MessageMicro {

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
                public AdvInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

                public static AdvInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (AdvInfo) new AdvInfo().mergeFrom(data);
                }
            }
        }
    }

    public static final class GuideTag extends MessageMicro {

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
        public GuideTag mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static GuideTag parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (GuideTag) new GuideTag().mergeFrom(data);
        }
    }

    public static final class Addrs extends MessageMicro {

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
        public Addrs mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Addrs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Addrs) new Addrs().mergeFrom(data);
        }
    }

    public static final class AdsExtInfo extends MessageMicro {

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
        public AdsExtInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static AdsExtInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (AdsExtInfo) new AdsExtInfo().mergeFrom(data);
        }
    }

    public static final class BrandBar extends MessageMicro {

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
        public BrandBar mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static BrandBar parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (BrandBar) new BrandBar().mergeFrom(data);
        }
    }

    public static final class CorrectionInfo extends MessageMicro {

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
        public CorrectionInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static CorrectionInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (CorrectionInfo) new CorrectionInfo().mergeFrom(data);
        }
    }

    public static final class CurrentCity extends MessageMicro {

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
        public CurrentCity mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static CurrentCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (CurrentCity) new CurrentCity().mergeFrom(data);
        }
    }

    public static final class Option extends MessageMicro {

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
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Option parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data);
        }
    }

    public static final class PlaceInfo extends MessageMicro {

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
        public PlaceInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static PlaceInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PlaceInfo) new PlaceInfo().mergeFrom(data);
        }
    }

    public static final class PreviousCity extends MessageMicro {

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
        public PreviousCity mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static PreviousCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PreviousCity) new PreviousCity().mergeFrom(data);
        }
    }

    public static final class Recommend extends MessageMicro {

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
        public Recommend mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Recommend parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Recommend) new Recommend().mergeFrom(data);
        }
    }

    public static final class SuggestQuery extends MessageMicro {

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
        public SuggestQuery mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static SuggestQuery parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (SuggestQuery) new SuggestQuery().mergeFrom(data);
        }
    }
}
