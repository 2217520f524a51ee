package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Search-box suggestions (qt=sug). */
public final class SusvrResponse extends MessageMicro {

    // repeated PoiElement poiArray = 1;
    private List<PoiElement> poiArray_ = Collections.emptyList();

    public List<PoiElement> getPoiArrayList() {
        return poiArray_;
    }

    public int getPoiArrayCount() {
        return poiArray_.size();
    }

    public PoiElement getPoiArray(int index) {
        return poiArray_.get(index);
    }

    public SusvrResponse addPoiArray(PoiElement value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (poiArray_.isEmpty()) {
            poiArray_ = new ArrayList<PoiElement>();
        }
        poiArray_.add(value);
        return this;
    }

    // optional int64 seId = 2;
    private boolean hasSeId;
    private long seId_ = 0L;

    public boolean hasSeId() {
        return hasSeId;
    }

    public long getSeId() {
        return seId_;
    }

    public SusvrResponse setSeId(long value) {
        hasSeId = true;
        seId_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (PoiElement element : getPoiArrayList()) {
            output.writeMessage(1, element);
        }
        if (hasSeId()) {
            output.writeInt64(2, getSeId());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (PoiElement element : getPoiArrayList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasSeId()) {
            size += CodedOutputStreamMicro.computeInt64Size(2, getSeId());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public SusvrResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    PoiElement value = new PoiElement();
                    input.readMessage(value);
                    addPoiArray(value);
                    break;
                }
                case 16:
                    setSeId(input.readInt64());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static SusvrResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (SusvrResponse) new SusvrResponse().mergeFrom(data);
    }

    public static final class PoiElement extends MessageMicro {

        // optional string poiName = 1;
        private boolean hasPoiName;
        private String poiName_ = "";

        public boolean hasPoiName() {
            return hasPoiName;
        }

        public String getPoiName() {
            return poiName_;
        }

        public PoiElement setPoiName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPoiName = true;
            poiName_ = value;
            return this;
        }

        // optional string displayQuery = 2;
        private boolean hasDisplayQuery;
        private String displayQuery_ = "";

        public boolean hasDisplayQuery() {
            return hasDisplayQuery;
        }

        public String getDisplayQuery() {
            return displayQuery_;
        }

        public PoiElement setDisplayQuery(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDisplayQuery = true;
            displayQuery_ = value;
            return this;
        }

        // optional string line1Column2 = 3;
        private boolean hasLine1Column2;
        private String line1Column2_ = "";

        public boolean hasLine1Column2() {
            return hasLine1Column2;
        }

        public String getLine1Column2() {
            return line1Column2_;
        }

        public PoiElement setLine1Column2(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine1Column2 = true;
            line1Column2_ = value;
            return this;
        }

        // optional string subTitle = 4;
        private boolean hasSubTitle;
        private String subTitle_ = "";

        public boolean hasSubTitle() {
            return hasSubTitle;
        }

        public String getSubTitle() {
            return subTitle_;
        }

        public PoiElement setSubTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSubTitle = true;
            subTitle_ = value;
            return this;
        }

        // optional string uid = 5;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public PoiElement setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        // repeated SubPoi subPoiArray = 6;
        private List<SubPoi> subPoiArray_ = Collections.emptyList();

        public List<SubPoi> getSubPoiArrayList() {
            return subPoiArray_;
        }

        public int getSubPoiArrayCount() {
            return subPoiArray_.size();
        }

        public SubPoi getSubPoiArray(int index) {
            return subPoiArray_.get(index);
        }

        public PoiElement addSubPoiArray(SubPoi value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (subPoiArray_.isEmpty()) {
                subPoiArray_ = new ArrayList<SubPoi>();
            }
            subPoiArray_.add(value);
            return this;
        }

        // optional int32 subPoiType = 7;
        private boolean hasSubPoiType;
        private int subPoiType_ = 0;

        public boolean hasSubPoiType() {
            return hasSubPoiType;
        }

        public int getSubPoiType() {
            return subPoiType_;
        }

        public PoiElement setSubPoiType(int value) {
            hasSubPoiType = true;
            subPoiType_ = value;
            return this;
        }

        // optional string distance = 8;
        private boolean hasDistance;
        private String distance_ = "";

        public boolean hasDistance() {
            return hasDistance;
        }

        public String getDistance() {
            return distance_;
        }

        public PoiElement setDistance(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDistance = true;
            distance_ = value;
            return this;
        }

        // optional TagInfo tagInfo = 9;
        private boolean hasTagInfo;
        private TagInfo tagInfo_ = null;

        public boolean hasTagInfo() {
            return hasTagInfo;
        }

        public TagInfo getTagInfo() {
            return tagInfo_;
        }

        public PoiElement setTagInfo(TagInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTagInfo = true;
            tagInfo_ = value;
            return this;
        }

        // optional string line1Column1 = 10;
        private boolean hasLine1Column1;
        private String line1Column1_ = "";

        public boolean hasLine1Column1() {
            return hasLine1Column1;
        }

        public String getLine1Column1() {
            return line1Column1_;
        }

