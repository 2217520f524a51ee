package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Expands a short share link to its long form (answered as type 508). */
public class LongUrlSearchParams implements SearchParams {
    private final String shortUrl;

    public LongUrlSearchParams(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getLong2ShortUrlSearchUrl());
        p.addQueryParam("qt", "longurl");
        p.addQueryParam("url", shortUrl);
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(508);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.LONGURL_SEARCH;
    }
}
