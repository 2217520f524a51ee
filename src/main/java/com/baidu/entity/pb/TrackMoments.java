package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Track moments: the personal and public lists of track pictures. */
public final class TrackMoments extends MessageMicro {

    // optional int64 ts = 1;
    private boolean hasTs;
    private long ts_ = 0L;

    public boolean hasTs() {
        return hasTs;
    }

    public long getTs() {
        return ts_;
    }

    public TrackMoments setTs(long value) {
        hasTs = true;
        ts_ = value;
        return this;
    }

    // optional string lastSid = 2;
    private boolean hasLastSid;
    private String lastSid_ = "";

    public boolean hasLastSid() {
        return hasLastSid;
    }

    public String getLastSid() {
        return lastSid_;
    }

    public TrackMoments setLastSid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasLastSid = true;
        lastSid_ = value;
        return this;
    }

    // repeated Pic lists = 3;
    private List<Pic> lists_ = Collections.emptyList();

    public List<Pic> getListsList() {
        return lists_;
    }

    public int getListsCount() {
        return lists_.size();
    }

    public Pic getLists(int index) {
        return lists_.get(index);
    }

    public TrackMoments addLists(Pic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (lists_.isEmpty()) {
            lists_ = new ArrayList<Pic>();
        }
        lists_.add(value);
        return this;
    }

    // repeated Pic personal = 4;
    private List<Pic> personal_ = Collections.emptyList();

    public List<Pic> getPersonalList() {
        return personal_;
    }

    public int getPersonalCount() {
        return personal_.size();
    }

    public Pic getPersonal(int index) {
        return personal_.get(index);
    }

    public TrackMoments addPersonal(Pic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (personal_.isEmpty()) {
            personal_ = new ArrayList<Pic>();
        }
        personal_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasTs()) {
            output.writeInt64(1, getTs());
        }
        if (hasLastSid()) {
            output.writeString(2, getLastSid());
        }
        for (Pic element : getListsList()) {
            output.writeMessage(3, element);
        }
        for (Pic element : getPersonalList()) {
            output.writeMessage(4, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasTs()) {
            size += CodedOutputStreamMicro.computeInt64Size(1, getTs());
        }
        if (hasLastSid()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getLastSid());
        }
        for (Pic element : getListsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, element);
        }
        for (Pic element : getPersonalList()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackMoments mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setTs(input.readInt64());
                    break;
                case 18:
                    setLastSid(input.readString());
                    break;
                case 26: {
                    Pic value = new Pic();
                    input.readMessage(value);
                    addLists(value);
                    break;
                }
                case 34: {
                    Pic value = new Pic();
                    input.readMessage(value);
                    addPersonal(value);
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

    public static TrackMoments parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackMoments) new TrackMoments().mergeFrom(data);
    }

    public static final class Pic extends MessageMicro {

        // optional string logo = 1;
        private boolean hasLogo;
        private String logo_ = "";

        public boolean hasLogo() {
            return hasLogo;
        }

        public String getLogo() {
            return logo_;
        }

        public Pic setLogo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLogo = true;
            logo_ = value;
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

        public Pic setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string date = 3;
        private boolean hasDate;
        private String date_ = "";

        public boolean hasDate() {
            return hasDate;
        }

        public String getDate() {
            return date_;
        }

        public Pic setDate(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDate = true;
            date_ = value;
            return this;
        }

        // optional int32 views = 4;
        private boolean hasViews;
        private int views_ = 0;

        public boolean hasViews() {
            return hasViews;
        }

        public int getViews() {
            return views_;
        }

        public Pic setViews(int value) {
            hasViews = true;
            views_ = value;
            return this;
        }

        // optional Imgs imgs = 5;
        private boolean hasImgs;
        private Imgs imgs_ = null;

        public boolean hasImgs() {
            return hasImgs;
        }

        public Imgs getImgs() {
            return imgs_;
        }

        public Pic setImgs(Imgs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImgs = true;
            imgs_ = value;
            return this;
        }

        // optional int32 pointNum = 6;
        private boolean hasPointNum;
        private int pointNum_ = 0;

        public boolean hasPointNum() {
            return hasPointNum;
        }

        public int getPointNum() {
            return pointNum_;
        }

        public Pic setPointNum(int value) {
            hasPointNum = true;
            pointNum_ = value;
            return this;
        }

        // optional string distance = 7;
        private boolean hasDistance;
        private String distance_ = "";

        public boolean hasDistance() {
            return hasDistance;
        }

        public String getDistance() {
            return distance_;
        }

        public Pic setDistance(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDistance = true;
            distance_ = value;
            return this;
        }

        // optional int32 provinceNum = 8;
        private boolean hasProvinceNum;
        private int provinceNum_ = 0;

        public boolean hasProvinceNum() {
            return hasProvinceNum;
        }

        public int getProvinceNum() {
            return provinceNum_;
        }

        public Pic setProvinceNum(int value) {
            hasProvinceNum = true;
            provinceNum_ = value;
            return this;
        }

        // optional int32 cityNum = 9;
        private boolean hasCityNum;
        private int cityNum_ = 0;

        public boolean hasCityNum() {
            return hasCityNum;
        }

        public int getCityNum() {
            return cityNum_;
        }

        public Pic setCityNum(int value) {
            hasCityNum = true;
            cityNum_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLogo()) {
                output.writeString(1, getLogo());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
            if (hasDate()) {
                output.writeString(3, getDate());
            }
            if (hasViews()) {
                output.writeInt32(4, getViews());
            }
            if (hasImgs()) {
                output.writeMessage(5, getImgs());
            }
            if (hasPointNum()) {
                output.writeInt32(6, getPointNum());
            }
            if (hasDistance()) {
                output.writeString(7, getDistance());
            }
            if (hasProvinceNum()) {
                output.writeInt32(8, getProvinceNum());
            }
            if (hasCityNum()) {
                output.writeInt32(9, getCityNum());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLogo()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLogo());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getName());
            }
            if (hasDate()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getDate());
            }
            if (hasViews()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getViews());
            }
            if (hasImgs()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getImgs());
            }
            if (hasPointNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getPointNum());
            }
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getDistance());
            }
            if (hasProvinceNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getProvinceNum());
            }
            if (hasCityNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(9, getCityNum());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Pic mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setLogo(input.readString());
                        break;
                    case 18:
                        setName(input.readString());
                        break;
                    case 26:
                        setDate(input.readString());
                        break;
                    case 32:
                        setViews(input.readInt32());
                        break;
                    case 42: {
                        Imgs value = new Imgs();
                        input.readMessage(value);
                        setImgs(value);
                        break;
                    }
                    case 48:
                        setPointNum(input.readInt32());
                        break;
                    case 58:
                        setDistance(input.readString());
                        break;
                    case 64:
                        setProvinceNum(input.readInt32());
                        break;
                    case 72:
                        setCityNum(input.readInt32());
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

    public static final class Imgs extends MessageMicro {

        // optional string thumb = 1;
        private boolean hasThumb;
        private String thumb_ = "";

        public boolean hasThumb() {
            return hasThumb;
        }

        public String getThumb() {
            return thumb_;
        }

        public Imgs setThumb(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasThumb = true;
            thumb_ = value;
            return this;
        }

        // optional string raw = 2;
        private boolean hasRaw;
        private String raw_ = "";

        public boolean hasRaw() {
            return hasRaw;
        }

        public String getRaw() {
            return raw_;
        }

        public Imgs setRaw(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRaw = true;
            raw_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasThumb()) {
                output.writeString(1, getThumb());
            }
            if (hasRaw()) {
                output.writeString(2, getRaw());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasThumb()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getThumb());
            }
            if (hasRaw()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getRaw());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Imgs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setThumb(input.readString());
                        break;
                    case 18:
                        setRaw(input.readString());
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
