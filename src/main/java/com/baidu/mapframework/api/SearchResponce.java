package com.baidu.mapframework.api;

import com.baidu.mapframework.api2.SearchResponse;

/**
 * One search result handed to a component (see api2.SearchResponse).
 */
public class SearchResponce extends SearchResponse {

    static SearchResponce from(SearchResponse r) {
        SearchResponce out = new SearchResponce();
        out.resultType = r.resultType;
        out.searchType = r.searchType;
        out.requestId = r.requestId;
        out.json = r.json;
        out.entity = r.entity;
        out.messageLight = r.messageLight;
        out.messageLights = r.messageLights;
        out.errorCode = r.errorCode;
        out.errorMessage = r.errorMessage;
        return out;
    }
}
