package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Asks for a share link of the map at a centre and level (answered as type 500). */
public class MapShareUrlSearchParams implements SearchParams {
    private final Point centerPoint;
    private final int mapLevel;

    public MapShareUrlSearchParams(Point centerPoint, int mapLevel) {
        this.centerPoint = centerPoint;
        this.mapLevel = mapLevel;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getMapShareUrlSearchUrl());
        p.addQueryParam("qt", "share");
        if (centerPoint != null) {
            p.addQueryParam("center", centerPoint.toQuery());
        }
        p.addQueryParam("l", mapLevel);
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(500);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.MAP_SHAREURL_SEARCH;
    }
}
