/*
 * Wraps a short-to-long URL lookup for one short URL. The constructor stores the URL and fills
 * searchParams, while doSearch builds its own new LongUrlSearchParams from the same URL and
 * returns sendRequest's result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.LongUrlSearchParams;

public class LongUrlSearchWrapper extends SearchWrapper {
    private String shortUrl = "";

    public LongUrlSearchWrapper(String shortURL) {
        shortUrl = shortURL;
        createSearchParams();
    }

    @Override
    int doSearch() {
        LongUrlSearchParams params = new LongUrlSearchParams(shortUrl);
        SearchRequest request = new SearchRequest(params);
        return sendRequest(request);
    }

    @Override
    public void createSearchParams() {
        searchParams = new LongUrlSearchParams(shortUrl);
    }
}
