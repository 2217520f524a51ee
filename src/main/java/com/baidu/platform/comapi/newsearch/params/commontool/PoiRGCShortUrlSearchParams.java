/*
 * Builds an engine request that reads shared content by share id. The id and a fixed action go in
 * the request body, and only the qt marker stays in the query string. The request is uncached and
 * expects JSON.
 */
package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class PoiRGCShortUrlSearchParams implements SearchParams{

    static final String TAG = PoiRGCShortUrlSearchParams.class.getSimpleName();

    private String id;

    public PoiRGCShortUrlSearchParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams para = new EngineParams(urlProvider.getPoiRgcShortUrlSearchUrl());
        // These are body parameters, sent with the POST method set below, so the share id travels
        // in the body rather than in the URL query.
        para.addPostParam("act", "read_share");
        para.addPostParam("shareId",id);
        para.addQueryParam("qt", "share");
        para.setCached(false);
        para.setDataFormat(EngineParams.DataFormat.JSON);
        para.setMethod(EngineParams.HttpMethod.POST);
        para.setResultType(33);
        return para.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.POIRGC_BY_SHORTURL_SEARCH;
    }
}
