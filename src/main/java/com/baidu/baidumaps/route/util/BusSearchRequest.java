package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.RtBusSuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;

/**
 * Bus line suggestion requests of the bus search pages. The answer (result type 13) goes to the
 * given response: a BusSusvrResponse for search, a SusvrResponse for requestSuggestion.
 */
public class BusSearchRequest {

    /** Search type of bus line suggestions. */
    private static final int SEARCH_TYPE_BUS = 0;

    /** Kind of the suggestion service's answer that lists bus lines. */
    private static final int SUGGESTION_TYPE_BUS_LINE = 2;

    private BusSearchRequest() {
    }

    /**
     * Suggestions for the keyword among the lines of the given city, around the user's location.
     *
     * @return the request id
     */
    public static int search(String keyword, int cityCode, SearchResponse response) {
        return SearchControl.searchRequest(new RtBusSuggestionSearchWrapper(keyword, SEARCH_TYPE_BUS, cityCode,
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(),
                RouteSearchUtils2.getCurrentLocationPoint()), response);
    }

    /** Bus line suggestions of the suggestion service (a SusvrResponse) in the city at the map center. */
    public static int requestSuggestion(String keyword, SearchResponse response) {
        return SearchControl.searchRequest(new SuggestionSearchWrapper(keyword, SUGGESTION_TYPE_BUS_LINE,
                MapInfoProvider.getMapInfo().getMapCenterCity(), MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), RouteSearchUtils2.getCurrentLocationPoint(), -1), response);
    }
}
