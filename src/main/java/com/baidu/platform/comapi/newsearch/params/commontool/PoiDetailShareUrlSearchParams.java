package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Asks for a share link of a POI detail (answered as type 500). */
public class PoiDetailShareUrlSearchParams implements SearchParams {
    private final String uid;

    public PoiDetailShareUrlSearchParams(String uid) {
        this.uid = uid;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getPoiDetailShareUrlSearchUrl());
        p.addQueryParam("qt", "share");
        p.addQueryParam("uid", uid);
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(500);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.POIDETAIL_SHAREURL_SEARCH;
    }
}
