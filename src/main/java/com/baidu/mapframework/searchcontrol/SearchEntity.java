/*
 * Pairs a search request with the listener meant to receive its response. Both fields are public
 * and can be reassigned.
 */
package com.baidu.mapframework.searchcontrol;

import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 检索实体类
 */
public class SearchEntity {
    
    /**
     * 请求对象
     */
    public SearchRequest searchRequest;
    
    /**
     * 响应对象
     */
    public SearchResponse searchResponse;
    
    /**
     * Stores both arguments as given, with no null checks.
     */
    public SearchEntity(SearchRequest request,SearchResponse response){
        this.searchRequest = request;
        this.searchResponse = response;
    }
}
