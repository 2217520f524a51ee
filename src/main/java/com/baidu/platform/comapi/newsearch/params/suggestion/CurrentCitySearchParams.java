/*
 * Builds the query that asks for the city at the current map view. Setters fill the level, the two
 * city ids, the map bound and the offline flag, and formJsonData reads all of them, so setMapBound
 * must be called first or reading the bound fails. The request is an uncached JSON GET with phone
 * info attached, and the offline flag is passed on to EngineParams.
 */
package com.baidu.platform.comapi.newsearch.params.suggestion;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;

public class CurrentCitySearchParams implements OfflineableSearchParams {
    private int level;
    private int locCityId;
    private MapBound mapBound;
    private int mapCityId;
    private boolean offlineSearch;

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

    @Override
    public boolean isOfflineSearch() {
        return this.offlineSearch;
    }

    @Override
    public void setOfflineSearch(boolean offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    public int getMapCityId() {
        return this.mapCityId;
    }

    public void setMapCityId(int mapCityId) {
        this.mapCityId = mapCityId;
    }

    public int getLocCityId() {
        return this.locCityId;
    }

    public void setLocCityId(int locCityId) {
        this.locCityId = locCityId;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getCurrentCitySearchUrl());
        params.addQueryParam("qt", "cen");
        // Writes the bound as integer corners "leftX,leftY;rightX,rightY"; corners (100,200) and
        // (300,400) give "100,200;300,400".
        params.addQueryParam("b", String.format("%d,%d;%d,%d", Integer.valueOf(this.mapBound.leftBottomPt.getIntX()), Integer.valueOf(this.mapBound.leftBottomPt.getIntY()), Integer.valueOf(this.mapBound.rightTopPt.getIntX()), Integer.valueOf(this.mapBound.rightTopPt.getIntY())));
        params.addQueryParam("l", this.level);
        params.addQueryParam("ie", "utf-8");
        params.addQueryParam("tn", "wl01");
        params.addQueryParam("oue", 0);
        // City ids and level that were never set go out as 0, the int default.
        params.addQueryParam("city_id", this.locCityId);
        params.addQueryParam("mcid", this.mapCityId);
        params.setCached(false);
        params.setDataFormat(EngineParams.DataFormat.JSON);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setResultType(4);
        // Only this line reads offlineSearch, so the query keys are the same online and offline.
        params.setOfflineSearch(this.offlineSearch);
        params.setPhoneInfo(true);
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.CURRENT_CITY_SEARCH;
    }
}
