package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Bus line list result (qt=bl). */
public final class BusList extends MessageMicro {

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

    public BusList addContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (content_.isEmpty()) {
            content_ = new ArrayList<Content>();
        }
        content_.add(value);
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

    public BusList setOption(Option value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Content element : getContentList()) {
            output.writeMessage(1, element);
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Content element : getContentList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public BusList mergeFrom(CodedInputStreamMicro input) throws IOException {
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

    public static BusList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (BusList) new BusList().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // optional string name = 1;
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

        // optional string kindtype = 2;
        private boolean hasKindtype;
        private String kindtype_ = "";

        public boolean hasKindtype() {
            return hasKindtype;
        }

        public String getKindtype() {
            return kindtype_;
        }

        public Content setKindtype(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasKindtype = true;
            kindtype_ = value;
            return this;
        }

        // optional string startTime = 3;
        private boolean hasStartTime;
        private String startTime_ = "";

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public String getStartTime() {
            return startTime_;
        }

        public Content setStartTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartTime = true;
            startTime_ = value;
            return this;
        }

        // optional string endTime = 4;
        private boolean hasEndTime;
        private String endTime_ = "";

        public boolean hasEndTime() {
            return hasEndTime;
        }

        public String getEndTime() {
            return endTime_;
        }

        public Content setEndTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndTime = true;
            endTime_ = value;
            return this;
        }

        // optional int32 hasRtbus = 5;
        private boolean hasHasRtbus;
        private int hasRtbus_ = 0;

        public boolean hasHasRtbus() {
            return hasHasRtbus;
        }

        public int getHasRtbus() {
            return hasRtbus_;
        }

        public Content setHasRtbus(int value) {
            hasHasRtbus = true;
            hasRtbus_ = value;
            return this;
        }

        // optional string headway = 6;
        private boolean hasHeadway;
        private String headway_ = "";

        public boolean hasHeadway() {
            return hasHeadway;
        }

        public String getHeadway() {
            return headway_;
        }

        public Content setHeadway(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasHeadway = true;
            headway_ = value;
            return this;
        }

        // optional NearestStation nearestStation = 7;
        private boolean hasNearestStation;
        private NearestStation nearestStation_ = null;

        public boolean hasNearestStation() {
            return hasNearestStation;
        }

        public NearestStation getNearestStation() {
            return nearestStation_;
        }

        public Content setNearestStation(NearestStation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNearestStation = true;
            nearestStation_ = value;
            return this;
        }

        // optional string uid = 8;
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

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasKindtype()) {
                output.writeString(2, getKindtype());
            }
            if (hasStartTime()) {
                output.writeString(3, getStartTime());
            }
            if (hasEndTime()) {
                output.writeString(4, getEndTime());
            }
            if (hasHasRtbus()) {
                output.writeInt32(5, getHasRtbus());
            }
            if (hasHeadway()) {
                output.writeString(6, getHeadway());
            }
            if (hasNearestStation()) {
                output.writeMessage(7, getNearestStation());
            }
            if (hasUid()) {
                output.writeString(8, getUid());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasKindtype()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getKindtype());
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getStartTime());
            }
            if (hasEndTime()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getEndTime());
            }
            if (hasHasRtbus()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getHasRtbus());
            }
            if (hasHeadway()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getHeadway());
            }
            if (hasNearestStation()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getNearestStation());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getUid());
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
                        setName(input.readString());
                        break;
                    case 18:
                        setKindtype(input.readString());
                        break;
                    case 26:
                        setStartTime(input.readString());
                        break;
                    case 34:
                        setEndTime(input.readString());
                        break;
                    case 40:
                        setHasRtbus(input.readInt32());
                        break;
                    case 50:
                        setHeadway(input.readString());
                        break;
                    case 58: {
                        NearestStation value = new NearestStation();
                        input.readMessage(value);
                        setNearestStation(value);
                        break;
                    }
                    case 66:
                        setUid(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class NearestStation extends MessageMicro {

            // optional string tipRtbus = 1;
            private boolean hasTipRtbus;
            private String tipRtbus_ = "";

            public boolean hasTipRtbus() {
                return hasTipRtbus;
            }

            public String getTipRtbus() {
                return tipRtbus_;
            }

            public NearestStation setTipRtbus(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTipRtbus = true;
                tipRtbus_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTipRtbus()) {
                    output.writeString(1, getTipRtbus());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTipRtbus()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTipRtbus());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public NearestStation mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setTipRtbus(input.readString());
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

        // optional int32 totalBuslineNum = 1;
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

        // optional int32 areaID = 2;
        private boolean hasAreaID;
        private int areaID_ = 0;

        public boolean hasAreaID() {
            return hasAreaID;
        }

        public int getAreaID() {
            return areaID_;
        }

        public Option setAreaID(int value) {
            hasAreaID = true;
            areaID_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTotalBuslineNum()) {
                output.writeInt32(1, getTotalBuslineNum());
            }
            if (hasAreaID()) {
                output.writeInt32(2, getAreaID());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTotalBuslineNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getTotalBuslineNum());
            }
            if (hasAreaID()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getAreaID());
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
                    case 8:
                        setTotalBuslineNum(input.readInt32());
                        break;
                    case 16:
                        setAreaID(input.readInt32());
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
