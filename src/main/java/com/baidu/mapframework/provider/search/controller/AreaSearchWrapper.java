package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.poi.AreaSearchParams;

import java.util.Map;

/**
 * 范围检索：在给定范围（如定位点周边）内按关键词检索 POI
 */
public class AreaSearchWrapper extends SearchWrapper {

    private final PoiQueryParams query = new PoiQueryParams();
    private Map<String, Object> extParams;

    public AreaSearchWrapper(String keyword, MapBound searchBound, Point loc, Map<String, Object> extParam) {
        this(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0,
                (int) MapInfoProvider.getMapInfo().getMapLevel(), searchBound,
                MapInfoProvider.getMapInfo().getMapBound(), loc, extParam);
    }

    public AreaSearchWrapper(String keyword, int cityId, MapBound searchBound, Point loc, Map<String, Object> extParam) {
        this(keyword, cityId, 0, (int) MapInfoProvider.getMapInfo().getMapLevel(), searchBound,
                MapInfoProvider.getMapInfo().getMapBound(), loc, extParam);
    }

    public AreaSearchWrapper(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchBound,
                             MapBound mapBound, Point loc, Map<String, Object> extParam) {
        query.keyword = keyword;
        query.cityId = String.valueOf(cityId);
        query.pageNum = pageNum;
        query.mapLevel = mapLevel;
        query.searchBound = searchBound;
        query.mapBound = mapBound;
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
        searchParams = new Params(query);
    }

    /**
     * 带城市、页码、位置和扩展参数的范围检索参数
     */
    private static class Params extends AreaSearchParams {
        private final PoiQueryParams query;

        Params(PoiQueryParams query) {
            super(query.keyword, query.searchBound, query.mapLevel);
            this.query = query;
        }

        @Override
        public String formJsonData(UrlProvider urlProvider) {
            EngineParams p = new EngineParams(urlProvider.getAreaSearchUrl());
            query.fill(p, "bd");
            return p.toString();
        }
    }
}
