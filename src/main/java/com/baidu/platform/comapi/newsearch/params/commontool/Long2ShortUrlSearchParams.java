package com.baidu.platform.comapi.newsearch.params.commontool;

import java.util.Map;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Shortens a long link for sharing (answered as type 500). */
public class Long2ShortUrlSearchParams implements SearchParams {
    private final String url;
    private final Map<String, String> params;

    public Long2ShortUrlSearchParams(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getLong2ShortUrlSearchUrl());
        p.addQueryParam("qt", "shorturl");
        p.addQueryParam("url", url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(500);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.LONG_TO_SHORT_URL;
    }
}
