/*
 * Builds a suggestion (autocomplete) search from a keyword, type, city, map bound, level, point
 * and newSearchType. The params are made once, in the constructor, via createSearchParams, and
 * doSearch sends them and returns the request id. Because the fields are private with no setters,
 * each wrapper sends exactly the values it was built with.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.suggestion.SuggestionSearchParams;

public class SuggestionSearchWrapper extends SearchWrapper {

    private String keyword;
    private int searchType;
    private int cityId;
    private MapBound mapBound;
    private int mapLevel;
    private Point mapLoc;
    private int newSearchType;


    /**
     * Reads the map center city, bound and level from the current map view at construction time.
     * The level is cast to int, so 12.9 becomes 12.
     */
    public SuggestionSearchWrapper(String keyword, int searchType, Point mapLoc, String highLightFlag, int newSearchType) {
        this(keyword, searchType, MapInfoProvider.getMapInfo().getMapCenterCity(),
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc, newSearchType);
    }

    public SuggestionSearchWrapper(String keyword, int searchType, int cityId, MapBound mapBound, int mapLevel, Point mapLoc, int newSearchType) {
        this.keyword = keyword;
        this.searchType = searchType;
        this.cityId = cityId;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.mapLoc = mapLoc;
        this.newSearchType = newSearchType;
        createSearchParams();
    }

    @Override
    int doSearch() {
        // Each call makes a new SearchRequest from the same stored params, so calling doSearch
        // twice sends two requests with different ids.
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }


    @Override
    public void createSearchParams() {
        SuggestionSearchParams params = new SuggestionSearchParams();
        params.setCityId(cityId);
        params.setKeyword(keyword);
        params.setLevel(mapLevel);
        params.setMapBound(mapBound);
        params.setPt(mapLoc);
        params.setType(searchType);
        params.setNewSearchType(newSearchType);
        searchParams = params;
    }
}
