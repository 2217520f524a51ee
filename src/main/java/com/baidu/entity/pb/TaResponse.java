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

/** Travel-assistant response: result code and the content of the trip pages. */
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
    }

    public static final class FlightNoDetailData extends MessageMicro {

        // optional string departCityName = 1;
        private boolean hasDepartCityName;
        private String departCityName_ = "";

        public boolean hasDepartCityName() {
            return hasDepartCityName;
        }

        public String getDepartCityName() {
            return departCityName_;
        }

        public FlightNoDetailData setDepartCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartCityName = true;
            departCityName_ = value;
            return this;
        }

        // optional string arrivalCityName = 2;
        private boolean hasArrivalCityName;
        private String arrivalCityName_ = "";

        public boolean hasArrivalCityName() {
            return hasArrivalCityName;
        }

        public String getArrivalCityName() {
            return arrivalCityName_;
        }

        public FlightNoDetailData setArrivalCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalCityName = true;
            arrivalCityName_ = value;
            return this;
        }

        // optional string departAirportName = 3;
        private boolean hasDepartAirportName;
        private String departAirportName_ = "";

        public boolean hasDepartAirportName() {
            return hasDepartAirportName;
        }

        public String getDepartAirportName() {
            return departAirportName_;
        }

        public FlightNoDetailData setDepartAirportName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirportName = true;
            departAirportName_ = value;
            return this;
        }

        // optional string arrivalAirportName = 4;
        private boolean hasArrivalAirportName;
        private String arrivalAirportName_ = "";

        public boolean hasArrivalAirportName() {
            return hasArrivalAirportName;
        }

        public String getArrivalAirportName() {
            return arrivalAirportName_;
        }

        public FlightNoDetailData setArrivalAirportName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirportName = true;
            arrivalAirportName_ = value;
            return this;
        }

        // optional string departTimeStr = 5;
        private boolean hasDepartTimeStr;
        private String departTimeStr_ = "";

        public boolean hasDepartTimeStr() {
            return hasDepartTimeStr;
        }

        public String getDepartTimeStr() {
            return departTimeStr_;
        }

        public FlightNoDetailData setDepartTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartTimeStr = true;
            departTimeStr_ = value;
            return this;
        }

        // optional string arrivalTimeStr = 6;
        private boolean hasArrivalTimeStr;
        private String arrivalTimeStr_ = "";

        public boolean hasArrivalTimeStr() {
            return hasArrivalTimeStr;
        }

        public String getArrivalTimeStr() {
            return arrivalTimeStr_;
        }

        public FlightNoDetailData setArrivalTimeStr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalTimeStr = true;
            arrivalTimeStr_ = value;
            return this;
        }

        // optional int64 departTime = 7;
        private boolean hasDepartTime;
        private long departTime_ = 0L;

        public boolean hasDepartTime() {
            return hasDepartTime;
        }

        public long getDepartTime() {
            return departTime_;
        }

        public FlightNoDetailData setDepartTime(long value) {
            hasDepartTime = true;
            departTime_ = value;
            return this;
        }

        // optional int64 arrivalTime = 8;
        private boolean hasArrivalTime;
        private long arrivalTime_ = 0L;

        public boolean hasArrivalTime() {
            return hasArrivalTime;
        }

        public long getArrivalTime() {
            return arrivalTime_;
        }

        public FlightNoDetailData setArrivalTime(long value) {
            hasArrivalTime = true;
            arrivalTime_ = value;
            return this;
        }

        // optional string flightNo = 9;
        private boolean hasFlightNo;
        private String flightNo_ = "";

        public boolean hasFlightNo() {
            return hasFlightNo;
        }

        public String getFlightNo() {
            return flightNo_;
        }

        public FlightNoDetailData setFlightNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFlightNo = true;
            flightNo_ = value;
            return this;
        }

        // optional string airline = 10;
        private boolean hasAirline;
        private String airline_ = "";

        public boolean hasAirline() {
            return hasAirline;
        }

        public String getAirline() {
            return airline_;
        }

        public FlightNoDetailData setAirline(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAirline = true;
            airline_ = value;
            return this;
        }

        // optional string departAirport = 11;
        private boolean hasDepartAirport;
        private String departAirport_ = "";

        public boolean hasDepartAirport() {
            return hasDepartAirport;
        }

        public String getDepartAirport() {
            return departAirport_;
        }

        public FlightNoDetailData setDepartAirport(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirport = true;
            departAirport_ = value;
            return this;
        }

        // optional string arrivalAirport = 12;
        private boolean hasArrivalAirport;
        private String arrivalAirport_ = "";

        public boolean hasArrivalAirport() {
            return hasArrivalAirport;
        }

        public String getArrivalAirport() {
            return arrivalAirport_;
        }

        public FlightNoDetailData setArrivalAirport(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirport = true;
            arrivalAirport_ = value;
            return this;
        }

        // optional string arrivalTerminal = 13;
        private boolean hasArrivalTerminal;
        private String arrivalTerminal_ = "";

        public boolean hasArrivalTerminal() {
            return hasArrivalTerminal;
        }

        public String getArrivalTerminal() {
            return arrivalTerminal_;
        }

        public FlightNoDetailData setArrivalTerminal(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalTerminal = true;
            arrivalTerminal_ = value;
            return this;
        }

        // optional string departTerminal = 14;
        private boolean hasDepartTerminal;
        private String departTerminal_ = "";

        public boolean hasDepartTerminal() {
            return hasDepartTerminal;
        }

        public String getDepartTerminal() {
            return departTerminal_;
        }

        public FlightNoDetailData setDepartTerminal(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartTerminal = true;
            departTerminal_ = value;
            return this;
        }

        // optional string departAirportNameAbbrev = 15;
        private boolean hasDepartAirportNameAbbrev;
        private String departAirportNameAbbrev_ = "";

        public boolean hasDepartAirportNameAbbrev() {
            return hasDepartAirportNameAbbrev;
        }

        public String getDepartAirportNameAbbrev() {
            return departAirportNameAbbrev_;
        }

        public FlightNoDetailData setDepartAirportNameAbbrev(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirportNameAbbrev = true;
            departAirportNameAbbrev_ = value;
            return this;
        }

        // optional string arrivalAirportNameAbbrev = 16;
        private boolean hasArrivalAirportNameAbbrev;
        private String arrivalAirportNameAbbrev_ = "";

        public boolean hasArrivalAirportNameAbbrev() {
            return hasArrivalAirportNameAbbrev;
        }

        public String getArrivalAirportNameAbbrev() {
            return arrivalAirportNameAbbrev_;
        }

        public FlightNoDetailData setArrivalAirportNameAbbrev(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirportNameAbbrev = true;
            arrivalAirportNameAbbrev_ = value;
            return this;
        }

        // optional int32 fcategory = 17;
        private boolean hasFcategory;
        private int fcategory_ = 0;

        public boolean hasFcategory() {
            return hasFcategory;
        }

        public int getFcategory() {
            return fcategory_;
        }

        public FlightNoDetailData setFcategory(int value) {
            hasFcategory = true;
            fcategory_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDepartCityName()) {
                output.writeString(1, getDepartCityName());
            }
            if (hasArrivalCityName()) {
                output.writeString(2, getArrivalCityName());
            }
            if (hasDepartAirportName()) {
                output.writeString(3, getDepartAirportName());
            }
            if (hasArrivalAirportName()) {
                output.writeString(4, getArrivalAirportName());
            }
            if (hasDepartTimeStr()) {
                output.writeString(5, getDepartTimeStr());
            }
            if (hasArrivalTimeStr()) {
                output.writeString(6, getArrivalTimeStr());
            }
            if (hasDepartTime()) {
                output.writeInt64(7, getDepartTime());
            }
            if (hasArrivalTime()) {
                output.writeInt64(8, getArrivalTime());
            }
            if (hasFlightNo()) {
                output.writeString(9, getFlightNo());
            }
            if (hasAirline()) {
                output.writeString(10, getAirline());
            }
            if (hasDepartAirport()) {
                output.writeString(11, getDepartAirport());
            }
            if (hasArrivalAirport()) {
                output.writeString(12, getArrivalAirport());
            }
            if (hasArrivalTerminal()) {
                output.writeString(13, getArrivalTerminal());
            }
            if (hasDepartTerminal()) {
                output.writeString(14, getDepartTerminal());
            }
            if (hasDepartAirportNameAbbrev()) {
                output.writeString(15, getDepartAirportNameAbbrev());
            }
            if (hasArrivalAirportNameAbbrev()) {
                output.writeString(16, getArrivalAirportNameAbbrev());
            }
            if (hasFcategory()) {
                output.writeInt32(17, getFcategory());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDepartCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDepartCityName());
            }
            if (hasArrivalCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getArrivalCityName());
            }
            if (hasDepartAirportName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getDepartAirportName());
            }
            if (hasArrivalAirportName()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getArrivalAirportName());
            }
            if (hasDepartTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getDepartTimeStr());
            }
            if (hasArrivalTimeStr()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getArrivalTimeStr());
            }
            if (hasDepartTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(7, getDepartTime());
            }
            if (hasArrivalTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(8, getArrivalTime());
            }
            if (hasFlightNo()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getFlightNo());
            }
            if (hasAirline()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getAirline());
            }
            if (hasDepartAirport()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getDepartAirport());
            }
            if (hasArrivalAirport()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getArrivalAirport());
            }
            if (hasArrivalTerminal()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getArrivalTerminal());
            }
            if (hasDepartTerminal()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getDepartTerminal());
            }
            if (hasDepartAirportNameAbbrev()) {
                size += CodedOutputStreamMicro.computeStringSize(15, getDepartAirportNameAbbrev());
            }
            if (hasArrivalAirportNameAbbrev()) {
                size += CodedOutputStreamMicro.computeStringSize(16, getArrivalAirportNameAbbrev());
            }
            if (hasFcategory()) {
                size += CodedOutputStreamMicro.computeInt32Size(17, getFcategory());
            }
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
                    case 10:
                        setDepartCityName(input.readString());
                        break;
                    case 18:
                        setArrivalCityName(input.readString());
                        break;
                    case 26:
                        setDepartAirportName(input.readString());
                        break;
                    case 34:
                        setArrivalAirportName(input.readString());
                        break;
                    case 42:
                        setDepartTimeStr(input.readString());
                        break;
                    case 50:
                        setArrivalTimeStr(input.readString());
                        break;
                    case 56:
                        setDepartTime(input.readInt64());
                        break;
                    case 64:
                        setArrivalTime(input.readInt64());
                        break;
                    case 74:
                        setFlightNo(input.readString());
                        break;
                    case 82:
                        setAirline(input.readString());
                        break;
                    case 90:
                        setDepartAirport(input.readString());
                        break;
                    case 98:
                        setArrivalAirport(input.readString());
                        break;
                    case 106:
                        setArrivalTerminal(input.readString());
                        break;
                    case 114:
                        setDepartTerminal(input.readString());
                        break;
                    case 122:
                        setDepartAirportNameAbbrev(input.readString());
                        break;
                    case 130:
                        setArrivalAirportNameAbbrev(input.readString());
                        break;
                    case 136:
                        setFcategory(input.readInt32());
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

        // optional MLTripPoint endPoint = 4;
        private boolean hasEndPoint;
        private MLTripPoint endPoint_ = null;

        public boolean hasEndPoint() {
            return hasEndPoint;
        }

        public MLTripPoint getEndPoint() {
            return endPoint_;
        }

        public MLTrip setEndPoint(MLTripPoint value) {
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

        // optional MLTripCardIconInfo iconInfo = 8;
        private boolean hasIconInfo;
        private MLTripCardIconInfo iconInfo_ = null;

        public boolean hasIconInfo() {
            return hasIconInfo;
        }

        public MLTripCardIconInfo getIconInfo() {
            return iconInfo_;
        }

        public MLTrip setIconInfo(MLTripCardIconInfo value) {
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

        // optional MLTripPoint startPoint = 12;
        private boolean hasStartPoint;
        private MLTripPoint startPoint_ = null;

        public boolean hasStartPoint() {
            return hasStartPoint;
        }

        public MLTripPoint getStartPoint() {
            return startPoint_;
        }

        public MLTrip setStartPoint(MLTripPoint value) {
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

        // optional int64 timeType = 24;
        private boolean hasTimeType;
        private long timeType_ = 0L;

        public boolean hasTimeType() {
            return hasTimeType;
        }

        public long getTimeType() {
            return timeType_;
        }

        public MLTrip setTimeType(long value) {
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

        // optional int32 isShowRouteMap = 28;
        private boolean hasIsShowRouteMap;
        private int isShowRouteMap_ = 0;

        public boolean hasIsShowRouteMap() {
            return hasIsShowRouteMap;
        }

        public int getIsShowRouteMap() {
            return isShowRouteMap_;
        }

        public MLTrip setIsShowRouteMap(int value) {
            hasIsShowRouteMap = true;
            isShowRouteMap_ = value;
            return this;
        }

        // optional int32 isRepeat = 29;
        private boolean hasIsRepeat;
        private int isRepeat_ = 0;

        public boolean hasIsRepeat() {
            return hasIsRepeat;
        }

        public int getIsRepeat() {
            return isRepeat_;
        }

        public MLTrip setIsRepeat(int value) {
            hasIsRepeat = true;
            isRepeat_ = value;
            return this;
        }

        // optional int64 repeatTimestamp = 30;
        private boolean hasRepeatTimestamp;
        private long repeatTimestamp_ = 0L;

        public boolean hasRepeatTimestamp() {
            return hasRepeatTimestamp;
        }

        public long getRepeatTimestamp() {
            return repeatTimestamp_;
        }

        public MLTrip setRepeatTimestamp(long value) {
            hasRepeatTimestamp = true;
            repeatTimestamp_ = value;
            return this;
        }

        // optional int32 isRemind = 31;
        private boolean hasIsRemind;
        private int isRemind_ = 0;

        public boolean hasIsRemind() {
            return hasIsRemind;
        }

        public int getIsRemind() {
            return isRemind_;
        }

        public MLTrip setIsRemind(int value) {
            hasIsRemind = true;
            isRemind_ = value;
            return this;
        }

        // optional int64 subTripType = 32;
        private boolean hasSubTripType;
        private long subTripType_ = 0L;

        public boolean hasSubTripType() {
            return hasSubTripType;
        }

        public long getSubTripType() {
            return subTripType_;
        }

        public MLTrip setSubTripType(long value) {
            hasSubTripType = true;
            subTripType_ = value;
            return this;
        }

        // optional string titleType = 33;
        private boolean hasTitleType;
        private String titleType_ = "";

        public boolean hasTitleType() {
            return hasTitleType;
        }

        public String getTitleType() {
            return titleType_;
        }

        public MLTrip setTitleType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitleType = true;
            titleType_ = value;
            return this;
        }

        // optional string tripIconUrl = 34;
        private boolean hasTripIconUrl;
        private String tripIconUrl_ = "";

        public boolean hasTripIconUrl() {
            return hasTripIconUrl;
        }

        public String getTripIconUrl() {
            return tripIconUrl_;
        }

        public MLTrip setTripIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripIconUrl = true;
            tripIconUrl_ = value;
            return this;
        }

        // optional string tripAddrTitle = 35;
        private boolean hasTripAddrTitle;
        private String tripAddrTitle_ = "";

        public boolean hasTripAddrTitle() {
            return hasTripAddrTitle;
        }

        public String getTripAddrTitle() {
            return tripAddrTitle_;
        }

        public MLTrip setTripAddrTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripAddrTitle = true;
            tripAddrTitle_ = value;
            return this;
        }

        // optional string tripTimeTitle = 36;
        private boolean hasTripTimeTitle;
        private String tripTimeTitle_ = "";

        public boolean hasTripTimeTitle() {
            return hasTripTimeTitle;
        }

        public String getTripTimeTitle() {
            return tripTimeTitle_;
        }

        public MLTrip setTripTimeTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripTimeTitle = true;
            tripTimeTitle_ = value;
            return this;
        }

        // optional MLTripCreateInfo createInfo = 37;
        private boolean hasCreateInfo;
        private MLTripCreateInfo createInfo_ = null;

        public boolean hasCreateInfo() {
            return hasCreateInfo;
        }

        public MLTripCreateInfo getCreateInfo() {
            return createInfo_;
        }

        public MLTrip setCreateInfo(MLTripCreateInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCreateInfo = true;
            createInfo_ = value;
            return this;
        }

        // optional CardResource cardResource = 38;
        private boolean hasCardResource;
        private CardResource cardResource_ = null;

        public boolean hasCardResource() {
            return hasCardResource;
        }

        public CardResource getCardResource() {
            return cardResource_;
        }

        public MLTrip setCardResource(CardResource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCardResource = true;
            cardResource_ = value;
            return this;
        }

        // optional int32 status = 39;
        private boolean hasStatus;
        private int status_ = 0;

        public boolean hasStatus() {
            return hasStatus;
        }

        public int getStatus() {
            return status_;
        }

        public MLTrip setStatus(int value) {
            hasStatus = true;
            status_ = value;
            return this;
        }

        // optional int32 sugTime = 40;
        private boolean hasSugTime;
        private int sugTime_ = 0;

        public boolean hasSugTime() {
            return hasSugTime;
        }

        public int getSugTime() {
            return sugTime_;
        }

        public MLTrip setSugTime(int value) {
            hasSugTime = true;
            sugTime_ = value;
            return this;
        }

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
                output.writeInt64(24, getTimeType());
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
            if (hasIsShowRouteMap()) {
                output.writeInt32(28, getIsShowRouteMap());
            }
            if (hasIsRepeat()) {
                output.writeInt32(29, getIsRepeat());
            }
            if (hasRepeatTimestamp()) {
                output.writeInt64(30, getRepeatTimestamp());
            }
            if (hasIsRemind()) {
                output.writeInt32(31, getIsRemind());
            }
            if (hasSubTripType()) {
                output.writeInt64(32, getSubTripType());
            }
            if (hasTitleType()) {
                output.writeString(33, getTitleType());
            }
            if (hasTripIconUrl()) {
                output.writeString(34, getTripIconUrl());
            }
            if (hasTripAddrTitle()) {
                output.writeString(35, getTripAddrTitle());
            }
            if (hasTripTimeTitle()) {
                output.writeString(36, getTripTimeTitle());
            }
            if (hasCreateInfo()) {
                output.writeMessage(37, getCreateInfo());
            }
            if (hasCardResource()) {
                output.writeMessage(38, getCardResource());
            }
            if (hasStatus()) {
                output.writeInt32(39, getStatus());
            }
            if (hasSugTime()) {
                output.writeInt32(40, getSugTime());
            }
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
                size += CodedOutputStreamMicro.computeInt64Size(24, getTimeType());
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
            if (hasIsShowRouteMap()) {
                size += CodedOutputStreamMicro.computeInt32Size(28, getIsShowRouteMap());
            }
            if (hasIsRepeat()) {
                size += CodedOutputStreamMicro.computeInt32Size(29, getIsRepeat());
            }
            if (hasRepeatTimestamp()) {
                size += CodedOutputStreamMicro.computeInt64Size(30, getRepeatTimestamp());
            }
            if (hasIsRemind()) {
                size += CodedOutputStreamMicro.computeInt32Size(31, getIsRemind());
            }
            if (hasSubTripType()) {
                size += CodedOutputStreamMicro.computeInt64Size(32, getSubTripType());
            }
            if (hasTitleType()) {
                size += CodedOutputStreamMicro.computeStringSize(33, getTitleType());
            }
            if (hasTripIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(34, getTripIconUrl());
            }
            if (hasTripAddrTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(35, getTripAddrTitle());
            }
            if (hasTripTimeTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(36, getTripTimeTitle());
            }
            if (hasCreateInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(37, getCreateInfo());
            }
            if (hasCardResource()) {
                size += CodedOutputStreamMicro.computeMessageSize(38, getCardResource());
            }
            if (hasStatus()) {
                size += CodedOutputStreamMicro.computeInt32Size(39, getStatus());
            }
            if (hasSugTime()) {
                size += CodedOutputStreamMicro.computeInt32Size(40, getSugTime());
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
                        MLTripPoint value = new MLTripPoint();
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
                        MLTripCardIconInfo value = new MLTripCardIconInfo();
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
                        MLTripPoint value = new MLTripPoint();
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
                        setTimeType(input.readInt64());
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
                    case 224:
                        setIsShowRouteMap(input.readInt32());
                        break;
                    case 232:
                        setIsRepeat(input.readInt32());
                        break;
                    case 240:
                        setRepeatTimestamp(input.readInt64());
                        break;
                    case 248:
                        setIsRemind(input.readInt32());
                        break;
                    case 256:
                        setSubTripType(input.readInt64());
                        break;
                    case 266:
                        setTitleType(input.readString());
                        break;
                    case 274:
                        setTripIconUrl(input.readString());
                        break;
                    case 282:
                        setTripAddrTitle(input.readString());
                        break;
                    case 290:
                        setTripTimeTitle(input.readString());
                        break;
                    case 298: {
                        MLTripCreateInfo value = new MLTripCreateInfo();
                        input.readMessage(value);
                        setCreateInfo(value);
                        break;
                    }
                    case 306: {
                        CardResource value = new CardResource();
                        input.readMessage(value);
                        setCardResource(value);
                        break;
                    }
                    case 312:
                        setStatus(input.readInt32());
                        break;
                    case 320:
                        setSugTime(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class CardResource extends MessageMicro {

            // optional string icon = 1;
            private boolean hasIcon;
            private String icon_ = "";

            public boolean hasIcon() {
                return hasIcon;
            }

            public String getIcon() {
                return icon_;
            }

            public CardResource setIcon(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasIcon = true;
                icon_ = value;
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

            public CardResource setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            // optional string subTitle = 3;
            private boolean hasSubTitle;
            private String subTitle_ = "";

            public boolean hasSubTitle() {
                return hasSubTitle;
            }

            public String getSubTitle() {
                return subTitle_;
            }

            public CardResource setSubTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasSubTitle = true;
                subTitle_ = value;
                return this;
            }

            // optional string iconDesc = 4;
            private boolean hasIconDesc;
            private String iconDesc_ = "";

            public boolean hasIconDesc() {
                return hasIconDesc;
            }

            public String getIconDesc() {
                return iconDesc_;
            }

            public CardResource setIconDesc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasIconDesc = true;
                iconDesc_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasIcon()) {
                    output.writeString(1, getIcon());
                }
                if (hasTitle()) {
                    output.writeString(2, getTitle());
                }
                if (hasSubTitle()) {
                    output.writeString(3, getSubTitle());
                }
                if (hasIconDesc()) {
                    output.writeString(4, getIconDesc());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasIcon()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getIcon());
                }
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
                }
                if (hasSubTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getSubTitle());
                }
                if (hasIconDesc()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getIconDesc());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public CardResource mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setIcon(input.readString());
                            break;
                        case 18:
                            setTitle(input.readString());
                            break;
                        case 26:
                            setSubTitle(input.readString());
                            break;
                        case 34:
                            setIconDesc(input.readString());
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

        public static final class RemoteWeather extends MessageMicro {

            // optional string tempRange = 1;
            private boolean hasTempRange;
            private String tempRange_ = "";

            public boolean hasTempRange() {
                return hasTempRange;
            }

            public String getTempRange() {
                return tempRange_;
            }

            public RemoteWeather setTempRange(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTempRange = true;
                tempRange_ = value;
                return this;
            }

            // optional string pm25 = 2;
            private boolean hasPm25;
            private String pm25_ = "";

            public boolean hasPm25() {
                return hasPm25;
            }

            public String getPm25() {
                return pm25_;
            }

            public RemoteWeather setPm25(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasPm25 = true;
                pm25_ = value;
                return this;
            }

            // optional string weather = 3;
            private boolean hasWeather;
            private String weather_ = "";

            public boolean hasWeather() {
                return hasWeather;
            }

            public String getWeather() {
                return weather_;
            }

            public RemoteWeather setWeather(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasWeather = true;
                weather_ = value;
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

            public RemoteWeather setJumpUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasJumpUrl = true;
                jumpUrl_ = value;
                return this;
            }

            // repeated BaseTitleContent extCard = 5;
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

            public RemoteWeather addExtCard(BaseTitleContent value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (extCard_.isEmpty()) {
                    extCard_ = new ArrayList<BaseTitleContent>();
                }
                extCard_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTempRange()) {
                    output.writeString(1, getTempRange());
                }
                if (hasPm25()) {
                    output.writeString(2, getPm25());
                }
                if (hasWeather()) {
                    output.writeString(3, getWeather());
                }
                if (hasJumpUrl()) {
                    output.writeString(4, getJumpUrl());
                }
                for (BaseTitleContent element : getExtCardList()) {
                    output.writeMessage(5, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTempRange()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTempRange());
                }
                if (hasPm25()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getPm25());
                }
                if (hasWeather()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getWeather());
                }
                if (hasJumpUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getJumpUrl());
                }
                for (BaseTitleContent element : getExtCardList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(5, element);
                }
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
                        case 10:
                            setTempRange(input.readString());
                            break;
                        case 18:
                            setPm25(input.readString());
                            break;
                        case 26:
                            setWeather(input.readString());
                            break;
                        case 34:
                            setJumpUrl(input.readString());
                            break;
                        case 42: {
                            BaseTitleContent value = new BaseTitleContent();
                            input.readMessage(value);
                            addExtCard(value);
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

        // optional string departCityName = 7;
        private boolean hasDepartCityName;
        private String departCityName_ = "";

        public boolean hasDepartCityName() {
            return hasDepartCityName;
        }

        public String getDepartCityName() {
            return departCityName_;
        }

        public MLTripFlightInfo setDepartCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartCityName = true;
            departCityName_ = value;
            return this;
        }

        // optional string arrivalCityName = 8;
        private boolean hasArrivalCityName;
        private String arrivalCityName_ = "";

        public boolean hasArrivalCityName() {
            return hasArrivalCityName;
        }

        public String getArrivalCityName() {
            return arrivalCityName_;
        }

        public MLTripFlightInfo setArrivalCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalCityName = true;
            arrivalCityName_ = value;
            return this;
        }

        // optional string departAirportName = 9;
        private boolean hasDepartAirportName;
        private String departAirportName_ = "";

        public boolean hasDepartAirportName() {
            return hasDepartAirportName;
        }

        public String getDepartAirportName() {
            return departAirportName_;
        }

        public MLTripFlightInfo setDepartAirportName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirportName = true;
            departAirportName_ = value;
            return this;
        }

        // optional string arrivalAirportName = 10;
        private boolean hasArrivalAirportName;
        private String arrivalAirportName_ = "";

        public boolean hasArrivalAirportName() {
            return hasArrivalAirportName;
        }

        public String getArrivalAirportName() {
            return arrivalAirportName_;
        }

        public MLTripFlightInfo setArrivalAirportName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirportName = true;
            arrivalAirportName_ = value;
            return this;
        }

        // optional string departAirportNameAbbrev = 11;
        private boolean hasDepartAirportNameAbbrev;
        private String departAirportNameAbbrev_ = "";

        public boolean hasDepartAirportNameAbbrev() {
            return hasDepartAirportNameAbbrev;
        }

        public String getDepartAirportNameAbbrev() {
            return departAirportNameAbbrev_;
        }

        public MLTripFlightInfo setDepartAirportNameAbbrev(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirportNameAbbrev = true;
            departAirportNameAbbrev_ = value;
            return this;
        }

        // optional string arrivalAirportNameAbbrev = 12;
        private boolean hasArrivalAirportNameAbbrev;
        private String arrivalAirportNameAbbrev_ = "";

        public boolean hasArrivalAirportNameAbbrev() {
            return hasArrivalAirportNameAbbrev;
        }

        public String getArrivalAirportNameAbbrev() {
            return arrivalAirportNameAbbrev_;
        }

        public MLTripFlightInfo setArrivalAirportNameAbbrev(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirportNameAbbrev = true;
            arrivalAirportNameAbbrev_ = value;
            return this;
        }

        // optional string departTerminalName = 13;
        private boolean hasDepartTerminalName;
        private String departTerminalName_ = "";

        public boolean hasDepartTerminalName() {
            return hasDepartTerminalName;
        }

        public String getDepartTerminalName() {
            return departTerminalName_;
        }

        public MLTripFlightInfo setDepartTerminalName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartTerminalName = true;
            departTerminalName_ = value;
            return this;
        }

        // optional string arrivalTerminalName = 14;
        private boolean hasArrivalTerminalName;
        private String arrivalTerminalName_ = "";

        public boolean hasArrivalTerminalName() {
            return hasArrivalTerminalName;
        }

        public String getArrivalTerminalName() {
            return arrivalTerminalName_;
        }

        public MLTripFlightInfo setArrivalTerminalName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalTerminalName = true;
            arrivalTerminalName_ = value;
            return this;
        }

        // optional string flightNo = 15;
        private boolean hasFlightNo;
        private String flightNo_ = "";

        public boolean hasFlightNo() {
            return hasFlightNo;
        }

        public String getFlightNo() {
            return flightNo_;
        }

        public MLTripFlightInfo setFlightNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFlightNo = true;
            flightNo_ = value;
            return this;
        }

        // optional string airline = 16;
        private boolean hasAirline;
        private String airline_ = "";

        public boolean hasAirline() {
            return hasAirline;
        }

        public String getAirline() {
            return airline_;
        }

        public MLTripFlightInfo setAirline(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAirline = true;
            airline_ = value;
            return this;
        }

        // optional int64 departTime = 17;
        private boolean hasDepartTime;
        private long departTime_ = 0L;

        public boolean hasDepartTime() {
            return hasDepartTime;
        }

        public long getDepartTime() {
            return departTime_;
        }

        public MLTripFlightInfo setDepartTime(long value) {
            hasDepartTime = true;
            departTime_ = value;
            return this;
        }

        // optional int64 arrivalTime = 18;
        private boolean hasArrivalTime;
        private long arrivalTime_ = 0L;

        public boolean hasArrivalTime() {
            return hasArrivalTime;
        }

        public long getArrivalTime() {
            return arrivalTime_;
        }

        public MLTripFlightInfo setArrivalTime(long value) {
            hasArrivalTime = true;
            arrivalTime_ = value;
            return this;
        }

        // optional string departAirportCode = 19;
        private boolean hasDepartAirportCode;
        private String departAirportCode_ = "";

        public boolean hasDepartAirportCode() {
            return hasDepartAirportCode;
        }

        public String getDepartAirportCode() {
            return departAirportCode_;
        }

        public MLTripFlightInfo setDepartAirportCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDepartAirportCode = true;
            departAirportCode_ = value;
            return this;
        }

        // optional string arrivalAirportCode = 20;
        private boolean hasArrivalAirportCode;
        private String arrivalAirportCode_ = "";

        public boolean hasArrivalAirportCode() {
            return hasArrivalAirportCode;
        }

        public String getArrivalAirportCode() {
            return arrivalAirportCode_;
        }

        public MLTripFlightInfo setArrivalAirportCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasArrivalAirportCode = true;
            arrivalAirportCode_ = value;
            return this;
        }

        // optional string suppliedBy = 21;
        private boolean hasSuppliedBy;
        private String suppliedBy_ = "";

        public boolean hasSuppliedBy() {
            return hasSuppliedBy;
        }

        public String getSuppliedBy() {
            return suppliedBy_;
        }

        public MLTripFlightInfo setSuppliedBy(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSuppliedBy = true;
            suppliedBy_ = value;
            return this;
        }

        // optional string airlineUrl = 22;
        private boolean hasAirlineUrl;
        private String airlineUrl_ = "";

        public boolean hasAirlineUrl() {
            return hasAirlineUrl;
        }

        public String getAirlineUrl() {
            return airlineUrl_;
        }

        public MLTripFlightInfo setAirlineUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAirlineUrl = true;
            airlineUrl_ = value;
            return this;
        }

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
            if (hasDepartCityName()) {
                output.writeString(7, getDepartCityName());
            }
            if (hasArrivalCityName()) {
                output.writeString(8, getArrivalCityName());
            }
            if (hasDepartAirportName()) {
                output.writeString(9, getDepartAirportName());
            }
            if (hasArrivalAirportName()) {
                output.writeString(10, getArrivalAirportName());
            }
            if (hasDepartAirportNameAbbrev()) {
                output.writeString(11, getDepartAirportNameAbbrev());
            }
            if (hasArrivalAirportNameAbbrev()) {
                output.writeString(12, getArrivalAirportNameAbbrev());
            }
            if (hasDepartTerminalName()) {
                output.writeString(13, getDepartTerminalName());
            }
            if (hasArrivalTerminalName()) {
                output.writeString(14, getArrivalTerminalName());
            }
            if (hasFlightNo()) {
                output.writeString(15, getFlightNo());
            }
            if (hasAirline()) {
                output.writeString(16, getAirline());
            }
            if (hasDepartTime()) {
                output.writeInt64(17, getDepartTime());
            }
            if (hasArrivalTime()) {
                output.writeInt64(18, getArrivalTime());
            }
            if (hasDepartAirportCode()) {
                output.writeString(19, getDepartAirportCode());
            }
            if (hasArrivalAirportCode()) {
                output.writeString(20, getArrivalAirportCode());
            }
            if (hasSuppliedBy()) {
                output.writeString(21, getSuppliedBy());
            }
            if (hasAirlineUrl()) {
                output.writeString(22, getAirlineUrl());
            }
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
            if (hasDepartCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getDepartCityName());
            }
            if (hasArrivalCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getArrivalCityName());
            }
            if (hasDepartAirportName()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getDepartAirportName());
            }
            if (hasArrivalAirportName()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getArrivalAirportName());
            }
            if (hasDepartAirportNameAbbrev()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getDepartAirportNameAbbrev());
            }
            if (hasArrivalAirportNameAbbrev()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getArrivalAirportNameAbbrev());
            }
            if (hasDepartTerminalName()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getDepartTerminalName());
            }
            if (hasArrivalTerminalName()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getArrivalTerminalName());
            }
            if (hasFlightNo()) {
                size += CodedOutputStreamMicro.computeStringSize(15, getFlightNo());
            }
            if (hasAirline()) {
                size += CodedOutputStreamMicro.computeStringSize(16, getAirline());
            }
            if (hasDepartTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(17, getDepartTime());
            }
            if (hasArrivalTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(18, getArrivalTime());
            }
            if (hasDepartAirportCode()) {
                size += CodedOutputStreamMicro.computeStringSize(19, getDepartAirportCode());
            }
            if (hasArrivalAirportCode()) {
                size += CodedOutputStreamMicro.computeStringSize(20, getArrivalAirportCode());
            }
            if (hasSuppliedBy()) {
                size += CodedOutputStreamMicro.computeStringSize(21, getSuppliedBy());
            }
            if (hasAirlineUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(22, getAirlineUrl());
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
                    case 58:
                        setDepartCityName(input.readString());
                        break;
                    case 66:
                        setArrivalCityName(input.readString());
                        break;
                    case 74:
                        setDepartAirportName(input.readString());
                        break;
                    case 82:
                        setArrivalAirportName(input.readString());
                        break;
                    case 90:
                        setDepartAirportNameAbbrev(input.readString());
                        break;
                    case 98:
                        setArrivalAirportNameAbbrev(input.readString());
                        break;
                    case 106:
                        setDepartTerminalName(input.readString());
                        break;
                    case 114:
                        setArrivalTerminalName(input.readString());
                        break;
                    case 122:
                        setFlightNo(input.readString());
                        break;
                    case 130:
                        setAirline(input.readString());
                        break;
                    case 136:
                        setDepartTime(input.readInt64());
                        break;
                    case 144:
                        setArrivalTime(input.readInt64());
                        break;
                    case 154:
                        setDepartAirportCode(input.readString());
                        break;
                    case 162:
                        setArrivalAirportCode(input.readString());
                        break;
                    case 170:
                        setSuppliedBy(input.readString());
                        break;
                    case 178:
                        setAirlineUrl(input.readString());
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

        // optional int64 day = 2;
        private boolean hasDay;
        private long day_ = 0L;

        public boolean hasDay() {
            return hasDay;
        }

        public long getDay() {
            return day_;
        }

        public MLTripGroup setDay(long value) {
            hasDay = true;
            day_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (MLTripGroupData element : getDataList()) {
                output.writeMessage(1, element);
            }
            if (hasDay()) {
                output.writeInt64(2, getDay());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (MLTripGroupData element : getDataList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasDay()) {
                size += CodedOutputStreamMicro.computeInt64Size(2, getDay());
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
                    case 16:
                        setDay(input.readInt64());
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

        public static final class Point extends MessageMicro {

            // optional string uid = 1;
            private boolean hasUid;
            private String uid_ = "";

            public boolean hasUid() {
                return hasUid;
            }

            public String getUid() {
                return uid_;
            }

            public Point setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUid = true;
                uid_ = value;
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

            public Point setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            // optional string loc = 3;
            private boolean hasLoc;
            private String loc_ = "";

            public boolean hasLoc() {
                return hasLoc;
            }

            public String getLoc() {
                return loc_;
            }

            public Point setLoc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasLoc = true;
                loc_ = value;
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
                if (hasLoc()) {
                    output.writeString(3, getLoc());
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
                if (hasLoc()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getLoc());
                }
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
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setName(input.readString());
                            break;
                        case 26:
                            setLoc(input.readString());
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
    }

    public static final class TaContent extends MessageMicro {

        // optional UpdateInfo editInfo = 1;
        private boolean hasEditInfo;
        private UpdateInfo editInfo_ = null;

        public boolean hasEditInfo() {
            return hasEditInfo;
        }

        public UpdateInfo getEditInfo() {
            return editInfo_;
        }

        public TaContent setEditInfo(UpdateInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasEditInfo = true;
            editInfo_ = value;
            return this;
        }

        // optional ShareLinkInfo shareLinkInfo = 2;
        private boolean hasShareLinkInfo;
        private ShareLinkInfo shareLinkInfo_ = null;

        public boolean hasShareLinkInfo() {
            return hasShareLinkInfo;
        }

        public ShareLinkInfo getShareLinkInfo() {
            return shareLinkInfo_;
        }

        public TaContent setShareLinkInfo(ShareLinkInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareLinkInfo = true;
            shareLinkInfo_ = value;
            return this;
        }

        // optional string smsConfigData = 3;
        private boolean hasSmsConfigData;
        private String smsConfigData_ = "";

        public boolean hasSmsConfigData() {
            return hasSmsConfigData;
        }

        public String getSmsConfigData() {
            return smsConfigData_;
        }

        public TaContent setSmsConfigData(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSmsConfigData = true;
            smsConfigData_ = value;
            return this;
        }

        // optional UpdateRCInfo updateRcInfo = 4;
        private boolean hasUpdateRcInfo;
        private UpdateRCInfo updateRcInfo_ = null;

        public boolean hasUpdateRcInfo() {
            return hasUpdateRcInfo;
        }

        public UpdateRCInfo getUpdateRcInfo() {
            return updateRcInfo_;
        }

        public TaContent setUpdateRcInfo(UpdateRCInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUpdateRcInfo = true;
            updateRcInfo_ = value;
            return this;
        }

        // optional int64 version = 5;
        private boolean hasVersion;
        private long version_ = 0L;

        public boolean hasVersion() {
            return hasVersion;
        }

        public long getVersion() {
            return version_;
        }

        public TaContent setVersion(long value) {
            hasVersion = true;
            version_ = value;
            return this;
        }

        // repeated OrderSet orderSets = 6;
        private List<OrderSet> orderSets_ = Collections.emptyList();

        public List<OrderSet> getOrderSetsList() {
            return orderSets_;
        }

        public int getOrderSetsCount() {
            return orderSets_.size();
        }

        public OrderSet getOrderSets(int index) {
            return orderSets_.get(index);
        }

        public TaContent addOrderSets(OrderSet value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (orderSets_.isEmpty()) {
                orderSets_ = new ArrayList<OrderSet>();
            }
            orderSets_.add(value);
            return this;
        }

        // optional TrainCityInfo trainCityInfo = 7;
        private boolean hasTrainCityInfo;
        private TrainCityInfo trainCityInfo_ = null;

        public boolean hasTrainCityInfo() {
            return hasTrainCityInfo;
        }

        public TrainCityInfo getTrainCityInfo() {
            return trainCityInfo_;
        }

        public TaContent setTrainCityInfo(TrainCityInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainCityInfo = true;
            trainCityInfo_ = value;
            return this;
        }

        // repeated TrainList trainList = 8;
        private List<TrainList> trainList_ = Collections.emptyList();

        public List<TrainList> getTrainListList() {
            return trainList_;
        }

        public int getTrainListCount() {
            return trainList_.size();
        }

        public TrainList getTrainList(int index) {
            return trainList_.get(index);
        }

        public TaContent addTrainList(TrainList value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (trainList_.isEmpty()) {
                trainList_ = new ArrayList<TrainList>();
            }
            trainList_.add(value);
            return this;
        }

        // repeated FlightConfigData flightList = 9;
        private List<FlightConfigData> flightList_ = Collections.emptyList();

        public List<FlightConfigData> getFlightListList() {
            return flightList_;
        }

        public int getFlightListCount() {
            return flightList_.size();
        }

        public FlightConfigData getFlightList(int index) {
            return flightList_.get(index);
        }

        public TaContent addFlightList(FlightConfigData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (flightList_.isEmpty()) {
                flightList_ = new ArrayList<FlightConfigData>();
            }
            flightList_.add(value);
            return this;
        }

        // repeated FlightNoDetailData flightDetail = 10;
        private List<FlightNoDetailData> flightDetail_ = Collections.emptyList();

        public List<FlightNoDetailData> getFlightDetailList() {
            return flightDetail_;
        }

        public int getFlightDetailCount() {
            return flightDetail_.size();
        }

        public FlightNoDetailData getFlightDetail(int index) {
            return flightDetail_.get(index);
        }

        public TaContent addFlightDetail(FlightNoDetailData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (flightDetail_.isEmpty()) {
                flightDetail_ = new ArrayList<FlightNoDetailData>();
            }
            flightDetail_.add(value);
            return this;
        }

        // optional FlightData flightData = 11;
        private boolean hasFlightData;
        private FlightData flightData_ = null;

        public boolean hasFlightData() {
            return hasFlightData;
        }

        public FlightData getFlightData() {
            return flightData_;
        }

        public TaContent setFlightData(FlightData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFlightData = true;
            flightData_ = value;
            return this;
        }

        // optional ML mainList = 12;
        private boolean hasMainList;
        private ML mainList_ = null;

        public boolean hasMainList() {
            return hasMainList;
        }

        public ML getMainList() {
            return mainList_;
        }

        public TaContent setMainList(ML value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMainList = true;
            mainList_ = value;
            return this;
        }

        // optional DriverPageInfo driverPageInfo = 13;
        private boolean hasDriverPageInfo;
        private DriverPageInfo driverPageInfo_ = null;

        public boolean hasDriverPageInfo() {
            return hasDriverPageInfo;
        }

        public DriverPageInfo getDriverPageInfo() {
            return driverPageInfo_;
        }

        public TaContent setDriverPageInfo(DriverPageInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDriverPageInfo = true;
            driverPageInfo_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasEditInfo()) {
                output.writeMessage(1, getEditInfo());
            }
            if (hasShareLinkInfo()) {
                output.writeMessage(2, getShareLinkInfo());
            }
            if (hasSmsConfigData()) {
                output.writeString(3, getSmsConfigData());
            }
            if (hasUpdateRcInfo()) {
                output.writeMessage(4, getUpdateRcInfo());
            }
            if (hasVersion()) {
                output.writeInt64(5, getVersion());
            }
            for (OrderSet element : getOrderSetsList()) {
                output.writeMessage(6, element);
            }
            if (hasTrainCityInfo()) {
                output.writeMessage(7, getTrainCityInfo());
            }
            for (TrainList element : getTrainListList()) {
                output.writeMessage(8, element);
            }
            for (FlightConfigData element : getFlightListList()) {
                output.writeMessage(9, element);
            }
            for (FlightNoDetailData element : getFlightDetailList()) {
                output.writeMessage(10, element);
            }
            if (hasFlightData()) {
                output.writeMessage(11, getFlightData());
            }
            if (hasMainList()) {
                output.writeMessage(12, getMainList());
            }
            if (hasDriverPageInfo()) {
                output.writeMessage(13, getDriverPageInfo());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasEditInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getEditInfo());
            }
            if (hasShareLinkInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getShareLinkInfo());
            }
            if (hasSmsConfigData()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSmsConfigData());
            }
            if (hasUpdateRcInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getUpdateRcInfo());
            }
            if (hasVersion()) {
                size += CodedOutputStreamMicro.computeInt64Size(5, getVersion());
            }
            for (OrderSet element : getOrderSetsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, element);
            }
            if (hasTrainCityInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getTrainCityInfo());
            }
            for (TrainList element : getTrainListList()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, element);
            }
            for (FlightConfigData element : getFlightListList()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, element);
            }
            for (FlightNoDetailData element : getFlightDetailList()) {
                size += CodedOutputStreamMicro.computeMessageSize(10, element);
            }
            if (hasFlightData()) {
                size += CodedOutputStreamMicro.computeMessageSize(11, getFlightData());
            }
            if (hasMainList()) {
                size += CodedOutputStreamMicro.computeMessageSize(12, getMainList());
            }
            if (hasDriverPageInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(13, getDriverPageInfo());
            }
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
                    case 10: {
                        UpdateInfo value = new UpdateInfo();
                        input.readMessage(value);
                        setEditInfo(value);
                        break;
                    }
                    case 18: {
                        ShareLinkInfo value = new ShareLinkInfo();
                        input.readMessage(value);
                        setShareLinkInfo(value);
                        break;
                    }
                    case 26:
                        setSmsConfigData(input.readString());
                        break;
                    case 34: {
                        UpdateRCInfo value = new UpdateRCInfo();
                        input.readMessage(value);
                        setUpdateRcInfo(value);
                        break;
                    }
                    case 40:
                        setVersion(input.readInt64());
                        break;
                    case 50: {
                        OrderSet value = new OrderSet();
                        input.readMessage(value);
                        addOrderSets(value);
                        break;
                    }
                    case 58: {
                        TrainCityInfo value = new TrainCityInfo();
                        input.readMessage(value);
                        setTrainCityInfo(value);
                        break;
                    }
                    case 66: {
                        TrainList value = new TrainList();
                        input.readMessage(value);
                        addTrainList(value);
                        break;
                    }
                    case 74: {
                        FlightConfigData value = new FlightConfigData();
                        input.readMessage(value);
                        addFlightList(value);
                        break;
                    }
                    case 82: {
                        FlightNoDetailData value = new FlightNoDetailData();
                        input.readMessage(value);
                        addFlightDetail(value);
                        break;
                    }
                    case 90: {
                        FlightData value = new FlightData();
                        input.readMessage(value);
                        setFlightData(value);
                        break;
                    }
                    case 98: {
                        ML value = new ML();
                        input.readMessage(value);
                        setMainList(value);
                        break;
                    }
                    case 106: {
                        DriverPageInfo value = new DriverPageInfo();
                        input.readMessage(value);
                        setDriverPageInfo(value);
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

        public static final class TrainCityInfo extends MessageMicro {

            // repeated TrainDetail trainInfo = 1;
            private List<TrainDetail> trainInfo_ = Collections.emptyList();

            public List<TrainDetail> getTrainInfoList() {
                return trainInfo_;
            }

            public int getTrainInfoCount() {
                return trainInfo_.size();
            }

            public TrainDetail getTrainInfo(int index) {
                return trainInfo_.get(index);
            }

            public TrainCityInfo addTrainInfo(TrainDetail value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (trainInfo_.isEmpty()) {
                    trainInfo_ = new ArrayList<TrainDetail>();
                }
                trainInfo_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (TrainDetail element : getTrainInfoList()) {
                    output.writeMessage(1, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (TrainDetail element : getTrainInfoList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public TrainCityInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            TrainDetail value = new TrainDetail();
                            input.readMessage(value);
                            addTrainInfo(value);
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
        }

        public static final class FlightData extends MessageMicro {

            // repeated FlightNoDetailData flightList = 1;
            private List<FlightNoDetailData> flightList_ = Collections.emptyList();

            public List<FlightNoDetailData> getFlightListList() {
                return flightList_;
            }

            public int getFlightListCount() {
                return flightList_.size();
            }

            public FlightNoDetailData getFlightList(int index) {
                return flightList_.get(index);
            }

            public FlightData addFlightList(FlightNoDetailData value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (flightList_.isEmpty()) {
                    flightList_ = new ArrayList<FlightNoDetailData>();
                }
                flightList_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (FlightNoDetailData element : getFlightListList()) {
                    output.writeMessage(1, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (FlightNoDetailData element : getFlightListList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public FlightData mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            FlightNoDetailData value = new FlightNoDetailData();
                            input.readMessage(value);
                            addFlightList(value);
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
        }
    }

    public static final class TaResult extends MessageMicro {

        // optional int32 error = 1;
        private boolean hasError;
        private int error_ = 0;

        public boolean hasError() {
            return hasError;
        }

        public int getError() {
            return error_;
        }

        public TaResult setError(int value) {
            hasError = true;
            error_ = value;
            return this;
        }

        // optional string msg = 2;
        private boolean hasMsg;
        private String msg_ = "";

        public boolean hasMsg() {
            return hasMsg;
        }

        public String getMsg() {
            return msg_;
        }

        public TaResult setMsg(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMsg = true;
            msg_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasError()) {
                output.writeInt32(1, getError());
            }
            if (hasMsg()) {
                output.writeString(2, getMsg());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasError()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getError());
            }
            if (hasMsg()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getMsg());
            }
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
                    case 8:
                        setError(input.readInt32());
                        break;
                    case 18:
                        setMsg(input.readString());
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

    public static final class MLTripCardIconInfo extends MessageMicro {

        // optional string showButtonTitle = 1;
        private boolean hasShowButtonTitle;
        private String showButtonTitle_ = "";

        public boolean hasShowButtonTitle() {
            return hasShowButtonTitle;
        }

        public String getShowButtonTitle() {
            return showButtonTitle_;
        }

        public MLTripCardIconInfo setShowButtonTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShowButtonTitle = true;
            showButtonTitle_ = value;
            return this;
        }

        // optional string showUrl = 2;
        private boolean hasShowUrl;
        private String showUrl_ = "";

        public boolean hasShowUrl() {
            return hasShowUrl;
        }

        public String getShowUrl() {
            return showUrl_;
        }

        public MLTripCardIconInfo setShowUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShowUrl = true;
            showUrl_ = value;
            return this;
        }

        // optional string jumpUrl = 3;
        private boolean hasJumpUrl;
        private String jumpUrl_ = "";

        public boolean hasJumpUrl() {
            return hasJumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl_;
        }

        public MLTripCardIconInfo setJumpUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpUrl = true;
            jumpUrl_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasShowButtonTitle()) {
                output.writeString(1, getShowButtonTitle());
            }
            if (hasShowUrl()) {
                output.writeString(2, getShowUrl());
            }
            if (hasJumpUrl()) {
                output.writeString(3, getJumpUrl());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasShowButtonTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getShowButtonTitle());
            }
            if (hasShowUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getShowUrl());
            }
            if (hasJumpUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getJumpUrl());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripCardIconInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setShowButtonTitle(input.readString());
                        break;
                    case 18:
                        setShowUrl(input.readString());
                        break;
                    case 26:
                        setJumpUrl(input.readString());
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

    public static final class TrainList extends MessageMicro {

        // optional string trainNumber = 1;
        private boolean hasTrainNumber;
        private String trainNumber_ = "";

        public boolean hasTrainNumber() {
            return hasTrainNumber;
        }

        public String getTrainNumber() {
            return trainNumber_;
        }

        public TrainList setTrainNumber(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrainNumber = true;
            trainNumber_ = value;
            return this;
        }

        // optional string fromStation = 2;
        private boolean hasFromStation;
        private String fromStation_ = "";

        public boolean hasFromStation() {
            return hasFromStation;
        }

        public String getFromStation() {
            return fromStation_;
        }

        public TrainList setFromStation(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFromStation = true;
            fromStation_ = value;
            return this;
        }

        // optional string toStation = 3;
        private boolean hasToStation;
        private String toStation_ = "";

        public boolean hasToStation() {
            return hasToStation;
        }

        public String getToStation() {
            return toStation_;
        }

        public TrainList setToStation(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasToStation = true;
            toStation_ = value;
            return this;
        }

        // optional string fromTime = 4;
        private boolean hasFromTime;
        private String fromTime_ = "";

        public boolean hasFromTime() {
            return hasFromTime;
        }

        public String getFromTime() {
            return fromTime_;
        }

        public TrainList setFromTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFromTime = true;
            fromTime_ = value;
            return this;
        }

        // optional string toTime = 5;
        private boolean hasToTime;
        private String toTime_ = "";

        public boolean hasToTime() {
            return hasToTime;
        }

        public String getToTime() {
            return toTime_;
        }

        public TrainList setToTime(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasToTime = true;
            toTime_ = value;
            return this;
        }

        // optional string fromCityName = 6;
        private boolean hasFromCityName;
        private String fromCityName_ = "";

        public boolean hasFromCityName() {
            return hasFromCityName;
        }

        public String getFromCityName() {
            return fromCityName_;
        }

        public TrainList setFromCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasFromCityName = true;
            fromCityName_ = value;
            return this;
        }

        // optional string toCityName = 7;
        private boolean hasToCityName;
        private String toCityName_ = "";

        public boolean hasToCityName() {
            return hasToCityName;
        }

        public String getToCityName() {
            return toCityName_;
        }

        public TrainList setToCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasToCityName = true;
            toCityName_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTrainNumber()) {
                output.writeString(1, getTrainNumber());
            }
            if (hasFromStation()) {
                output.writeString(2, getFromStation());
            }
            if (hasToStation()) {
                output.writeString(3, getToStation());
            }
            if (hasFromTime()) {
                output.writeString(4, getFromTime());
            }
            if (hasToTime()) {
                output.writeString(5, getToTime());
            }
            if (hasFromCityName()) {
                output.writeString(6, getFromCityName());
            }
            if (hasToCityName()) {
                output.writeString(7, getToCityName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTrainNumber()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTrainNumber());
            }
            if (hasFromStation()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getFromStation());
            }
            if (hasToStation()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getToStation());
            }
            if (hasFromTime()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getFromTime());
            }
            if (hasToTime()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getToTime());
            }
            if (hasFromCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getFromCityName());
            }
            if (hasToCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getToCityName());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public TrainList mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTrainNumber(input.readString());
                        break;
                    case 18:
                        setFromStation(input.readString());
                        break;
                    case 26:
                        setToStation(input.readString());
                        break;
                    case 34:
                        setFromTime(input.readString());
                        break;
                    case 42:
                        setToTime(input.readString());
                        break;
                    case 50:
                        setFromCityName(input.readString());
                        break;
                    case 58:
                        setToCityName(input.readString());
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

    public static final class OrderSet extends MessageMicro {

        // optional string orderName = 1;
        private boolean hasOrderName;
        private String orderName_ = "";

        public boolean hasOrderName() {
            return hasOrderName;
        }

        public String getOrderName() {
            return orderName_;
        }

        public OrderSet setOrderName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOrderName = true;
            orderName_ = value;
            return this;
        }

        // optional int32 status = 2;
        private boolean hasStatus;
        private int status_ = 0;

        public boolean hasStatus() {
            return hasStatus;
        }

        public int getStatus() {
            return status_;
        }

        public OrderSet setStatus(int value) {
            hasStatus = true;
            status_ = value;
            return this;
        }

        // optional string orderType = 3;
        private boolean hasOrderType;
        private String orderType_ = "";

        public boolean hasOrderType() {
            return hasOrderType;
        }

        public String getOrderType() {
            return orderType_;
        }

        public OrderSet setOrderType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOrderType = true;
            orderType_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasOrderName()) {
                output.writeString(1, getOrderName());
            }
            if (hasStatus()) {
                output.writeInt32(2, getStatus());
            }
            if (hasOrderType()) {
                output.writeString(3, getOrderType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOrderName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getOrderName());
            }
            if (hasStatus()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getStatus());
            }
            if (hasOrderType()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getOrderType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public OrderSet mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setOrderName(input.readString());
                        break;
                    case 16:
                        setStatus(input.readInt32());
                        break;
                    case 26:
                        setOrderType(input.readString());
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

    public static final class ShareLinkInfo extends MessageMicro {

        // optional string shareUrl = 1;
        private boolean hasShareUrl;
        private String shareUrl_ = "";

        public boolean hasShareUrl() {
            return hasShareUrl;
        }

        public String getShareUrl() {
            return shareUrl_;
        }

        public ShareLinkInfo setShareUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareUrl = true;
            shareUrl_ = value;
            return this;
        }

        // optional string shareIcon = 2;
        private boolean hasShareIcon;
        private String shareIcon_ = "";

        public boolean hasShareIcon() {
            return hasShareIcon;
        }

        public String getShareIcon() {
            return shareIcon_;
        }

        public ShareLinkInfo setShareIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareIcon = true;
            shareIcon_ = value;
            return this;
        }

        // optional string shareWeiboIcon = 3;
        private boolean hasShareWeiboIcon;
        private String shareWeiboIcon_ = "";

        public boolean hasShareWeiboIcon() {
            return hasShareWeiboIcon;
        }

        public String getShareWeiboIcon() {
            return shareWeiboIcon_;
        }

        public ShareLinkInfo setShareWeiboIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareWeiboIcon = true;
            shareWeiboIcon_ = value;
            return this;
        }

        // optional string shareTitle = 4;
        private boolean hasShareTitle;
        private String shareTitle_ = "";

        public boolean hasShareTitle() {
            return hasShareTitle;
        }

        public String getShareTitle() {
            return shareTitle_;
        }

        public ShareLinkInfo setShareTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareTitle = true;
            shareTitle_ = value;
            return this;
        }

        // optional string shareSubtitle = 5;
        private boolean hasShareSubtitle;
        private String shareSubtitle_ = "";

        public boolean hasShareSubtitle() {
            return hasShareSubtitle;
        }

        public String getShareSubtitle() {
            return shareSubtitle_;
        }

        public ShareLinkInfo setShareSubtitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShareSubtitle = true;
            shareSubtitle_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasShareUrl()) {
                output.writeString(1, getShareUrl());
            }
            if (hasShareIcon()) {
                output.writeString(2, getShareIcon());
            }
            if (hasShareWeiboIcon()) {
                output.writeString(3, getShareWeiboIcon());
            }
            if (hasShareTitle()) {
                output.writeString(4, getShareTitle());
            }
            if (hasShareSubtitle()) {
                output.writeString(5, getShareSubtitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasShareUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getShareUrl());
            }
            if (hasShareIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getShareIcon());
            }
            if (hasShareWeiboIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getShareWeiboIcon());
            }
            if (hasShareTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getShareTitle());
            }
            if (hasShareSubtitle()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getShareSubtitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public ShareLinkInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setShareUrl(input.readString());
                        break;
                    case 18:
                        setShareIcon(input.readString());
                        break;
                    case 26:
                        setShareWeiboIcon(input.readString());
                        break;
                    case 34:
                        setShareTitle(input.readString());
                        break;
                    case 42:
                        setShareSubtitle(input.readString());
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

    public static final class ML extends MessageMicro {

        // optional bytes dynamicMapData = 1;
        private boolean hasDynamicMapData;
        private ByteStringMicro dynamicMapData_ = ByteStringMicro.EMPTY;

        public boolean hasDynamicMapData() {
            return hasDynamicMapData;
        }

        public ByteStringMicro getDynamicMapData() {
            return dynamicMapData_;
        }

        public ML setDynamicMapData(ByteStringMicro value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDynamicMapData = true;
            dynamicMapData_ = value;
            return this;
        }

        // repeated MLTripGroup mlTripGroup = 2;
        private List<MLTripGroup> mlTripGroup_ = Collections.emptyList();

        public List<MLTripGroup> getMlTripGroupList() {
            return mlTripGroup_;
        }

        public int getMlTripGroupCount() {
            return mlTripGroup_.size();
        }

        public MLTripGroup getMlTripGroup(int index) {
            return mlTripGroup_.get(index);
        }

        public ML addMlTripGroup(MLTripGroup value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (mlTripGroup_.isEmpty()) {
                mlTripGroup_ = new ArrayList<MLTripGroup>();
            }
            mlTripGroup_.add(value);
            return this;
        }

        // repeated MLSug mlSug = 3;
        private List<MLSug> mlSug_ = Collections.emptyList();

        public List<MLSug> getMlSugList() {
            return mlSug_;
        }

        public int getMlSugCount() {
            return mlSug_.size();
        }

        public MLSug getMlSug(int index) {
            return mlSug_.get(index);
        }

        public ML addMlSug(MLSug value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (mlSug_.isEmpty()) {
                mlSug_ = new ArrayList<MLSug>();
            }
            mlSug_.add(value);
            return this;
        }

        // optional MLHeader mlHeader = 4;
        private boolean hasMlHeader;
        private MLHeader mlHeader_ = null;

        public boolean hasMlHeader() {
            return hasMlHeader;
        }

        public MLHeader getMlHeader() {
            return mlHeader_;
        }

        public ML setMlHeader(MLHeader value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMlHeader = true;
            mlHeader_ = value;
            return this;
        }

        // optional VersionInfo configVersion = 5;
        private boolean hasConfigVersion;
        private VersionInfo configVersion_ = null;

        public boolean hasConfigVersion() {
            return hasConfigVersion;
        }

        public VersionInfo getConfigVersion() {
            return configVersion_;
        }

        public ML setConfigVersion(VersionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasConfigVersion = true;
            configVersion_ = value;
            return this;
        }

        // optional CloudConf cloudConf = 6;
        private boolean hasCloudConf;
        private CloudConf cloudConf_ = null;

        public boolean hasCloudConf() {
            return hasCloudConf;
        }

        public CloudConf getCloudConf() {
            return cloudConf_;
        }

        public ML setCloudConf(CloudConf value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCloudConf = true;
            cloudConf_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDynamicMapData()) {
                output.writeBytes(1, getDynamicMapData());
            }
            for (MLTripGroup element : getMlTripGroupList()) {
                output.writeMessage(2, element);
            }
            for (MLSug element : getMlSugList()) {
                output.writeMessage(3, element);
            }
            if (hasMlHeader()) {
                output.writeMessage(4, getMlHeader());
            }
            if (hasConfigVersion()) {
                output.writeMessage(5, getConfigVersion());
            }
            if (hasCloudConf()) {
                output.writeMessage(6, getCloudConf());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDynamicMapData()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getDynamicMapData());
            }
            for (MLTripGroup element : getMlTripGroupList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            for (MLSug element : getMlSugList()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            if (hasMlHeader()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getMlHeader());
            }
            if (hasConfigVersion()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getConfigVersion());
            }
            if (hasCloudConf()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getCloudConf());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public ML mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setDynamicMapData(input.readBytes());
                        break;
                    case 18: {
                        MLTripGroup value = new MLTripGroup();
                        input.readMessage(value);
                        addMlTripGroup(value);
                        break;
                    }
                    case 26: {
                        MLSug value = new MLSug();
                        input.readMessage(value);
                        addMlSug(value);
                        break;
                    }
                    case 34: {
                        MLHeader value = new MLHeader();
                        input.readMessage(value);
                        setMlHeader(value);
                        break;
                    }
                    case 42: {
                        VersionInfo value = new VersionInfo();
                        input.readMessage(value);
                        setConfigVersion(value);
                        break;
                    }
                    case 50: {
                        CloudConf value = new CloudConf();
                        input.readMessage(value);
                        setCloudConf(value);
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

        public static final class CloudConf extends MessageMicro {

            // optional int32 smsMaxNum = 1;
            private boolean hasSmsMaxNum;
            private int smsMaxNum_ = 0;

            public boolean hasSmsMaxNum() {
                return hasSmsMaxNum;
            }

            public int getSmsMaxNum() {
                return smsMaxNum_;
            }

            public CloudConf setSmsMaxNum(int value) {
                hasSmsMaxNum = true;
                smsMaxNum_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasSmsMaxNum()) {
                    output.writeInt32(1, getSmsMaxNum());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasSmsMaxNum()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getSmsMaxNum());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public CloudConf mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setSmsMaxNum(input.readInt32());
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

    public static final class MLTripCreateInfo extends MessageMicro {

        // optional string orderType = 1;
        private boolean hasOrderType;
        private String orderType_ = "";

        public boolean hasOrderType() {
            return hasOrderType;
        }

        public String getOrderType() {
            return orderType_;
        }

        public MLTripCreateInfo setOrderType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOrderType = true;
            orderType_ = value;
            return this;
        }

        // optional string orderUrl = 2;
        private boolean hasOrderUrl;
        private String orderUrl_ = "";

        public boolean hasOrderUrl() {
            return hasOrderUrl;
        }

        public String getOrderUrl() {
            return orderUrl_;
        }

        public MLTripCreateInfo setOrderUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOrderUrl = true;
            orderUrl_ = value;
            return this;
        }

        // optional string createType = 3;
        private boolean hasCreateType;
        private String createType_ = "";

        public boolean hasCreateType() {
            return hasCreateType;
        }

        public String getCreateType() {
            return createType_;
        }

        public MLTripCreateInfo setCreateType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCreateType = true;
            createType_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasOrderType()) {
                output.writeString(1, getOrderType());
            }
            if (hasOrderUrl()) {
                output.writeString(2, getOrderUrl());
            }
            if (hasCreateType()) {
                output.writeString(3, getCreateType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOrderType()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getOrderType());
            }
            if (hasOrderUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getOrderUrl());
            }
            if (hasCreateType()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getCreateType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripCreateInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setOrderType(input.readString());
                        break;
                    case 18:
                        setOrderUrl(input.readString());
                        break;
                    case 26:
                        setCreateType(input.readString());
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

    public static final class MLTripPoint extends MessageMicro {

        // optional string loc = 1;
        private boolean hasLoc;
        private String loc_ = "";

        public boolean hasLoc() {
            return hasLoc;
        }

        public String getLoc() {
            return loc_;
        }

        public MLTripPoint setLoc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLoc = true;
            loc_ = value;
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

        public MLTripPoint setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string pointType = 3;
        private boolean hasPointType;
        private String pointType_ = "";

        public boolean hasPointType() {
            return hasPointType;
        }

        public String getPointType() {
            return pointType_;
        }

        public MLTripPoint setPointType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPointType = true;
            pointType_ = value;
            return this;
        }

        // optional string uid = 4;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public MLTripPoint setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        // optional string detailUrl = 5;
        private boolean hasDetailUrl;
        private String detailUrl_ = "";

        public boolean hasDetailUrl() {
            return hasDetailUrl;
        }

        public String getDetailUrl() {
            return detailUrl_;
        }

        public MLTripPoint setDetailUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDetailUrl = true;
            detailUrl_ = value;
            return this;
        }

        // repeated MLTripCardIconInfo icon = 6;
        private List<MLTripCardIconInfo> icon_ = Collections.emptyList();

        public List<MLTripCardIconInfo> getIconList() {
            return icon_;
        }

        public int getIconCount() {
            return icon_.size();
        }

        public MLTripCardIconInfo getIcon(int index) {
            return icon_.get(index);
        }

        public MLTripPoint addIcon(MLTripCardIconInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (icon_.isEmpty()) {
                icon_ = new ArrayList<MLTripCardIconInfo>();
            }
            icon_.add(value);
            return this;
        }

        // optional string cityName = 7;
        private boolean hasCityName;
        private String cityName_ = "";

        public boolean hasCityName() {
            return hasCityName;
        }

        public String getCityName() {
            return cityName_;
        }

        public MLTripPoint setCityName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCityName = true;
            cityName_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLoc()) {
                output.writeString(1, getLoc());
            }
            if (hasName()) {
                output.writeString(2, getName());
            }
            if (hasPointType()) {
                output.writeString(3, getPointType());
            }
            if (hasUid()) {
                output.writeString(4, getUid());
            }
            if (hasDetailUrl()) {
                output.writeString(5, getDetailUrl());
            }
            for (MLTripCardIconInfo element : getIconList()) {
                output.writeMessage(6, element);
            }
            if (hasCityName()) {
                output.writeString(7, getCityName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLoc()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLoc());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getName());
            }
            if (hasPointType()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getPointType());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getUid());
            }
            if (hasDetailUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getDetailUrl());
            }
            for (MLTripCardIconInfo element : getIconList()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, element);
            }
            if (hasCityName()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getCityName());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLTripPoint mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setLoc(input.readString());
                        break;
                    case 18:
                        setName(input.readString());
                        break;
                    case 26:
                        setPointType(input.readString());
                        break;
                    case 34:
                        setUid(input.readString());
                        break;
                    case 42:
                        setDetailUrl(input.readString());
                        break;
                    case 50: {
                        MLTripCardIconInfo value = new MLTripCardIconInfo();
                        input.readMessage(value);
                        addIcon(value);
                        break;
                    }
                    case 58:
                        setCityName(input.readString());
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

    public static final class DriverPageInfo extends MessageMicro {

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public DriverPageInfo setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string subTitle = 2;
        private boolean hasSubTitle;
        private String subTitle_ = "";

        public boolean hasSubTitle() {
            return hasSubTitle;
        }

        public String getSubTitle() {
            return subTitle_;
        }

        public DriverPageInfo setSubTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSubTitle = true;
            subTitle_ = value;
            return this;
        }

        // optional string buttonTitle = 3;
        private boolean hasButtonTitle;
        private String buttonTitle_ = "";

        public boolean hasButtonTitle() {
            return hasButtonTitle;
        }

        public String getButtonTitle() {
            return buttonTitle_;
        }

        public DriverPageInfo setButtonTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasButtonTitle = true;
            buttonTitle_ = value;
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

        public DriverPageInfo setIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIconUrl = true;
            iconUrl_ = value;
            return this;
        }

        // optional string cardIconUrl = 5;
        private boolean hasCardIconUrl;
        private String cardIconUrl_ = "";

        public boolean hasCardIconUrl() {
            return hasCardIconUrl;
        }

        public String getCardIconUrl() {
            return cardIconUrl_;
        }

        public DriverPageInfo setCardIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCardIconUrl = true;
            cardIconUrl_ = value;
            return this;
        }

        // optional string jumpUrl = 6;
        private boolean hasJumpUrl;
        private String jumpUrl_ = "";

        public boolean hasJumpUrl() {
            return hasJumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl_;
        }

        public DriverPageInfo setJumpUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasJumpUrl = true;
            jumpUrl_ = value;
            return this;
        }

        // optional string detailUrl = 7;
        private boolean hasDetailUrl;
        private String detailUrl_ = "";

        public boolean hasDetailUrl() {
            return hasDetailUrl;
        }

        public String getDetailUrl() {
            return detailUrl_;
        }

        public DriverPageInfo setDetailUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDetailUrl = true;
            detailUrl_ = value;
            return this;
        }

        // optional int32 type = 8;
        private boolean hasType;
        private int type_ = 0;

        public boolean hasType() {
            return hasType;
        }

        public int getType() {
            return type_;
        }

        public DriverPageInfo setType(int value) {
            hasType = true;
            type_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasSubTitle()) {
                output.writeString(2, getSubTitle());
            }
            if (hasButtonTitle()) {
                output.writeString(3, getButtonTitle());
            }
            if (hasIconUrl()) {
                output.writeString(4, getIconUrl());
            }
            if (hasCardIconUrl()) {
                output.writeString(5, getCardIconUrl());
            }
            if (hasJumpUrl()) {
                output.writeString(6, getJumpUrl());
            }
            if (hasDetailUrl()) {
                output.writeString(7, getDetailUrl());
            }
            if (hasType()) {
                output.writeInt32(8, getType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasSubTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getSubTitle());
            }
            if (hasButtonTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getButtonTitle());
            }
            if (hasIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getIconUrl());
            }
            if (hasCardIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getCardIconUrl());
            }
            if (hasJumpUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getJumpUrl());
            }
            if (hasDetailUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getDetailUrl());
            }
            if (hasType()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public DriverPageInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setSubTitle(input.readString());
                        break;
                    case 26:
                        setButtonTitle(input.readString());
                        break;
                    case 34:
                        setIconUrl(input.readString());
                        break;
                    case 42:
                        setCardIconUrl(input.readString());
                        break;
                    case 50:
                        setJumpUrl(input.readString());
                        break;
                    case 58:
                        setDetailUrl(input.readString());
                        break;
                    case 64:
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
    }

    public static final class TrainDetail extends MessageMicro {

        // repeated CityInfo cityInfo = 1;
        private List<CityInfo> cityInfo_ = Collections.emptyList();

        public List<CityInfo> getCityInfoList() {
            return cityInfo_;
        }

        public int getCityInfoCount() {
            return cityInfo_.size();
        }

        public CityInfo getCityInfo(int index) {
            return cityInfo_.get(index);
        }

        public TrainDetail addCityInfo(CityInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (cityInfo_.isEmpty()) {
                cityInfo_ = new ArrayList<CityInfo>();
            }
            cityInfo_.add(value);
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

        public TrainDetail setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (CityInfo element : getCityInfoList()) {
                output.writeMessage(1, element);
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (CityInfo element : getCityInfoList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public TrainDetail mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        CityInfo value = new CityInfo();
                        input.readMessage(value);
                        addCityInfo(value);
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
    }

    public static final class MLHeader extends MessageMicro {

        // optional MLHeaderWeather mlHeaderWeather = 1;
        private boolean hasMlHeaderWeather;
        private MLHeaderWeather mlHeaderWeather_ = null;

        public boolean hasMlHeaderWeather() {
            return hasMlHeaderWeather;
        }

        public MLHeaderWeather getMlHeaderWeather() {
            return mlHeaderWeather_;
        }

        public MLHeader setMlHeaderWeather(MLHeaderWeather value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMlHeaderWeather = true;
            mlHeaderWeather_ = value;
            return this;
        }

        // optional string loc = 2;
        private boolean hasLoc;
        private String loc_ = "";

        public boolean hasLoc() {
            return hasLoc;
        }

        public String getLoc() {
            return loc_;
        }

        public MLHeader setLoc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLoc = true;
            loc_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasMlHeaderWeather()) {
                output.writeMessage(1, getMlHeaderWeather());
            }
            if (hasLoc()) {
                output.writeString(2, getLoc());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasMlHeaderWeather()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getMlHeaderWeather());
            }
            if (hasLoc()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLoc());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLHeader mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        MLHeaderWeather value = new MLHeaderWeather();
                        input.readMessage(value);
                        setMlHeaderWeather(value);
                        break;
                    }
                    case 18:
                        setLoc(input.readString());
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

    public static final class MLSug extends MessageMicro {

        // optional string uid = 1;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public MLSug setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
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

        public MLSug setIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIcon = true;
            icon_ = value;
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

        public MLSug setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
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

        public MLSug setDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasUid()) {
                output.writeString(1, getUid());
            }
            if (hasIcon()) {
                output.writeString(2, getIcon());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
            if (hasDesc()) {
                output.writeString(4, getDesc());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getUid());
            }
            if (hasIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getIcon());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getName());
            }
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDesc());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLSug mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setUid(input.readString());
                        break;
                    case 18:
                        setIcon(input.readString());
                        break;
                    case 26:
                        setName(input.readString());
                        break;
                    case 34:
                        setDesc(input.readString());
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

    public static final class VersionInfo extends MessageMicro {

        // optional int64 smsDataVersion = 1;
        private boolean hasSmsDataVersion;
        private long smsDataVersion_ = 0L;

        public boolean hasSmsDataVersion() {
            return hasSmsDataVersion;
        }

        public long getSmsDataVersion() {
            return smsDataVersion_;
        }

        public VersionInfo setSmsDataVersion(long value) {
            hasSmsDataVersion = true;
            smsDataVersion_ = value;
            return this;
        }

        // optional int64 airportDataVersion = 2;
        private boolean hasAirportDataVersion;
        private long airportDataVersion_ = 0L;

        public boolean hasAirportDataVersion() {
            return hasAirportDataVersion;
        }

        public long getAirportDataVersion() {
            return airportDataVersion_;
        }

        public VersionInfo setAirportDataVersion(long value) {
            hasAirportDataVersion = true;
            airportDataVersion_ = value;
            return this;
        }

        // optional int64 trainCityinfoVersion = 3;
        private boolean hasTrainCityinfoVersion;
        private long trainCityinfoVersion_ = 0L;

        public boolean hasTrainCityinfoVersion() {
            return hasTrainCityinfoVersion;
        }

        public long getTrainCityinfoVersion() {
            return trainCityinfoVersion_;
        }

        public VersionInfo setTrainCityinfoVersion(long value) {
            hasTrainCityinfoVersion = true;
            trainCityinfoVersion_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasSmsDataVersion()) {
                output.writeInt64(1, getSmsDataVersion());
            }
            if (hasAirportDataVersion()) {
                output.writeInt64(2, getAirportDataVersion());
            }
            if (hasTrainCityinfoVersion()) {
                output.writeInt64(3, getTrainCityinfoVersion());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasSmsDataVersion()) {
                size += CodedOutputStreamMicro.computeInt64Size(1, getSmsDataVersion());
            }
            if (hasAirportDataVersion()) {
                size += CodedOutputStreamMicro.computeInt64Size(2, getAirportDataVersion());
            }
            if (hasTrainCityinfoVersion()) {
                size += CodedOutputStreamMicro.computeInt64Size(3, getTrainCityinfoVersion());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public VersionInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setSmsDataVersion(input.readInt64());
                        break;
                    case 16:
                        setAirportDataVersion(input.readInt64());
                        break;
                    case 24:
                        setTrainCityinfoVersion(input.readInt64());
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

    public static final class UpdateInfo extends MessageMicro {

        // optional string tipsContent = 1;
        private boolean hasTipsContent;
        private String tipsContent_ = "";

        public boolean hasTipsContent() {
            return hasTipsContent;
        }

        public String getTipsContent() {
            return tipsContent_;
        }

        public UpdateInfo setTipsContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTipsContent = true;
            tipsContent_ = value;
            return this;
        }

        // optional string tripId = 2;
        private boolean hasTripId;
        private String tripId_ = "";

        public boolean hasTripId() {
            return hasTripId;
        }

        public String getTripId() {
            return tripId_;
        }

        public UpdateInfo setTripId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTripId = true;
            tripId_ = value;
            return this;
        }

        // optional string sugPointUid = 3;
        private boolean hasSugPointUid;
        private String sugPointUid_ = "";

        public boolean hasSugPointUid() {
            return hasSugPointUid;
        }

        public String getSugPointUid() {
            return sugPointUid_;
        }

        public UpdateInfo setSugPointUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSugPointUid = true;
            sugPointUid_ = value;
            return this;
        }

        // optional int32 tipsType = 4;
        private boolean hasTipsType;
        private int tipsType_ = 0;

        public boolean hasTipsType() {
            return hasTipsType;
        }

        public int getTipsType() {
            return tipsType_;
        }

        public UpdateInfo setTipsType(int value) {
            hasTipsType = true;
            tipsType_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTipsContent()) {
                output.writeString(1, getTipsContent());
            }
            if (hasTripId()) {
                output.writeString(2, getTripId());
            }
            if (hasSugPointUid()) {
                output.writeString(3, getSugPointUid());
            }
            if (hasTipsType()) {
                output.writeInt32(4, getTipsType());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTipsContent()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTipsContent());
            }
            if (hasTripId()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTripId());
            }
            if (hasSugPointUid()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSugPointUid());
            }
            if (hasTipsType()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getTipsType());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public UpdateInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTipsContent(input.readString());
                        break;
                    case 18:
                        setTripId(input.readString());
                        break;
                    case 26:
                        setSugPointUid(input.readString());
                        break;
                    case 32:
                        setTipsType(input.readInt32());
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

    public static final class CityInfo extends MessageMicro {

        // optional string staName = 1;
        private boolean hasStaName;
        private String staName_ = "";

        public boolean hasStaName() {
            return hasStaName;
        }

        public String getStaName() {
            return staName_;
        }

        public CityInfo setStaName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStaName = true;
            staName_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStaName()) {
                output.writeString(1, getStaName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStaName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getStaName());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public CityInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setStaName(input.readString());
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

    public static final class MLHeaderWeather extends MessageMicro {

        // optional string icon = 1;
        private boolean hasIcon;
        private String icon_ = "";

        public boolean hasIcon() {
            return hasIcon;
        }

        public String getIcon() {
            return icon_;
        }

        public MLHeaderWeather setIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIcon = true;
            icon_ = value;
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

        public MLHeaderWeather setText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasText = true;
            text_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasIcon()) {
                output.writeString(1, getIcon());
            }
            if (hasText()) {
                output.writeString(2, getText());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getIcon());
            }
            if (hasText()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getText());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MLHeaderWeather mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setIcon(input.readString());
                        break;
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
    }

    public static final class UpdateRCInfo extends MessageMicro {

        // optional int32 smsRemind = 1;
        private boolean hasSmsRemind;
        private int smsRemind_ = 0;

        public boolean hasSmsRemind() {
            return hasSmsRemind;
        }

        public int getSmsRemind() {
            return smsRemind_;
        }

        public UpdateRCInfo setSmsRemind(int value) {
            hasSmsRemind = true;
            smsRemind_ = value;
            return this;
        }

        // optional int32 pushRemind = 2;
        private boolean hasPushRemind;
        private int pushRemind_ = 0;

        public boolean hasPushRemind() {
            return hasPushRemind;
        }

        public int getPushRemind() {
            return pushRemind_;
        }

        public UpdateRCInfo setPushRemind(int value) {
            hasPushRemind = true;
            pushRemind_ = value;
            return this;
        }

        // optional int32 remindTime = 3;
        private boolean hasRemindTime;
        private int remindTime_ = 0;

        public boolean hasRemindTime() {
            return hasRemindTime;
        }

        public int getRemindTime() {
            return remindTime_;
        }

        public UpdateRCInfo setRemindTime(int value) {
            hasRemindTime = true;
            remindTime_ = value;
            return this;
        }

        // optional string smsPhone = 4;
        private boolean hasSmsPhone;
        private String smsPhone_ = "";

        public boolean hasSmsPhone() {
            return hasSmsPhone;
        }

        public String getSmsPhone() {
            return smsPhone_;
        }

        public UpdateRCInfo setSmsPhone(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSmsPhone = true;
            smsPhone_ = value;
            return this;
        }

        // optional int32 orderAutoRemind = 5;
        private boolean hasOrderAutoRemind;
        private int orderAutoRemind_ = 0;

        public boolean hasOrderAutoRemind() {
            return hasOrderAutoRemind;
        }

        public int getOrderAutoRemind() {
            return orderAutoRemind_;
        }

        public UpdateRCInfo setOrderAutoRemind(int value) {
            hasOrderAutoRemind = true;
            orderAutoRemind_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasSmsRemind()) {
                output.writeInt32(1, getSmsRemind());
            }
            if (hasPushRemind()) {
                output.writeInt32(2, getPushRemind());
            }
            if (hasRemindTime()) {
                output.writeInt32(3, getRemindTime());
            }
            if (hasSmsPhone()) {
                output.writeString(4, getSmsPhone());
            }
            if (hasOrderAutoRemind()) {
                output.writeInt32(5, getOrderAutoRemind());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasSmsRemind()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getSmsRemind());
            }
            if (hasPushRemind()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getPushRemind());
            }
            if (hasRemindTime()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getRemindTime());
            }
            if (hasSmsPhone()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getSmsPhone());
            }
            if (hasOrderAutoRemind()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getOrderAutoRemind());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public UpdateRCInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setSmsRemind(input.readInt32());
                        break;
                    case 16:
                        setPushRemind(input.readInt32());
                        break;
                    case 24:
                        setRemindTime(input.readInt32());
                        break;
                    case 34:
                        setSmsPhone(input.readString());
                        break;
                    case 40:
                        setOrderAutoRemind(input.readInt32());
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
