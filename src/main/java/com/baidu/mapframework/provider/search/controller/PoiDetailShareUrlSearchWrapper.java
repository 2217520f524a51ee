/*
 * Requests a share URL for the POI with the given uid. The constructor builds
 * PoiDetailShareUrlSearchParams into searchParams, and doSearch wraps that object in a
 * SearchRequest and returns sendRequest's result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.PoiDetailShareUrlSearchParams;

public class PoiDetailShareUrlSearchWrapper extends SearchWrapper {

    private String uid;

    public PoiDetailShareUrlSearchWrapper(String uid) {
        this.uid = uid;
        createSearchParams();
    }

    @Override
    public void createSearchParams() {
        this.searchParams = new PoiDetailShareUrlSearchParams(uid);
    }

    @Override
    int doSearch() {
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }
}
