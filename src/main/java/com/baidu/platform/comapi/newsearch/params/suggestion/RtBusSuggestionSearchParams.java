/*
 * Builds the query for bus-related suggestions as a keyword is typed. Setters fill the keyword,
 * city, type, view and location. formJsonData adds an optional key only when its source is set and
 * returns the string form of a cached GET request. The chosen data format drives both the
 * rp_format key and the EngineParams format, so setDataFormat must be called before formJsonData.
 */
package com.baidu.platform.comapi.newsearch.params.suggestion;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class RtBusSuggestionSearchParams implements SearchParams {
    private int cityId;
    /**
     * Protobuf unless changed; this decides whether rp_format=pb is sent.
     */
    private EngineParams.DataFormat dataFormat = EngineParams.DataFormat.PROTOBUF;
    private String keyword;
    private int level;
    private MapBound mapBound;
    private Point pt;
    private int searchCity;
    private int type;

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

    public int getSearchCity() {
        return this.searchCity;
    }

    public void setSearchCity(int searchCity) {
        this.searchCity = searchCity;
    }

    public void setDataFormat(EngineParams.DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getRtBusSuggestSearchUrl());
        // Unlike SuggestionSearchParams, no qt key is added here.
        params.addQueryParam("wd", this.keyword);
        params.addQueryParam("cid", this.cityId);
        params.addQueryParam("type", this.type);
        // l and b are sent only with a bound, so a level set without one is ignored.
        if (this.mapBound != null) {
            params.addQueryParam("l", this.level);
            params.addQueryParam("b", this.mapBound.toQuery());
        }
        if (this.pt != null) {
            params.addQueryParam("loc", this.pt.toQuery());
        }
        if (this.dataFormat == EngineParams.DataFormat.PROTOBUF) {
            params.addQueryParam("rp_format", "pb");
        }
        // searchCity 0, the default, is not sent.
        if (this.searchCity != 0) {
            params.addQueryParam("searchCity", this.searchCity);
        }
        // highlight_flag is fixed at "2" for every request.
        params.addQueryParam("highlight_flag", "2");
        params.setCached(true);
        params.setDataFormat(this.dataFormat);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setMonitorAction(202);
        params.setResultType(506);
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.SUGGESTION_SEARCH;
    }
}
