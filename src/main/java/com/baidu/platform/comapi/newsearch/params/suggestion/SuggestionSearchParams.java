/*
 * Builds the keyword suggestion query, with an optional map view, location and offline mode.
 * Setters store the fields, and formJsonData turns them into a cached GET request with qt "sug",
 * returning the string form of the EngineParams. The data format field controls both the rp_format
 * key and the format set on EngineParams, and the offline flag is passed on unchanged.
 */
package com.baidu.platform.comapi.newsearch.params.suggestion;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;

public class SuggestionSearchParams implements OfflineableSearchParams {
    private int cityId;
    private EngineParams.DataFormat dataFormat = EngineParams.DataFormat.PROTOBUF;
    private String keyword;
    private int level;
    private MapBound mapBound;
    private boolean offlineSearch;
    private int type;
    /**
     * -1 by default and sent as st on every call, so st=-1 goes out unless setNewSearchType was
     * used.
     */
    private int newSearchType = -1;
    /**
     * Optional; when it is null, no loc key is sent.
     */
    private Point pt = null;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MapBound getMapBound() {
        return this.mapBound;
    }

    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
    }

    public int getCityId() {
        return this.cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Point getPt() {
        return this.pt;
    }

    public void setPt(Point pt) {
        this.pt = pt;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isOfflineSearch() {
        return this.offlineSearch;
    }

    @Override
    public void setOfflineSearch(boolean offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    public int getNewSearchType() {
        return this.newSearchType;
    }

    public void setNewSearchType(int newSearchType) {
        this.newSearchType = newSearchType;
    }

    public void setDataFormat(EngineParams.DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getSuggestSearchUrl());
        params.addQueryParam("qt", "sug");
        params.addQueryParam("wd", this.keyword);
        params.addQueryParam("cid", this.cityId);
        params.addQueryParam("type", this.type);
        params.addQueryParam("st", this.newSearchType);
        // Level and bound are sent only together, so setLevel has no effect without setMapBound.
        if (this.mapBound != null) {
            params.addQueryParam("l", this.level);
            params.addQueryParam("b", this.mapBound.toQuery());
        }
        if (this.pt != null) {
            params.addQueryParam("loc", this.pt.toQuery());
        }
        // With a format other than protobuf, rp_format is left out, and setDataFormat below tells
        // EngineParams which format to use.
        if (this.dataFormat == EngineParams.DataFormat.PROTOBUF) {
            params.addQueryParam("rp_format", "pb");
        }
        params.addQueryParam("highlight_flag", "2");
        // Turns off mmproxy for this request; RtBusSuggestionSearchParams makes no such call.
        params.setMmproxy(false);
        params.setCached(true);
        params.setDataFormat(this.dataFormat);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setMonitorAction(202);
        params.setResultType(506);
        // The offline flag changes only this setting; the query keys are the same in both modes.
        params.setOfflineSearch(this.offlineSearch);
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.SUGGESTION_SEARCH;
    }
}
