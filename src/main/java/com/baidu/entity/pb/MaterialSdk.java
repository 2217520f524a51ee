package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Material-center response: result code and the list of materials. */
public final class MaterialSdk extends MessageMicro {

    // optional DataContent dataContent = 1;
    private boolean hasDataContent;
    private DataContent dataContent_ = null;

    public boolean hasDataContent() {
        return hasDataContent;
    }

    public DataContent getDataContent() {
        return dataContent_;
    }

    public MaterialSdk setDataContent(DataContent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataContent = true;
        dataContent_ = value;
        return this;
    }

    // optional DataResult dataResult = 2;
    private boolean hasDataResult;
    private DataResult dataResult_ = null;

    public boolean hasDataResult() {
        return hasDataResult;
    }

    public DataResult getDataResult() {
        return dataResult_;
    }

    public MaterialSdk setDataResult(DataResult value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataResult = true;
        dataResult_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasDataContent()) {
            output.writeMessage(1, getDataContent());
        }
        if (hasDataResult()) {
            output.writeMessage(2, getDataResult());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasDataContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getDataContent());
        }
        if (hasDataResult()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getDataResult());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public MaterialSdk mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    DataContent value = new DataContent();
                    input.readMessage(value);
                    setDataContent(value);
                    break;
                }
                case 18: {
                    DataResult value = new DataResult();
                    input.readMessage(value);
                    setDataResult(value);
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

    public static MaterialSdk parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (MaterialSdk) new MaterialSdk().mergeFrom(data);
    }

    public static final class DataContent extends MessageMicro {

        // optional Basic basic = 1;
        private boolean hasBasic;
        private Basic basic_ = null;

        public boolean hasBasic() {
            return hasBasic;
        }

        public Basic getBasic() {
            return basic_;
        }

        public DataContent setBasic(Basic value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBasic = true;
            basic_ = value;
            return this;
        }

        // repeated Material list = 2;
        private List<Material> list_ = Collections.emptyList();

        public List<Material> getListList() {
            return list_;
        }

        public int getListCount() {
            return list_.size();
        }

        public Material getList(int index) {
            return list_.get(index);
        }

        public DataContent addList(Material value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (list_.isEmpty()) {
                list_ = new ArrayList<Material>();
            }
            list_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasBasic()) {
                output.writeMessage(1, getBasic());
            }
            for (Material element : getListList()) {
                output.writeMessage(2, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasBasic()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getBasic());
            }
            for (Material element : getListList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public DataContent mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Basic value = new Basic();
                        input.readMessage(value);
                        setBasic(value);
                        break;
                    }
                    case 18: {
                        Material value = new Material();
                        input.readMessage(value);
                        addList(value);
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

        public static final class Basic extends MessageMicro {

            // optional int32 ver = 1;
            private boolean hasVer;
            private int ver_ = 0;

            public boolean hasVer() {
                return hasVer;
            }

            public int getVer() {
                return ver_;
            }

            public Basic setVer(int value) {
                hasVer = true;
                ver_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasVer()) {
                    output.writeInt32(1, getVer());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasVer()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getVer());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Basic mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setVer(input.readInt32());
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

    public static final class DataResult extends MessageMicro {

        // optional int32 error = 1;
        private boolean hasError;
        private int error_ = 0;

        public boolean hasError() {
            return hasError;
        }

        public int getError() {
            return error_;
        }

        public DataResult setError(int value) {
            hasError = true;
            error_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasError()) {
                output.writeInt32(1, getError());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasError()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getError());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public DataResult mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setError(input.readInt32());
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

    public static final class Material extends MessageMicro {

        // optional string materialId = 1;
        private boolean hasMaterialId;
        private String materialId_ = "";

        public boolean hasMaterialId() {
            return hasMaterialId;
        }

        public String getMaterialId() {
            return materialId_;
        }

        public Material setMaterialId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMaterialId = true;
            materialId_ = value;
            return this;
        }

        // optional string content = 2;
        private boolean hasContent;
        private String content_ = "";

        public boolean hasContent() {
            return hasContent;
        }

        public String getContent() {
            return content_;
        }

        public Material setContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasContent = true;
            content_ = value;
            return this;
        }

        // optional string pkgId = 3;
        private boolean hasPkgId;
        private String pkgId_ = "";

        public boolean hasPkgId() {
            return hasPkgId;
        }

        public String getPkgId() {
            return pkgId_;
        }

        public Material setPkgId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPkgId = true;
            pkgId_ = value;
            return this;
        }

        // optional string containerId = 4;
        private boolean hasContainerId;
        private String containerId_ = "";

        public boolean hasContainerId() {
            return hasContainerId;
        }

        public String getContainerId() {
            return containerId_;
        }

        public Material setContainerId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasContainerId = true;
            containerId_ = value;
            return this;
        }

        // optional int32 priority = 5;
        private boolean hasPriority;
        private int priority_ = 0;

        public boolean hasPriority() {
            return hasPriority;
        }

        public int getPriority() {
            return priority_;
        }

        public Material setPriority(int value) {
            hasPriority = true;
            priority_ = value;
            return this;
        }

        // optional double gfLatitude = 6;
        private boolean hasGfLatitude;
        private double gfLatitude_ = 0.0;

        public boolean hasGfLatitude() {
            return hasGfLatitude;
        }

        public double getGfLatitude() {
            return gfLatitude_;
        }

        public Material setGfLatitude(double value) {
            hasGfLatitude = true;
            gfLatitude_ = value;
            return this;
        }

        // optional int32 gfRadius = 7;
        private boolean hasGfRadius;
        private int gfRadius_ = 0;

        public boolean hasGfRadius() {
            return hasGfRadius;
        }

        public int getGfRadius() {
            return gfRadius_;
        }

        public Material setGfRadius(int value) {
            hasGfRadius = true;
            gfRadius_ = value;
            return this;
        }

        // optional double gfLongitude = 8;
        private boolean hasGfLongitude;
        private double gfLongitude_ = 0.0;

        public boolean hasGfLongitude() {
            return hasGfLongitude;
        }

        public double getGfLongitude() {
            return gfLongitude_;
        }

        public Material setGfLongitude(double value) {
            hasGfLongitude = true;
            gfLongitude_ = value;
            return this;
        }

        // optional int64 startTime = 9;
        private boolean hasStartTime;
        private long startTime_ = 0L;

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public long getStartTime() {
            return startTime_;
        }

        public Material setStartTime(long value) {
            hasStartTime = true;
            startTime_ = value;
            return this;
        }

        // optional int64 endTime = 10;
        private boolean hasEndTime;
        private long endTime_ = 0L;

        public boolean hasEndTime() {
            return hasEndTime;
        }

        public long getEndTime() {
            return endTime_;
        }

        public Material setEndTime(long value) {
            hasEndTime = true;
            endTime_ = value;
            return this;
        }

        // optional int32 action = 11;
        private boolean hasAction;
        private int action_ = 0;

        public boolean hasAction() {
            return hasAction;
        }

        public int getAction() {
            return action_;
        }

        public Material setAction(int value) {
            hasAction = true;
            action_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasMaterialId()) {
                output.writeString(1, getMaterialId());
            }
            if (hasContent()) {
                output.writeString(2, getContent());
            }
            if (hasPkgId()) {
                output.writeString(3, getPkgId());
            }
            if (hasContainerId()) {
                output.writeString(4, getContainerId());
            }
            if (hasPriority()) {
                output.writeInt32(5, getPriority());
            }
            if (hasGfLatitude()) {
                output.writeDouble(6, getGfLatitude());
            }
            if (hasGfRadius()) {
                output.writeInt32(7, getGfRadius());
            }
            if (hasGfLongitude()) {
                output.writeDouble(8, getGfLongitude());
            }
            if (hasStartTime()) {
                output.writeInt64(9, getStartTime());
            }
            if (hasEndTime()) {
                output.writeInt64(10, getEndTime());
            }
            if (hasAction()) {
                output.writeInt32(11, getAction());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasMaterialId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getMaterialId());
            }
            if (hasContent()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getContent());
            }
            if (hasPkgId()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getPkgId());
            }
            if (hasContainerId()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getContainerId());
            }
            if (hasPriority()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getPriority());
            }
            if (hasGfLatitude()) {
                size += CodedOutputStreamMicro.computeDoubleSize(6, getGfLatitude());
            }
            if (hasGfRadius()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getGfRadius());
            }
            if (hasGfLongitude()) {
                size += CodedOutputStreamMicro.computeDoubleSize(8, getGfLongitude());
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(9, getStartTime());
            }
            if (hasEndTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(10, getEndTime());
            }
            if (hasAction()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getAction());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Material mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setMaterialId(input.readString());
                        break;
                    case 18:
                        setContent(input.readString());
                        break;
                    case 26:
                        setPkgId(input.readString());
                        break;
                    case 34:
                        setContainerId(input.readString());
                        break;
                    case 40:
                        setPriority(input.readInt32());
                        break;
                    case 49:
                        setGfLatitude(input.readDouble());
                        break;
                    case 56:
                        setGfRadius(input.readInt32());
                        break;
                    case 65:
                        setGfLongitude(input.readDouble());
                        break;
                    case 72:
                        setStartTime(input.readInt64());
                        break;
                    case 80:
                        setEndTime(input.readInt64());
                        break;
                    case 88:
                        setAction(input.readInt32());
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
