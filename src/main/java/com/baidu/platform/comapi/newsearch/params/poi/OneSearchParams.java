package com.baidu.platform.comapi.newsearch.params.poi;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;

/**
 * The one-box keyword search: keyword, the map area and level in view, the user's position,
 * the page, the city and the signed-in user. Answered with a POI list (result type 11).
 */
public class OneSearchParams implements OfflineableSearchParams {
    private final java.util.Map<String, String> extraParams = new java.util.LinkedHashMap<String, String>();
    private final String keyword;
    private final MapBound mapBound;
    private final int mapLevel;
    private final Point mapLoc;
    private final int pageNum;
    private String cityId;
    private String bduss;
    private boolean offlineSearch;

    public OneSearchParams(String keyword, MapBound mapBound, int mapLevel, Point mapLoc, int pageNum) {
        this.keyword = keyword;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.mapLoc = mapLoc;
        this.pageNum = pageNum;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    @Override
    public boolean isOfflineSearch() {
        return offlineSearch;
    }

    @Override
    public void setOfflineSearch(boolean offline) {
        offlineSearch = offline;
    }

    /** Extra query parameters, sent after the fixed ones. */
    public void setExtraParams(java.util.Map<String, String> extraParams) {
        this.extraParams.clear();
        if (extraParams != null) {
            this.extraParams.putAll(extraParams);
        }
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getOneSearchUrl());
        p.addQueryParam("qt", "s");
        p.addQueryParam("wd", keyword);
        p.addQueryParam("pn", pageNum);
        p.addQueryParam("l", mapLevel);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        }
        if (mapLoc != null) {
            p.addQueryParam("loc", mapLoc.toQuery());
        }
        if (cityId != null) {
            p.addQueryParam("c", cityId);
        }
        if (bduss != null) {
            p.addQueryParam("bduss", bduss);
        }
        for (java.util.Map.Entry<String, String> e : extraParams.entrySet()) {
            p.addQueryParam(e.getKey(), e.getValue());
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setMethod(EngineParams.HttpMethod.GET);
        p.setResultType(11);
        p.setOfflineSearch(offlineSearch);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ONE_SEARCH;
    }
}
