package com.baidu.platform.comapi.newsearch.params.poi;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/** Search among the POIs of a set (a parent POI): keyword, set uid, area, page and page size. */
public class SetSearchParams implements SearchParams {
    private final java.util.Map<String, String> extraParams = new java.util.LinkedHashMap<String, String>();
    private final String keyword;
    private final String uid;
    private final int mapLevel;
    private final String bound;
    private final int pageNum;
    private final int resultNum;
    private MapBound mapBound;

    public SetSearchParams(String keyword, String uid, int mapLevel, String bound, int pageNum, int resultNum) {
        this.keyword = keyword;
        this.uid = uid;
        this.mapLevel = mapLevel;
        this.bound = bound;
        this.pageNum = pageNum;
        this.resultNum = resultNum;
    }

    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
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
        EngineParams p = new EngineParams(urlProvider.getSETSearchUrl());
        p.addQueryParam("qt", "set");
        p.addQueryParam("wd", keyword);
        p.addQueryParam("uid", uid);
        p.addQueryParam("l", mapLevel);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        } else if (bound != null) {
            p.addQueryParam("b", bound);
        }
        p.addQueryParam("pn", pageNum);
        p.addQueryParam("rn", resultNum);
        for (java.util.Map.Entry<String, String> e : extraParams.entrySet()) {
            p.addQueryParam(e.getKey(), e.getValue());
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(303);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.AREA_SEARCH;
    }
}
