/*
 * Holds the inputs for a real-time bus suggestion query and turns them into
 * RtBusSuggestionSearchParams as soon as it is built. Callers can pass the city, map bound and
 * level directly, or let the short constructor read them from the current map view. The result is
 * stored in the inherited searchParams field for use outside doSearch.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.suggestion.RtBusSuggestionSearchParams;

public class RtBusSuggestionSearchWrapper extends SearchWrapper {
    private String keyword;
    private int searchType;
    private int cityId;
    private MapBound mapBound;
    private int mapLevel;
    private Point mapLoc;
    private int searchCity;


    /**
     * Reads the map center city, bound and level from the current map view at construction time; a
     * level such as 15.7 is cast to 15. It routes through the six-argument form, so searchCity
     * keeps its default of 0.
     */
    public RtBusSuggestionSearchWrapper(String keyword, int searchType, Point mapLoc, String highLightFlag) {
        this(keyword, searchType, MapInfoProvider.getMapInfo().getMapCenterCity(),
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc);
    }

    /**
     * Leaves searchCity at 0; use the seven-argument form to set it.
     */
    public RtBusSuggestionSearchWrapper(String keyword, int searchType, int cityId, MapBound mapBound, int mapLevel, Point mapLoc) {
        this.keyword = keyword;
        this.searchType = searchType;
        this.cityId = cityId;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.mapLoc = mapLoc;
        createSearchParams();
    }

    public RtBusSuggestionSearchWrapper(String keyword, int searchType, int cityId, MapBound mapBound, int mapLevel,
            Point mapLoc, int searchCity) {
        this.keyword = keyword;
        this.searchType = searchType;
        this.cityId = cityId;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.mapLoc = mapLoc;
        this.searchCity = searchCity;
        createSearchParams();
    }

    @Override
    int doSearch() {
        return 0;
    }


    @Override
    public void createSearchParams() {
        // All fields are copied into a fresh params object, which replaces searchParams; the
        // fields have no setters, so the stored params reflect the constructor's values.
        RtBusSuggestionSearchParams params = new RtBusSuggestionSearchParams();
        params.setCityId(cityId);
        params.setKeyword(keyword);
        params.setLevel(mapLevel);
        params.setMapBound(mapBound);
        params.setPt(mapLoc);
        params.setType(searchType);
        params.setSearchCity(searchCity);
        searchParams = params;
    }
}
