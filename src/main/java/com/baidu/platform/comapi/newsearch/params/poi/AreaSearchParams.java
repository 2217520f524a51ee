package com.baidu.platform.comapi.newsearch.params.poi;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Keyword search inside a map area. */
public class AreaSearchParams implements SearchParams {
    private final String keyword;
    private final MapBound mapBound;
    private final int mapLevel;

    public AreaSearchParams(String keyword, MapBound mapBound, int mapLevel) {
        this.keyword = keyword;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getAreaSearchUrl());
        p.addQueryParam("qt", "bd");
        p.addQueryParam("wd", keyword);
        p.addQueryParam("l", mapLevel);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(11);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.AREA_SEARCH;
    }
}
