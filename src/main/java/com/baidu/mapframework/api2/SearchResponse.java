package com.baidu.mapframework.api2;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

/**
 * One search result handed to a component: JSON, protobuf, a list of protobuf messages, raw
 * bytes of a custom search, or an error.
 */
public class SearchResponse {
    public enum ResultType {
        JSON, Protobuf, ProtobufList, CustomSearchResult, Error
    }

    public ResultType resultType;
    /** The kind of search answered. */
    public int searchType;
    public int requestId;
    public String json;
    public byte[] entity;
    public MessageMicro messageLight;
    public List<MessageMicro> messageLights;
    public int errorCode;
    public String errorMessage;

    /**
     * True for every result that is not an error.
     */
    public boolean isSuccess() {
        return resultType != null && resultType != ResultType.Error;
    }

    @Override
    public String toString() {
        return "SearchResponse{" + resultType + ", searchType=" + searchType
                + (resultType == ResultType.Error ? ", error=" + errorCode + " " + errorMessage : "") + "}";
    }
}
