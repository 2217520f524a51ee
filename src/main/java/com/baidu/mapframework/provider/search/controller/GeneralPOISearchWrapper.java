package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.suggestion.GeneralPOISearchParams;

/**
 * 通用 POI 检索：按关键词在底图 POI 瓦片（x_y 列表）中检索
 */
public class GeneralPOISearchWrapper extends SearchWrapper {

    public GeneralPOISearchWrapper(String keyword, String[] xY, int count) {
        GeneralPOISearchParams params = new GeneralPOISearchParams();
        params.setKeyword(keyword);
        params.setX_Y(xY);
        params.setCount(count);
        params.setCityid(MapInfoProvider.getMapInfo().getMapCenterCity());
        params.setLevel((int) MapInfoProvider.getMapInfo().getMapLevel());
        params.setMapBound(MapInfoProvider.getMapInfo().getMapBound());
        searchParams = params;
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
