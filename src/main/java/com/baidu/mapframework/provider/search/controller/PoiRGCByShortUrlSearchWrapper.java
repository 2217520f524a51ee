/*
 * Resolves a share id into place data. The constructor fills searchParams from the id, and
 * doSearch creates its own fresh PoiRGCShortUrlSearchParams from the same id, wraps it in a
 * SearchRequest and returns sendRequest's result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.PoiRGCShortUrlSearchParams;

public class PoiRGCByShortUrlSearchWrapper extends SearchWrapper {

    private String shareId = "";

    public PoiRGCByShortUrlSearchWrapper(String shareId) {
        this.shareId = shareId;
        createSearchParams();
    }

    @Override
    int doSearch() {

        PoiRGCShortUrlSearchParams params = new PoiRGCShortUrlSearchParams(shareId);
        SearchRequest request = new SearchRequest(params);
        return sendRequest(request);
    }

    @Override
    public void createSearchParams() {
        this.searchParams = new PoiRGCShortUrlSearchParams(shareId);
    }
}
