/*
 * Builds a set search for a keyword and uid, with paging, result count, map level, an optional
 * bound string and extra parameters. The constructors store their inputs and then call
 * createSearchParams. That method snapshots the current map view's bound into the params, so the
 * bound is taken when the wrapper is built, not when doSearch runs. doSearch sends those stored
 * params and returns the request id.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.poi.SetSearchParams;

import java.util.HashMap;
import java.util.Map;

public class SetSearchWrapper extends SearchWrapper {

    private String keyword;
    private String uid;
    private String bound;
    private int resultNum;
    private int pageNum;
    private int unusedFlag;
    private int mapLevel;
    private Map<String, Object> extParam;
    private MapBound mapBound;

    /**
     * The bound string is passed to SetSearchParams along with the other fields.
     */
    public SetSearchWrapper(String keyword, String uid, int pageNum, int resultNum, int mapLevel ,String bound, Map<String, Object> extParam) {
        this.unusedFlag = -1;
        this.keyword = keyword;
        this.uid = uid;
        this.resultNum = resultNum;
        this.pageNum = pageNum;
        this.mapLevel = mapLevel;
        this.extParam = extParam;
        this.bound = bound;
        createSearchParams();
    }

    /**
     * Leaves bound null, so SetSearchParams gets a null bound string.
     */
    public SetSearchWrapper(String keyword, String uid, int pageNum, int resultNum, int mapLevel, Map<String, Object> extParam) {
        this.unusedFlag = -1;
        this.keyword = keyword;
        this.uid = uid;
        this.resultNum = resultNum;
        this.pageNum = pageNum;
        this.mapLevel = mapLevel;
        this.extParam = extParam;
        createSearchParams();
    }


    @Override
    int doSearch() {
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }

    @Override
    public void createSearchParams() {
        // Argument order is keyword, uid, mapLevel, bound, pageNum, resultNum; pageNum and
        // resultNum are swapped relative to the constructor.
        SetSearchParams params = new SetSearchParams(keyword, uid, mapLevel, bound, pageNum, resultNum);
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        // This local value, not the mapBound field, is what reaches the params; it comes from
        // MapInfoProvider when the wrapper is built.
        MapBound mapBound = mapInfo.getMapBound();
        params.setMapBound(mapBound);
        if (null != extParam && !extParam.isEmpty()) {
            Map<String, String> extParams = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                String key = entry.getKey();
                // Each value is turned into a String with toString, so every value must be
                // non-null; for example {"page_src":3} becomes {"page_src":"3"}.
                extParams.put(key, entry.getValue().toString());
            }
            // Extra params are set only for a non-empty map; a null or empty map leaves them
            // unset.
            params.setExtraParams(extParams);
        }
        searchParams = params;
    }
}