        public PoiElement setLine1Column1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine1Column1 = true;
            line1Column1_ = value;
            return this;
        }

        // optional string line1Column3 = 11;
        private boolean hasLine1Column3;
        private String line1Column3_ = "";

        public boolean hasLine1Column3() {
            return hasLine1Column3;
        }

        public String getLine1Column3() {
            return line1Column3_;
        }

        public PoiElement setLine1Column3(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine1Column3 = true;
            line1Column3_ = value;
            return this;
        }

        // optional string line2Column1 = 12;
        private boolean hasLine2Column1;
        private String line2Column1_ = "";

        public boolean hasLine2Column1() {
            return hasLine2Column1;
        }

        public String getLine2Column1() {
            return line2Column1_;
        }

        public PoiElement setLine2Column1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine2Column1 = true;
            line2Column1_ = value;
            return this;
        }

        // optional string line2Column2 = 13;
        private boolean hasLine2Column2;
        private String line2Column2_ = "";

        public boolean hasLine2Column2() {
            return hasLine2Column2;
        }

        public String getLine2Column2() {
            return line2Column2_;
        }

        public PoiElement setLine2Column2(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine2Column2 = true;
            line2Column2_ = value;
            return this;
        }

        // optional string line2Column3 = 14;
        private boolean hasLine2Column3;
        private String line2Column3_ = "";

        public boolean hasLine2Column3() {
            return hasLine2Column3;
        }

        public String getLine2Column3() {
            return line2Column3_;
        }

        public PoiElement setLine2Column3(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLine2Column3 = true;
            line2Column3_ = value;
            return this;
        }

        // optional Jump jump = 15;
        private boolean hasJump;
        private Jump jump_ = null;

        public boolean hasJump() {
            return hasJump;
        }

        public Jump getJump() {
            return jump_;
        }

        public PoiElement setJump(Jump value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJump = true;
            jump_ = value;
            return this;
        }

        // optional int32 catalogId = 16;
        private boolean hasCatalogId;
        private int catalogId_ = 0;

        public boolean hasCatalogId() {
            return hasCatalogId;
        }

        public int getCatalogId() {
            return catalogId_;
        }

        public PoiElement setCatalogId(int value) {
            hasCatalogId = true;
            catalogId_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPoiName()) {
                output.writeString(1, getPoiName());
            }
            if (hasDisplayQuery()) {
                output.writeString(2, getDisplayQuery());
            }
            if (hasLine1Column2()) {
                output.writeString(3, getLine1Column2());
            }
            if (hasSubTitle()) {
                output.writeString(4, getSubTitle());
            }
            if (hasUid()) {
                output.writeString(5, getUid());
            }
            for (SubPoi element : getSubPoiArrayList()) {
                output.writeMessage(6, element);
            }
            if (hasSubPoiType()) {
                output.writeInt32(7, getSubPoiType());
            }
            if (hasDistance()) {
                output.writeString(8, getDistance());
            }
            if (hasTagInfo()) {
                output.writeMessage(9, getTagInfo());
            }
            if (hasLine1Column1()) {
                output.writeString(10, getLine1Column1());
            }
            if (hasLine1Column3()) {
                output.writeString(11, getLine1Column3());
            }
            if (hasLine2Column1()) {
                output.writeString(12, getLine2Column1());
            }
            if (hasLine2Column2()) {
                output.writeString(13, getLine2Column2());
            }
            if (hasLine2Column3()) {
                output.writeString(14, getLine2Column3());
            }
            if (hasJump()) {
                output.writeMessage(15, getJump());
            }
            if (hasCatalogId()) {
                output.writeInt32(16, getCatalogId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPoiName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getPoiName());
            }
            if (hasDisplayQuery()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getDisplayQuery());
            }
            if (hasLine1Column2()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getLine1Column2());
            }
            if (hasSubTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getSubTitle());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getUid());
            }
            for (SubPoi element : getSubPoiArrayList()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, element);
            }
            if (hasSubPoiType()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getSubPoiType());
            }
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getDistance());
            }
            if (hasTagInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, getTagInfo());
            }
            if (hasLine1Column1()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getLine1Column1());
            }
            if (hasLine1Column3()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getLine1Column3());
            }
            if (hasLine2Column1()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getLine2Column1());
            }
            if (hasLine2Column2()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getLine2Column2());
            }
            if (hasLine2Column3()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getLine2Column3());
            }
            if (hasJump()) {
                size += CodedOutputStreamMicro.computeMessageSize(15, getJump());
            }
            if (hasCatalogId()) {
                size += CodedOutputStreamMicro.computeInt32Size(16, getCatalogId());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public PoiElement mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setPoiName(input.readString());
                        break;
                    case 18:
                        setDisplayQuery(input.readString());
                        break;
                    case 26:
                        setLine1Column2(input.readString());
                        break;
                    case 34:
                        setSubTitle(input.readString());
                        break;
                    case 42:
                        setUid(input.readString());
                        break;
                    case 50: {
                        SubPoi value = new SubPoi();
                        input.readMessage(value);
                        addSubPoiArray(value);
                        break;
                    }
                    case 56:
                        setSubPoiType(input.readInt32());
                        break;
                    case 66:
                        setDistance(input.readString());
                        break;
                    case 74: {
                        TagInfo value = new TagInfo();
                        input.readMessage(value);
                        setTagInfo(value);
                        break;
                    }
                    case 82:
                        setLine1Column1(input.readString());
                        break;
                    case 90:
                        setLine1Column3(input.readString());
                        break;
                    case 98:
                        setLine2Column1(input.readString());
                        break;
                    case 106:
                        setLine2Column2(input.readString());
                        break;
                    case 114:
                        setLine2Column3(input.readString());
                        break;
                    case 122: {
                        Jump value = new Jump();
                        input.readMessage(value);
                        setJump(value);
                        break;
                    }
                    case 128:
                        setCatalogId(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Jump extends MessageMicro {

            // optional string url = 1;
            private boolean hasUrl;
            private String url_ = "";

            public boolean hasUrl() {
                return hasUrl;
            }

            public String getUrl() {
                return url_;
            }

            public Jump setUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUrl = true;
                url_ = value;
                return this;
            }

            // optional string jumpType = 2;
            private boolean hasJumpType;
            private String jumpType_ = "";

            public boolean hasJumpType() {
                return hasJumpType;
            }

            public String getJumpType() {
                return jumpType_;
            }

            public Jump setJumpType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasJumpType = true;
                jumpType_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUrl()) {
                    output.writeString(1, getUrl());
                }
                if (hasJumpType()) {
                    output.writeString(2, getJumpType());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
                }
                if (hasJumpType()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getJumpType());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Jump mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUrl(input.readString());
                            break;
                        case 18:
                            setJumpType(input.readString());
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

        public static final class SubPoi extends MessageMicro {

            // optional string poiName = 1;
            private boolean hasPoiName;
            private String poiName_ = "";

            public boolean hasPoiName() {
                return hasPoiName;
            }

            public String getPoiName() {
                return poiName_;
            }

            public SubPoi setPoiName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasPoiName = true;
                poiName_ = value;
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

            public SubPoi setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            // optional string searchQuery = 3;
            private boolean hasSearchQuery;
            private String searchQuery_ = "";

            public boolean hasSearchQuery() {
                return hasSearchQuery;
            }

            public String getSearchQuery() {
                return searchQuery_;
            }

            public SubPoi setSearchQuery(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasSearchQuery = true;
                searchQuery_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasPoiName()) {
                    output.writeString(1, getPoiName());
                }
                if (hasUid()) {
                    output.writeString(2, getUid());
                }
                if (hasSearchQuery()) {
                    output.writeString(3, getSearchQuery());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasPoiName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getPoiName());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getUid());
                }
                if (hasSearchQuery()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getSearchQuery());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public SubPoi mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setPoiName(input.readString());
                            break;
                        case 18:
                            setUid(input.readString());
                            break;
                        case 26:
                            setSearchQuery(input.readString());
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

        public static final class TagInfo extends MessageMicro {

            // optional string showName = 1;
            private boolean hasShowName;
            private String showName_ = "";

            public boolean hasShowName() {
                return hasShowName;
            }

            public String getShowName() {
                return showName_;
            }

            public TagInfo setShowName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasShowName = true;
                showName_ = value;
                return this;
            }

            // optional int32 fontSize = 2;
            private boolean hasFontSize;
            private int fontSize_ = 0;

            public boolean hasFontSize() {
                return hasFontSize;
            }

            public int getFontSize() {
                return fontSize_;
            }

            public TagInfo setFontSize(int value) {
                hasFontSize = true;
                fontSize_ = value;
                return this;
            }

            // optional string nameColor = 3;
            private boolean hasNameColor;
            private String nameColor_ = "";

            public boolean hasNameColor() {
                return hasNameColor;
            }

            public String getNameColor() {
                return nameColor_;
            }

            public TagInfo setNameColor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasNameColor = true;
                nameColor_ = value;
                return this;
            }

            // optional string bkgColor = 4;
            private boolean hasBkgColor;
            private String bkgColor_ = "";

            public boolean hasBkgColor() {
                return hasBkgColor;
            }

            public String getBkgColor() {
                return bkgColor_;
            }

            public TagInfo setBkgColor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasBkgColor = true;
                bkgColor_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasShowName()) {
                    output.writeString(1, getShowName());
                }
                if (hasFontSize()) {
                    output.writeInt32(2, getFontSize());
                }
                if (hasNameColor()) {
                    output.writeString(3, getNameColor());
                }
                if (hasBkgColor()) {
                    output.writeString(4, getBkgColor());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasShowName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getShowName());
                }
                if (hasFontSize()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getFontSize());
                }
                if (hasNameColor()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getNameColor());
                }
                if (hasBkgColor()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getBkgColor());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public TagInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setShowName(input.readString());
                            break;
                        case 16:
                            setFontSize(input.readInt32());
                            break;
                        case 26:
                            setNameColor(input.readString());
                            break;
                        case 34:
                            setBkgColor(input.readString());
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
