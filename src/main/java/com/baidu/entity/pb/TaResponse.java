package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaResponse extends MessageMicro {

    // optional TaContent dataContent = 1;
    private boolean hasDataContent;
    private TaContent dataContent_ = null;

    public boolean hasDataContent() {
        return hasDataContent;
    }

    public TaContent getDataContent() {
        return dataContent_;
    }

    public TaResponse setDataContent(TaContent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataContent = true;
        dataContent_ = value;
        return this;
    }

    // optional TaResult dataResult = 2;
    private boolean hasDataResult;
    private TaResult dataResult_ = null;

    public boolean hasDataResult() {
        return hasDataResult;
    }

    public TaResult getDataResult() {
        return dataResult_;
    }

    public TaResponse setDataResult(TaResult value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasDataResult = true;
        dataResult_ = value;
        return this;
    }

    private int cachedSize = -1;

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
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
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
    public TaResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    TaContent value = new TaContent();
                    input.readMessage(value);
                    setDataContent(value);
                    break;
                }
                case 18: {
                    TaResult value = new TaResult();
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

    public static TaResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TaResponse) new TaResponse().mergeFrom(data);
    }

    public static final class BaseTitleContent extends MessageMicro {

        // optional string content = 1;
        private boolean hasContent;
        private String content_ = "";

        public boolean hasContent() {
            return hasContent;
        }

        public String getContent() {
            return content_;
        }

        public BaseTitleContent setContent(String value) {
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

        public BaseTitleContent setTitle(String value) {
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

        public BaseTitleContent setType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasType = true;
            type_ = value;
            return this;
        }

        // optional string url = 4;
        private boolean hasUrl;
        private String url_ = "";

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url_;
        }

        public BaseTitleContent setUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUrl = true;
            url_ = value;
            return this;
        }

        private int cachedSize = -1;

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
            if (hasUrl()) {
                output.writeString(4, getUrl());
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
            if (hasContent()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getContent());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            if (hasType()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getType());
            }
            if (hasUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getUrl());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public BaseTitleContent mergeFrom(CodedInputStreamMicro input) throws IOException {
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
                    case 34:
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

        public static BaseTitleContent parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (BaseTitleContent) new BaseTitleContent().mergeFrom(data);
        }
    }

    public static final class FlightConfigData extends MessageMicro {

        // repeated FlightListData data = 1;
        private List<FlightListData> data_ = Collections.emptyList();

        public List<FlightListData> getDataList() {
            return data_;
        }

        public int getDataCount() {
            return data_.size();
        }

        public FlightListData getData(int index) {
            return data_.get(index);
        }

        public FlightConfigData addData(FlightListData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (data_.isEmpty()) {
                data_ = new ArrayList<FlightListData>();
            }
            data_.add(value);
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

        public FlightConfigData setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (FlightListData element : getDataList()) {
                output.writeMessage(1, element);
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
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
            for (FlightListData element : getDataList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public FlightConfigData mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        FlightListData value = new FlightListData();
                        input.readMessage(value);
                        addData(value);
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

        public static FlightConfigData parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (FlightConfigData) new FlightConfigData().mergeFrom(data);
        }
    }

    public static final class FlightListData extends MessageMicro {

        // optional string totalName = 1;
        private boolean hasTotalName;
        private String totalName_ = "";

        public boolean hasTotalName() {
            return hasTotalName;
        }

        public String getTotalName() {
            return totalName_;
        }

        public FlightListData setTotalName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTotalName = true;
            totalName_ = value;
            return this;
        }

        // optional int32 isDomestic = 2;
        private boolean hasIsDomestic;
        private int isDomestic_ = 0;

        public boolean hasIsDomestic() {
            return hasIsDomestic;
        }

        public int getIsDomestic() {
            return isDomestic_;
        }

        public FlightListData setIsDomestic(int value) {
            hasIsDomestic = true;
            isDomestic_ = value;
            return this;
        }

        // optional string portCode = 3;
        private boolean hasPortCode;
        private String portCode_ = "";

        public boolean hasPortCode() {
            return hasPortCode;
        }

        public String getPortCode() {
            return portCode_;
        }

        public FlightListData setPortCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPortCode = true;
            portCode_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTotalName()) {
                output.writeString(1, getTotalName());
            }
            if (hasIsDomestic()) {
                output.writeInt32(2, getIsDomestic());
            }
            if (hasPortCode()) {
                output.writeString(3, getPortCode());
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
            if (hasTotalName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTotalName());
            }
            if (hasIsDomestic()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getIsDomestic());
            }
            if (hasPortCode()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getPortCode());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public FlightListData mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTotalName(input.readString());
                        break;
                    case 16:
                        setIsDomestic(input.readInt32());
                        break;
                    case 26:
                        setPortCode(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static FlightListData parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (FlightListData) new FlightListData().mergeFrom(data);
        }
    }

    public static final class FlightNoDetailData extends MessageMicro {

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
        public FlightNoDetailData mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static FlightNoDetailData parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (FlightNoDetailData) new FlightNoDetailData().mergeFrom(data);
        }
    }

    public static final class MLTrip extends MessageMicro {

        // optional int64 arrivalTime = 1;
        private boolean hasArrivalTime;
        private long arrivalTime_ = 0L;

        public boolean hasArrivalTime() {
            return hasArrivalTime;
        }

        public long getArrivalTime() {
            return arrivalTime_;
        }

        public MLTrip setArrivalTime(long value) {
            hasArrivalTime = true;
            arrivalTime_ = value;
            return this;
        }

        // optional string costTime = 2;
        private boolean hasCostTime;
        private String costTime_ = "";

        public boolean hasCostTime() {
            return hasCostTime;
        }

        public String getCostTime() {
            return costTime_;
        }

        public MLTrip setCostTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCostTime = true;
            costTime_ = value;
            return this;
        }

        // optional string detailUrl = 3;
        private boolean hasDetailUrl;
        private String detailUrl_ = "";

        public boolean hasDetailUrl() {
            return hasDetailUrl;
        }

        public String getDetailUrl() {
            return detailUrl_;
        }

        public MLTrip setDetailUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDetailUrl = true;
            detailUrl_ = value;
            return this;
        }

        // optional EndPoint endPoint = 4;
        private boolean hasEndPoint;
        private EndPoint endPoint_ = null;

        public boolean hasEndPoint() {
            return hasEndPoint;
        }

        public EndPoint getEndPoint() {
            return endPoint_;
        }

        public MLTrip setEndPoint(EndPoint value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndPoint = true;
            endPoint_ = value;
            return this;
        }

        // optional string endPointTitle = 5;
        private boolean hasEndPointTitle;
        private String endPointTitle_ = "";

        public boolean hasEndPointTitle() {
            return hasEndPointTitle;
        }

        public String getEndPointTitle() {
            return endPointTitle_;
        }

        public MLTrip setEndPointTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEndPointTitle = true;
            endPointTitle_ = value;
            return this;
        }

        // optional string eventTripTitle = 6;
        private boolean hasEventTripTitle;
        private String eventTripTitle_ = "";

        public boolean hasEventTripTitle() {
            return hasEventTripTitle;
        }

        public String getEventTripTitle() {
            return eventTripTitle_;
        }

        public MLTrip setEventTripTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEventTripTitle = true;
            eventTripTitle_ = value;
            return this;
        }

        // optional MLTripFlightInfo flightInfo = 7;
        private boolean hasFlightInfo;
        private MLTripFlightInfo flightInfo_ = null;

        public boolean hasFlightInfo() {
            return hasFlightInfo;
        }

        public MLTripFlightInfo getFlightInfo() {
            return flightInfo_;
        }

        public MLTrip setFlightInfo(MLTripFlightInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFlightInfo = true;
            flightInfo_ = value;
            return this;
        }

        // optional IconInfo iconInfo = 8;
        private boolean hasIconInfo;
        private IconInfo iconInfo_ = null;

        public boolean hasIconInfo() {
            return hasIconInfo;
        }

        public IconInfo getIconInfo() {
            return iconInfo_;
        }

        public MLTrip setIconInfo(IconInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIconInfo = true;
            iconInfo_ = value;
            return this;
        }

        // optional string jumpContent = 9;
        private boolean hasJumpContent;
        private String jumpContent_ = "";

        public boolean hasJumpContent() {
            return hasJumpContent;
        }

        public String getJumpContent() {
            return jumpContent_;
        }

        public MLTrip setJumpContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpContent = true;
            jumpContent_ = value;
            return this;
        }

        // optional string jumpUrl = 10;
        private boolean hasJumpUrl;
        private String jumpUrl_ = "";

        public boolean hasJumpUrl() {
            return hasJumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl_;
        }

        public MLTrip setJumpUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpUrl = true;
            jumpUrl_ = value;
            return this;
        }

        // optional string remark = 11;
        private boolean hasRemark;
        private String remark_ = "";

        public boolean hasRemark() {
            return hasRemark;
        }

        public String getRemark() {
            return remark_;
        }

        public MLTrip setRemark(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRemark = true;
            remark_ = value;
            return this;
        }

        // optional StartPoint startPoint = 12;
        private boolean hasStartPoint;
        private StartPoint startPoint_ = null;

        public boolean hasStartPoint() {
            return hasStartPoint;
        }

        public StartPoint getStartPoint() {
            return startPoint_;
        }

        public MLTrip setStartPoint(StartPoint value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartPoint = true;
            startPoint_ = value;
            return this;
        }

        // optional string startPointTitle = 13;
        private boolean hasStartPointTitle;
        private String startPointTitle_ = "";

        public boolean hasStartPointTitle() {
            return hasStartPointTitle;
        }

        public String getStartPointTitle() {
            return startPointTitle_;
        }

        public MLTrip setStartPointTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStartPointTitle = true;
            startPointTitle_ = value;
            return this;
        }

        // optional int64 startTime = 14;
        private boolean hasStartTime;
        private long startTime_ = 0L;

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public long getStartTime() {
            return startTime_;
        }

        public MLTrip setStartTime(long value) {
            hasStartTime = true;
            startTime_ = value;
            return this;
        }

        // repeated MLTripSugInfo sugCard = 15;
        private List<MLTripSugInfo> sugCard_ = Collections.emptyList();

        public List<MLTripSugInfo> getSugCardList() {
            return sugCard_;
        }

        public int getSugCardCount() {
            return sugCard_.size();
        }

        public MLTripSugInfo getSugCard(int index) {
            return sugCard_.get(index);
        }

        public MLTrip addSugCard(MLTripSugInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (sugCard_.isEmpty()) {
                sugCard_ = new ArrayList<MLTripSugInfo>();
            }
            sugCard_.add(value);
            return this;
        }

        // optional string title = 16;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public MLTrip setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string titleUrl = 17;
        private boolean hasTitleUrl;
        private String titleUrl_ = "";

        public boolean hasTitleUrl() {
            return hasTitleUrl;
        }

        public String getTitleUrl() {
            return titleUrl_;
        }

        public MLTrip setTitleUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitleUrl = true;
            titleUrl_ = value;
            return this;
        }

        // optional MLTripTrainInfo trainInfo = 18;
        private boolean hasTrainInfo;
        private MLTripTrainInfo trainInfo_ = null;

        public boolean hasTrainInfo() {
            return hasTrainInfo;
        }

        public MLTripTrainInfo getTrainInfo() {
            return trainInfo_;
        }

        public MLTrip setTrainInfo(MLTripTrainInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainInfo = true;
            trainInfo_ = value;
            return this;
        }

        // optional string tripEndtimeContent = 19;
        private boolean hasTripEndtimeContent;
        private String tripEndtimeContent_ = "";

        public boolean hasTripEndtimeContent() {
            return hasTripEndtimeContent;
        }

        public String getTripEndtimeContent() {
            return tripEndtimeContent_;
        }

        public MLTrip setTripEndtimeContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripEndtimeContent = true;
            tripEndtimeContent_ = value;
            return this;
        }

        // optional string tripId = 20;
        private boolean hasTripId;
        private String tripId_ = "";

        public boolean hasTripId() {
            return hasTripId;
        }

        public String getTripId() {
            return tripId_;
        }

        public MLTrip setTripId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripId = true;
            tripId_ = value;
            return this;
        }

        // optional string tripNewIconUrl = 21;
        private boolean hasTripNewIconUrl;
        private String tripNewIconUrl_ = "";

        public boolean hasTripNewIconUrl() {
            return hasTripNewIconUrl;
        }

        public String getTripNewIconUrl() {
            return tripNewIconUrl_;
        }

        public MLTrip setTripNewIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripNewIconUrl = true;
            tripNewIconUrl_ = value;
            return this;
        }

        // optional string tripStarttimeContent = 22;
        private boolean hasTripStarttimeContent;
        private String tripStarttimeContent_ = "";

        public boolean hasTripStarttimeContent() {
            return hasTripStarttimeContent;
        }

        public String getTripStarttimeContent() {
            return tripStarttimeContent_;
        }

        public MLTrip setTripStarttimeContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripStarttimeContent = true;
            tripStarttimeContent_ = value;
            return this;
        }

        // optional string tripTimeContent = 23;
        private boolean hasTripTimeContent;
        private String tripTimeContent_ = "";

        public boolean hasTripTimeContent() {
            return hasTripTimeContent;
        }

        public String getTripTimeContent() {
            return tripTimeContent_;
        }

        public MLTrip setTripTimeContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripTimeContent = true;
            tripTimeContent_ = value;
            return this;
        }

        // optional int32 timeType = 24;
        private boolean hasTimeType;
        private int timeType_ = 0;

        public boolean hasTimeType() {
            return hasTimeType;
        }

        public int getTimeType() {
            return timeType_;
        }

        public MLTrip setTimeType(int value) {
            hasTimeType = true;
            timeType_ = value;
            return this;
        }

        // optional string tripCardTitle = 25;
        private boolean hasTripCardTitle;
        private String tripCardTitle_ = "";

        public boolean hasTripCardTitle() {
            return hasTripCardTitle;
        }

        public String getTripCardTitle() {
            return tripCardTitle_;
        }

        public MLTrip setTripCardTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripCardTitle = true;
            tripCardTitle_ = value;
            return this;
        }

        // optional int64 tripType = 26;
        private boolean hasTripType;
        private long tripType_ = 0L;

        public boolean hasTripType() {
            return hasTripType;
        }

        public long getTripType() {
            return tripType_;
        }

        public MLTrip setTripType(long value) {
            hasTripType = true;
            tripType_ = value;
            return this;
        }

        // optional string routeInfo = 27;
        private boolean hasRouteInfo;
        private String routeInfo_ = "";

        public boolean hasRouteInfo() {
            return hasRouteInfo;
        }

        public String getRouteInfo() {
            return routeInfo_;
        }

        public MLTrip setRouteInfo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRouteInfo = true;
            routeInfo_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasArrivalTime()) {
                output.writeInt64(1, getArrivalTime());
            }
            if (hasCostTime()) {
                output.writeString(2, getCostTime());
            }
            if (hasDetailUrl()) {
                output.writeString(3, getDetailUrl());
            }
            if (hasEndPoint()) {
                output.writeMessage(4, getEndPoint());
            }
            if (hasEndPointTitle()) {
                output.writeString(5, getEndPointTitle());
            }
            if (hasEventTripTitle()) {
                output.writeString(6, getEventTripTitle());
            }
            if (hasFlightInfo()) {
                output.writeMessage(7, getFlightInfo());
            }
            if (hasIconInfo()) {
                output.writeMessage(8, getIconInfo());
            }
            if (hasJumpContent()) {
                output.writeString(9, getJumpContent());
            }
            if (hasJumpUrl()) {
                output.writeString(10, getJumpUrl());
            }
            if (hasRemark()) {
                output.writeString(11, getRemark());
            }
            if (hasStartPoint()) {
                output.writeMessage(12, getStartPoint());
            }
            if (hasStartPointTitle()) {
                output.writeString(13, getStartPointTitle());
            }
            if (hasStartTime()) {
                output.writeInt64(14, getStartTime());
            }
            for (MLTripSugInfo element : getSugCardList()) {
                output.writeMessage(15, element);
            }
            if (hasTitle()) {
                output.writeString(16, getTitle());
            }
            if (hasTitleUrl()) {
                output.writeString(17, getTitleUrl());
            }
            if (hasTrainInfo()) {
                output.writeMessage(18, getTrainInfo());
            }
            if (hasTripEndtimeContent()) {
                output.writeString(19, getTripEndtimeContent());
            }
            if (hasTripId()) {
                output.writeString(20, getTripId());
            }
            if (hasTripNewIconUrl()) {
                output.writeString(21, getTripNewIconUrl());
            }
            if (hasTripStarttimeContent()) {
                output.writeString(22, getTripStarttimeContent());
            }
            if (hasTripTimeContent()) {
                output.writeString(23, getTripTimeContent());
            }
            if (hasTimeType()) {
                output.writeInt32(24, getTimeType());
            }
            if (hasTripCardTitle()) {
                output.writeString(25, getTripCardTitle());
            }
            if (hasTripType()) {
                output.writeInt64(26, getTripType());
            }
            if (hasRouteInfo()) {
                output.writeString(27, getRouteInfo());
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
            if (hasArrivalTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(1, getArrivalTime());
            }
            if (hasCostTime()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getCostTime());
            }
            if (hasDetailUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getDetailUrl());
            }
            if (hasEndPoint()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getEndPoint());
            }
            if (hasEndPointTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getEndPointTitle());
            }
            if (hasEventTripTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getEventTripTitle());
            }
            if (hasFlightInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getFlightInfo());
            }
            if (hasIconInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getIconInfo());
            }
            if (hasJumpContent()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getJumpContent());
            }
            if (hasJumpUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getJumpUrl());
            }
            if (hasRemark()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getRemark());
            }
            if (hasStartPoint()) {
                size += CodedOutputStreamMicro.computeMessageSize(12, getStartPoint());
            }
            if (hasStartPointTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getStartPointTitle());
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(14, getStartTime());
            }
            for (MLTripSugInfo element : getSugCardList()) {
                size += CodedOutputStreamMicro.computeMessageSize(15, element);
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(16, getTitle());
            }
            if (hasTitleUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(17, getTitleUrl());
            }
            if (hasTrainInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(18, getTrainInfo());
            }
            if (hasTripEndtimeContent()) {
                size += CodedOutputStreamMicro.computeStringSize(19, getTripEndtimeContent());
            }
            if (hasTripId()) {
                size += CodedOutputStreamMicro.computeStringSize(20, getTripId());
            }
            if (hasTripNewIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(21, getTripNewIconUrl());
            }
            if (hasTripStarttimeContent()) {
                size += CodedOutputStreamMicro.computeStringSize(22, getTripStarttimeContent());
            }
            if (hasTripTimeContent()) {
                size += CodedOutputStreamMicro.computeStringSize(23, getTripTimeContent());
            }
            if (hasTimeType()) {
                size += CodedOutputStreamMicro.computeInt32Size(24, getTimeType());
            }
            if (hasTripCardTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(25, getTripCardTitle());
            }
            if (hasTripType()) {
                size += CodedOutputStreamMicro.computeInt64Size(26, getTripType());
            }
            if (hasRouteInfo()) {
                size += CodedOutputStreamMicro.computeStringSize(27, getRouteInfo());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTrip mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setArrivalTime(input.readInt64());
                        break;
                    case 18:
                        setCostTime(input.readString());
                        break;
                    case 26:
                        setDetailUrl(input.readString());
                        break;
                    case 34: {
                        EndPoint value = new EndPoint();
                        input.readMessage(value);
                        setEndPoint(value);
                        break;
                    }
                    case 42:
                        setEndPointTitle(input.readString());
                        break;
                    case 50:
                        setEventTripTitle(input.readString());
                        break;
                    case 58: {
                        MLTripFlightInfo value = new MLTripFlightInfo();
                        input.readMessage(value);
                        setFlightInfo(value);
                        break;
                    }
                    case 66: {
                        IconInfo value = new IconInfo();
                        input.readMessage(value);
                        setIconInfo(value);
                        break;
                    }
                    case 74:
                        setJumpContent(input.readString());
                        break;
                    case 82:
                        setJumpUrl(input.readString());
                        break;
                    case 90:
                        setRemark(input.readString());
                        break;
                    case 98: {
                        StartPoint value = new StartPoint();
                        input.readMessage(value);
                        setStartPoint(value);
                        break;
                    }
                    case 106:
                        setStartPointTitle(input.readString());
                        break;
                    case 112:
                        setStartTime(input.readInt64());
                        break;
                    case 122: {
                        MLTripSugInfo value = new MLTripSugInfo();
                        input.readMessage(value);
                        addSugCard(value);
                        break;
                    }
                    case 130:
                        setTitle(input.readString());
                        break;
                    case 138:
                        setTitleUrl(input.readString());
                        break;
                    case 146: {
                        MLTripTrainInfo value = new MLTripTrainInfo();
                        input.readMessage(value);
                        setTrainInfo(value);
                        break;
                    }
                    case 154:
                        setTripEndtimeContent(input.readString());
                        break;
                    case 162:
                        setTripId(input.readString());
                        break;
                    case 170:
                        setTripNewIconUrl(input.readString());
                        break;
                    case 178:
                        setTripStarttimeContent(input.readString());
                        break;
                    case 186:
                        setTripTimeContent(input.readString());
                        break;
                    case 192:
                        setTimeType(input.readInt32());
                        break;
                    case 202:
                        setTripCardTitle(input.readString());
                        break;
                    case 208:
                        setTripType(input.readInt64());
                        break;
                    case 218:
                        setRouteInfo(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLTrip parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTrip) new MLTrip().mergeFrom(data);
        }

        public static final class EndPoint extends MessageMicro {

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
            public EndPoint mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static EndPoint parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (EndPoint) new EndPoint().mergeFrom(data);
            }
        }

        public static final class IconInfo extends MessageMicro {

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
            public IconInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static IconInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (IconInfo) new IconInfo().mergeFrom(data);
            }
        }

        public static final class StartPoint extends MessageMicro {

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
            public StartPoint mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static StartPoint parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (StartPoint) new StartPoint().mergeFrom(data);
            }
        }
    }

    public static final class MLTripCitySep extends MessageMicro {

        // optional RemoteWeather remoteWeather = 1;
        private boolean hasRemoteWeather;
        private RemoteWeather remoteWeather_ = null;

        public boolean hasRemoteWeather() {
            return hasRemoteWeather;
        }

        public RemoteWeather getRemoteWeather() {
            return remoteWeather_;
        }

        public MLTripCitySep setRemoteWeather(RemoteWeather value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRemoteWeather = true;
            remoteWeather_ = value;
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

        public MLTripCitySep setText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasText = true;
            text_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasRemoteWeather()) {
                output.writeMessage(1, getRemoteWeather());
            }
            if (hasText()) {
                output.writeString(2, getText());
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
            if (hasRemoteWeather()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getRemoteWeather());
            }
            if (hasText()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getText());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripCitySep mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        RemoteWeather value = new RemoteWeather();
                        input.readMessage(value);
                        setRemoteWeather(value);
                        break;
                    }
                    case 18:
                        setText(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLTripCitySep parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripCitySep) new MLTripCitySep().mergeFrom(data);
        }

        public static final class RemoteWeather extends MessageMicro {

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
            public RemoteWeather mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static RemoteWeather parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (RemoteWeather) new RemoteWeather().mergeFrom(data);
            }
        }
    }

    public static final class MLTripFlightInfo extends MessageMicro {

        // optional string arrivalTimeStr = 1;
        private boolean hasArrivalTimeStr;
        private String arrivalTimeStr_ = "";

        public boolean hasArrivalTimeStr() {
            return hasArrivalTimeStr;
        }

        public String getArrivalTimeStr() {
            return arrivalTimeStr_;
        }

        public MLTripFlightInfo setArrivalTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalTimeStr = true;
            arrivalTimeStr_ = value;
            return this;
        }

        // optional string boardGate = 2;
        private boolean hasBoardGate;
        private String boardGate_ = "";

        public boolean hasBoardGate() {
            return hasBoardGate;
        }

        public String getBoardGate() {
            return boardGate_;
        }

        public MLTripFlightInfo setBoardGate(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBoardGate = true;
            boardGate_ = value;
            return this;
        }

        // optional string checkinTable = 3;
        private boolean hasCheckinTable;
        private String checkinTable_ = "";

        public boolean hasCheckinTable() {
            return hasCheckinTable;
        }

        public String getCheckinTable() {
            return checkinTable_;
        }

        public MLTripFlightInfo setCheckinTable(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCheckinTable = true;
            checkinTable_ = value;
            return this;
        }

        // optional string departTimeStr = 4;
        private boolean hasDepartTimeStr;
        private String departTimeStr_ = "";

        public boolean hasDepartTimeStr() {
            return hasDepartTimeStr;
        }

        public String getDepartTimeStr() {
            return departTimeStr_;
        }

        public MLTripFlightInfo setDepartTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartTimeStr = true;
            departTimeStr_ = value;
            return this;
        }

        // optional string flightState = 5;
        private boolean hasFlightState;
        private String flightState_ = "";

        public boolean hasFlightState() {
            return hasFlightState;
        }

        public String getFlightState() {
            return flightState_;
        }

        public MLTripFlightInfo setFlightState(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFlightState = true;
            flightState_ = value;
            return this;
        }

        // optional int32 isDelay = 6;
        private boolean hasIsDelay;
        private int isDelay_ = 0;

        public boolean hasIsDelay() {
            return hasIsDelay;
        }

        public int getIsDelay() {
            return isDelay_;
        }

        public MLTripFlightInfo setIsDelay(int value) {
            hasIsDelay = true;
            isDelay_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasArrivalTimeStr()) {
                output.writeString(1, getArrivalTimeStr());
            }
            if (hasBoardGate()) {
                output.writeString(2, getBoardGate());
            }
            if (hasCheckinTable()) {
                output.writeString(3, getCheckinTable());
            }
            if (hasDepartTimeStr()) {
                output.writeString(4, getDepartTimeStr());
            }
            if (hasFlightState()) {
                output.writeString(5, getFlightState());
            }
            if (hasIsDelay()) {
                output.writeInt32(6, getIsDelay());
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
            if (hasArrivalTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getArrivalTimeStr());
            }
            if (hasBoardGate()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getBoardGate());
            }
            if (hasCheckinTable()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getCheckinTable());
            }
            if (hasDepartTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDepartTimeStr());
            }
            if (hasFlightState()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getFlightState());
            }
            if (hasIsDelay()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getIsDelay());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripFlightInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setArrivalTimeStr(input.readString());
                        break;
                    case 18:
                        setBoardGate(input.readString());
                        break;
                    case 26:
                        setCheckinTable(input.readString());
                        break;
                    case 34:
                        setDepartTimeStr(input.readString());
                        break;
                    case 42:
                        setFlightState(input.readString());
                        break;
                    case 48:
                        setIsDelay(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLTripFlightInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripFlightInfo) new MLTripFlightInfo().mergeFrom(data);
        }
    }

    public static final class MLTripGroup extends MessageMicro {

        // repeated MLTripGroupData data = 1;
        private List<MLTripGroupData> data_ = Collections.emptyList();

        public List<MLTripGroupData> getDataList() {
            return data_;
        }

        public int getDataCount() {
            return data_.size();
        }

        public MLTripGroupData getData(int index) {
            return data_.get(index);
        }

        public MLTripGroup addData(MLTripGroupData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (data_.isEmpty()) {
                data_ = new ArrayList<MLTripGroupData>();
            }
            data_.add(value);
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (MLTripGroupData element : getDataList()) {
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
            for (MLTripGroupData element : getDataList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripGroup mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        MLTripGroupData value = new MLTripGroupData();
                        input.readMessage(value);
                        addData(value);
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

        public static MLTripGroup parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripGroup) new MLTripGroup().mergeFrom(data);
        }
    }

    public static final class MLTripGroupData extends MessageMicro {

        // optional string gtype = 1;
        private boolean hasGtype;
        private String gtype_ = "";

        public boolean hasGtype() {
            return hasGtype;
        }

        public String getGtype() {
            return gtype_;
        }

        public MLTripGroupData setGtype(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasGtype = true;
            gtype_ = value;
            return this;
        }

        // optional MLTripCitySep sep = 2;
        private boolean hasSep;
        private MLTripCitySep sep_ = null;

        public boolean hasSep() {
            return hasSep;
        }

        public MLTripCitySep getSep() {
            return sep_;
        }

        public MLTripGroupData setSep(MLTripCitySep value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSep = true;
            sep_ = value;
            return this;
        }

        // optional MLTrip trip = 3;
        private boolean hasTrip;
        private MLTrip trip_ = null;

        public boolean hasTrip() {
            return hasTrip;
        }

        public MLTrip getTrip() {
            return trip_;
        }

        public MLTripGroupData setTrip(MLTrip value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrip = true;
            trip_ = value;
            return this;
        }

        // optional MLWeahterSep weather = 4;
        private boolean hasWeather;
        private MLWeahterSep weather_ = null;

        public boolean hasWeather() {
            return hasWeather;
        }

        public MLWeahterSep getWeather() {
            return weather_;
        }

        public MLTripGroupData setWeather(MLWeahterSep value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasWeather = true;
            weather_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasGtype()) {
                output.writeString(1, getGtype());
            }
            if (hasSep()) {
                output.writeMessage(2, getSep());
            }
            if (hasTrip()) {
                output.writeMessage(3, getTrip());
            }
            if (hasWeather()) {
                output.writeMessage(4, getWeather());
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
            if (hasGtype()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getGtype());
            }
            if (hasSep()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getSep());
            }
            if (hasTrip()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getTrip());
            }
            if (hasWeather()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getWeather());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripGroupData mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setGtype(input.readString());
                        break;
                    case 18: {
                        MLTripCitySep value = new MLTripCitySep();
                        input.readMessage(value);
                        setSep(value);
                        break;
                    }
                    case 26: {
                        MLTrip value = new MLTrip();
                        input.readMessage(value);
                        setTrip(value);
                        break;
                    }
                    case 34: {
                        MLWeahterSep value = new MLWeahterSep();
                        input.readMessage(value);
                        setWeather(value);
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

        public static MLTripGroupData parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripGroupData) new MLTripGroupData().mergeFrom(data);
        }
    }

    public static final class MLTripSugInfo extends MessageMicro {

        // optional string distance = 1;
        private boolean hasDistance;
        private String distance_ = "";

        public boolean hasDistance() {
            return hasDistance;
        }

        public String getDistance() {
            return distance_;
        }

        public MLTripSugInfo setDistance(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDistance = true;
            distance_ = value;
            return this;
        }

        // optional string jumpUrl = 2;
        private boolean hasJumpUrl;
        private String jumpUrl_ = "";

        public boolean hasJumpUrl() {
            return hasJumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl_;
        }

        public MLTripSugInfo setJumpUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpUrl = true;
            jumpUrl_ = value;
            return this;
        }

        // optional string leadTitle = 3;
        private boolean hasLeadTitle;
        private String leadTitle_ = "";

        public boolean hasLeadTitle() {
            return hasLeadTitle;
        }

        public String getLeadTitle() {
            return leadTitle_;
        }

        public MLTripSugInfo setLeadTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLeadTitle = true;
            leadTitle_ = value;
            return this;
        }

        // optional string moreUrl = 4;
        private boolean hasMoreUrl;
        private String moreUrl_ = "";

        public boolean hasMoreUrl() {
            return hasMoreUrl;
        }

        public String getMoreUrl() {
            return moreUrl_;
        }

        public MLTripSugInfo setMoreUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMoreUrl = true;
            moreUrl_ = value;
            return this;
        }

        // optional Point point = 5;
        private boolean hasPoint;
        private Point point_ = null;

        public boolean hasPoint() {
            return hasPoint;
        }

        public Point getPoint() {
            return point_;
        }

        public MLTripSugInfo setPoint(Point value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPoint = true;
            point_ = value;
            return this;
        }

        // optional string sugFlag = 6;
        private boolean hasSugFlag;
        private String sugFlag_ = "";

        public boolean hasSugFlag() {
            return hasSugFlag;
        }

        public String getSugFlag() {
            return sugFlag_;
        }

        public MLTripSugInfo setSugFlag(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSugFlag = true;
            sugFlag_ = value;
            return this;
        }

        // optional string tag = 7;
        private boolean hasTag;
        private String tag_ = "";

        public boolean hasTag() {
            return hasTag;
        }

        public String getTag() {
            return tag_;
        }

        public MLTripSugInfo setTag(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTag = true;
            tag_ = value;
            return this;
        }

        // optional string takeTime = 8;
        private boolean hasTakeTime;
        private String takeTime_ = "";

        public boolean hasTakeTime() {
            return hasTakeTime;
        }

        public String getTakeTime() {
            return takeTime_;
        }

        public MLTripSugInfo setTakeTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTakeTime = true;
            takeTime_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDistance()) {
                output.writeString(1, getDistance());
            }
            if (hasJumpUrl()) {
                output.writeString(2, getJumpUrl());
            }
            if (hasLeadTitle()) {
                output.writeString(3, getLeadTitle());
            }
            if (hasMoreUrl()) {
                output.writeString(4, getMoreUrl());
            }
            if (hasPoint()) {
                output.writeMessage(5, getPoint());
            }
            if (hasSugFlag()) {
                output.writeString(6, getSugFlag());
            }
            if (hasTag()) {
                output.writeString(7, getTag());
            }
            if (hasTakeTime()) {
                output.writeString(8, getTakeTime());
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
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDistance());
            }
            if (hasJumpUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getJumpUrl());
            }
            if (hasLeadTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getLeadTitle());
            }
            if (hasMoreUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getMoreUrl());
            }
            if (hasPoint()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getPoint());
            }
            if (hasSugFlag()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getSugFlag());
            }
            if (hasTag()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getTag());
            }
            if (hasTakeTime()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getTakeTime());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripSugInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setDistance(input.readString());
                        break;
                    case 18:
                        setJumpUrl(input.readString());
                        break;
                    case 26:
                        setLeadTitle(input.readString());
                        break;
                    case 34:
                        setMoreUrl(input.readString());
                        break;
                    case 42: {
                        Point value = new Point();
                        input.readMessage(value);
                        setPoint(value);
                        break;
                    }
                    case 50:
                        setSugFlag(input.readString());
                        break;
                    case 58:
                        setTag(input.readString());
                        break;
                    case 66:
                        setTakeTime(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLTripSugInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripSugInfo) new MLTripSugInfo().mergeFrom(data);
        }

        public static final class Point extends MessageMicro {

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
            public Point mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Point parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Point) new Point().mergeFrom(data);
            }
        }
    }

    public static final class MLTripTrainInfo extends MessageMicro {

        // optional string arrTimeStr = 1;
        private boolean hasArrTimeStr;
        private String arrTimeStr_ = "";

        public boolean hasArrTimeStr() {
            return hasArrTimeStr;
        }

        public String getArrTimeStr() {
            return arrTimeStr_;
        }

        public MLTripTrainInfo setArrTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrTimeStr = true;
            arrTimeStr_ = value;
            return this;
        }

        // optional string depTimeStr = 2;
        private boolean hasDepTimeStr;
        private String depTimeStr_ = "";

        public boolean hasDepTimeStr() {
            return hasDepTimeStr;
        }

        public String getDepTimeStr() {
            return depTimeStr_;
        }

        public MLTripTrainInfo setDepTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepTimeStr = true;
            depTimeStr_ = value;
            return this;
        }

        // optional string railwayCarriage = 3;
        private boolean hasRailwayCarriage;
        private String railwayCarriage_ = "";

        public boolean hasRailwayCarriage() {
            return hasRailwayCarriage;
        }

        public String getRailwayCarriage() {
            return railwayCarriage_;
        }

        public MLTripTrainInfo setRailwayCarriage(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRailwayCarriage = true;
            railwayCarriage_ = value;
            return this;
        }

        // optional string trainNo = 4;
        private boolean hasTrainNo;
        private String trainNo_ = "";

        public boolean hasTrainNo() {
            return hasTrainNo;
        }

        public String getTrainNo() {
            return trainNo_;
        }

        public MLTripTrainInfo setTrainNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainNo = true;
            trainNo_ = value;
            return this;
        }

        // optional string trainSeatNo = 5;
        private boolean hasTrainSeatNo;
        private String trainSeatNo_ = "";

        public boolean hasTrainSeatNo() {
            return hasTrainSeatNo;
        }

        public String getTrainSeatNo() {
            return trainSeatNo_;
        }

        public MLTripTrainInfo setTrainSeatNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainSeatNo = true;
            trainSeatNo_ = value;
            return this;
        }

        // optional string trainType = 6;
        private boolean hasTrainType;
        private String trainType_ = "";

        public boolean hasTrainType() {
            return hasTrainType;
        }

        public String getTrainType() {
            return trainType_;
        }

        public MLTripTrainInfo setTrainType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainType = true;
            trainType_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasArrTimeStr()) {
                output.writeString(1, getArrTimeStr());
            }
            if (hasDepTimeStr()) {
                output.writeString(2, getDepTimeStr());
            }
            if (hasRailwayCarriage()) {
                output.writeString(3, getRailwayCarriage());
            }
            if (hasTrainNo()) {
                output.writeString(4, getTrainNo());
            }
            if (hasTrainSeatNo()) {
                output.writeString(5, getTrainSeatNo());
            }
            if (hasTrainType()) {
                output.writeString(6, getTrainType());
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
            if (hasArrTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getArrTimeStr());
            }
            if (hasDepTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getDepTimeStr());
            }
            if (hasRailwayCarriage()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getRailwayCarriage());
            }
            if (hasTrainNo()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getTrainNo());
            }
            if (hasTrainSeatNo()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTrainSeatNo());
            }
            if (hasTrainType()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getTrainType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripTrainInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setArrTimeStr(input.readString());
                        break;
                    case 18:
                        setDepTimeStr(input.readString());
                        break;
                    case 26:
                        setRailwayCarriage(input.readString());
                        break;
                    case 34:
                        setTrainNo(input.readString());
                        break;
                    case 42:
                        setTrainSeatNo(input.readString());
                        break;
                    case 50:
                        setTrainType(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLTripTrainInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLTripTrainInfo) new MLTripTrainInfo().mergeFrom(data);
        }
    }

    public static final class MLWeahterSep extends MessageMicro {

        // optional string city = 1;
        private boolean hasCity;
        private String city_ = "";

        public boolean hasCity() {
            return hasCity;
        }

        public String getCity() {
            return city_;
        }

        public MLWeahterSep setCity(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCity = true;
            city_ = value;
            return this;
        }

        // repeated BaseTitleContent extCard = 2;
        private List<BaseTitleContent> extCard_ = Collections.emptyList();

        public List<BaseTitleContent> getExtCardList() {
            return extCard_;
        }

        public int getExtCardCount() {
            return extCard_.size();
        }

        public BaseTitleContent getExtCard(int index) {
            return extCard_.get(index);
        }

        public MLWeahterSep addExtCard(BaseTitleContent value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (extCard_.isEmpty()) {
                extCard_ = new ArrayList<BaseTitleContent>();
            }
            extCard_.add(value);
            return this;
        }

        // optional string icon = 3;
        private boolean hasIcon;
        private String icon_ = "";

        public boolean hasIcon() {
            return hasIcon;
        }

        public String getIcon() {
            return icon_;
        }

        public MLWeahterSep setIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIcon = true;
            icon_ = value;
            return this;
        }

        // optional string jumpUrl = 4;
        private boolean hasJumpUrl;
        private String jumpUrl_ = "";

        public boolean hasJumpUrl() {
            return hasJumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl_;
        }

        public MLWeahterSep setJumpUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpUrl = true;
            jumpUrl_ = value;
            return this;
        }

        // optional string loc = 5;
        private boolean hasLoc;
        private String loc_ = "";

        public boolean hasLoc() {
            return hasLoc;
        }

        public String getLoc() {
            return loc_;
        }

        public MLWeahterSep setLoc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLoc = true;
            loc_ = value;
            return this;
        }

        // optional string text = 6;
        private boolean hasText;
        private String text_ = "";

        public boolean hasText() {
            return hasText;
        }

        public String getText() {
            return text_;
        }

        public MLWeahterSep setText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasText = true;
            text_ = value;
            return this;
        }

        // optional string weather = 7;
        private boolean hasWeather;
        private String weather_ = "";

        public boolean hasWeather() {
            return hasWeather;
        }

        public String getWeather() {
            return weather_;
        }

        public MLWeahterSep setWeather(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasWeather = true;
            weather_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCity()) {
                output.writeString(1, getCity());
            }
            for (BaseTitleContent element : getExtCardList()) {
                output.writeMessage(2, element);
            }
            if (hasIcon()) {
                output.writeString(3, getIcon());
            }
            if (hasJumpUrl()) {
                output.writeString(4, getJumpUrl());
            }
            if (hasLoc()) {
                output.writeString(5, getLoc());
            }
            if (hasText()) {
                output.writeString(6, getText());
            }
            if (hasWeather()) {
                output.writeString(7, getWeather());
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
            if (hasCity()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getCity());
            }
            for (BaseTitleContent element : getExtCardList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            if (hasIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getIcon());
            }
            if (hasJumpUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getJumpUrl());
            }
            if (hasLoc()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getLoc());
            }
            if (hasText()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getText());
            }
            if (hasWeather()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getWeather());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLWeahterSep mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setCity(input.readString());
                        break;
                    case 18: {
                        BaseTitleContent value = new BaseTitleContent();
                        input.readMessage(value);
                        addExtCard(value);
                        break;
                    }
                    case 26:
                        setIcon(input.readString());
                        break;
                    case 34:
                        setJumpUrl(input.readString());
                        break;
                    case 42:
                        setLoc(input.readString());
                        break;
                    case 50:
                        setText(input.readString());
                        break;
                    case 58:
                        setWeather(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MLWeahterSep parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MLWeahterSep) new MLWeahterSep().mergeFrom(data);
        }
    }

    public static final class TaContent extends MessageMicro {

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
        public TaContent mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static TaContent parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (TaContent) new TaContent().mergeFrom(data);
        }
    }

    public static final class TaResult extends MessageMicro {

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
        public TaResult mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static TaResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (TaResult) new TaResult().mergeFrom(data);
        }
    }
}
