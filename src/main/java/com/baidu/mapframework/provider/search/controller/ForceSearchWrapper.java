package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Map;

/**
 * 强制检索：在指定城市内检索，不按地图范围切换城市
 */
public class ForceSearchWrapper extends SearchWrapper {

    private final PoiQueryParams query = new PoiQueryParams();
    private Map<String, Object> extParams;

    public ForceSearchWrapper(String keyword, int cityId, Point loc, Map<String, Object> extParam) {
        this(keyword, cityId, 0, MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), loc, extParam);
    }

    public ForceSearchWrapper(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel,
                              Point loc, Map<String, Object> extParam) {
        query.keyword = keyword;
        query.cityId = String.valueOf(cityId);
        query.pageNum = pageNum;
        query.mapBound = mapBound;
        query.mapLevel = mapLevel;
        query.location = loc;
        this.extParams = extParam;
        if (extParam != null && !extParam.containsKey("indoor_para")) {
            this.extParams = IndoorFloorUitls.addIndoorParams(extParams, false);
        }
        createSearchParams();
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }

    @Override
    public void createSearchParams() {
        extParams = addSeId(extParams);
        query.setExtParams(extParams);
        searchParams = new SearchParams() {
            @Override
            public String formJsonData(UrlProvider urlProvider) {
                EngineParams p = new EngineParams(urlProvider.getForceSearchUrl());
                query.fill(p, "con");
                return p.toString();
            }

            @Override
            public SearchType getSearchType() {
                return SearchType.FORCE_SEARCH;
            }
        };
    }
}
