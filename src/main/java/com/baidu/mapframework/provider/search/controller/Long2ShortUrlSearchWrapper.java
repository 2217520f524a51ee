/*
 * Wraps a long-to-short URL conversion. It holds the URL and its parameter map, and each doSearch
 * call wraps them in fresh Long2ShortUrlSearchParams and a SearchRequest and returns sendRequest's
 * result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.Long2ShortUrlSearchParams;

import java.util.Map;

public class Long2ShortUrlSearchWrapper extends SearchWrapper {

    private String url;
    private Map<String, String> params;


    public Long2ShortUrlSearchWrapper(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    int doSearch() {
        Long2ShortUrlSearchParams mSearchParams = new Long2ShortUrlSearchParams(url, params);
        SearchRequest mSearchRequest = new SearchRequest(mSearchParams);
        return sendRequest(mSearchRequest);
    }
}
