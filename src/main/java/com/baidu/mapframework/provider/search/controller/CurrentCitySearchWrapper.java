package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;

/**
 * 查询范围所在的城市
 */
public class CurrentCitySearchWrapper extends SearchWrapper {

    public CurrentCitySearchWrapper(MapBound searchBound, int level) {
        CurrentCitySearchParams params = new CurrentCitySearchParams();
        params.setMapBound(searchBound);
        params.setLevel(level);
        params.setMapCityId(MapInfoProvider.getMapInfo().getMapCenterCity());
        searchParams = params;
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
