/*
 * Builds a keyword POI query. Setters store the keyword, city id, result count, level, coordinate
 * strings and an optional map bound. formJsonData reads them into a cached JSON GET request and
 * returns its string form, with the level reaching the request only when a map bound is set.
 */
package com.baidu.platform.comapi.newsearch.params.suggestion;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class GeneralPOISearchParams implements SearchParams {
    static final String TAG = GeneralPOISearchParams.class.getSimpleName();
    private int cityId;
    private int count;
    private String keyword;
    private MapBound mapBound;
    private int level;
    private String[] xY;

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCityid() {
        return this.cityId;
    }

    public void setCityid(int cityid) {
        this.cityId = cityid;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String[] getX_Y() {
        return this.xY;
    }

    public void setX_Y(String[] xY) {
        this.xY = xY;
    }

    public MapBound getMapBound() {
        return this.mapBound;
    }

    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getGeneralPoiSearchUrl());
        params.addQueryParam("qt", "bkg_data_ex");
        params.addQueryParam("wd", this.keyword);
        params.addQueryParam("c", this.cityId);
        params.addQueryParam("rn", this.count);
        StringBuilder buffer = new StringBuilder();
        // Joins the coordinate strings with commas and no spaces, so {"1","2"} becomes "1,2"; a
        // null or empty array leaves the buffer empty.
        if (this.xY != null && this.xY.length > 0) {
            for (int i = 0; i < this.xY.length; i++) {
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(this.xY[i]);
            }
        }
        // xy is added in every case, with an empty value when no coordinates were given.
        params.addQueryParam("xy", buffer);
        // l and b go together; without a bound, the level set by setLevel is ignored.
        if (this.mapBound != null) {
            params.addQueryParam("l", this.level);
            params.addQueryParam("b", this.mapBound.toQuery());
        }
        // Caching and result type 510 are fixed for every call, whatever the fields hold.
        params.setCached(true);
        params.setDataFormat(EngineParams.DataFormat.JSON);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setResultType(510);
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.GENERAL_POI_SEARCH;
    }
}
