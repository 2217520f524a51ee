package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Map;

/**
 * 地图范围检索：在当前地图可视范围内按关键词检索 POI
 */
public class BDSearchWrapper extends SearchWrapper {

    private final PoiQueryParams query = new PoiQueryParams();
    private Map<String, Object> extParams;

    public BDSearchWrapper(String keyword, MapBound mapBound, int pageNum, int mapLevel, Map<String, Object> extParam) {
        query.keyword = keyword;
        query.searchBound = mapBound;
        query.mapBound = mapBound;
        query.pageNum = pageNum;
        query.mapLevel = mapLevel;
        this.extParams = extParam;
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
                EngineParams p = new EngineParams(urlProvider.getBDSearchUrl());
                query.fill(p, "bd");
                // The map-bound search answers as result type 302, as its callers read it.
                p.setResultType(302);
                return p.toString();
            }

            @Override
            public SearchType getSearchType() {
                return SearchType.MAP_BOUND_SEARCH;
            }
        };
    }
}
