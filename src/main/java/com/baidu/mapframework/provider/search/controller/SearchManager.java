/*
 * Single entry point that callers use to run every kind of search. Each search method just calls
 * the given wrapper's doSearch and returns its int, which for wrappers that go through
 * SearchWrapper.sendRequest is the id of the sent request. The manager also keeps one Searcher,
 * taken once from SearcherFactory, for registering a result listener, and stores a POI list page
 * size that callers can read and change.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.search.SearchListener;
import com.baidu.mapframework.search.Searcher;
import com.baidu.mapframework.search.SearcherFactory;

public final class SearchManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static SearchManager instance = null;

    /**
     * Page size for POI lists, 10 unless changed through the setter; this class only stores it and
     * never applies it itself.
     */
    private int poiListPageCapacity = 10;

    /**
     * Fetched once in the constructor and used only for listener registration; the wrappers fetch
     * their own Searcher when sending.
     */
    private Searcher searcher = null;

    /**
     * Remembers the last registered listener so that unRegSearchListener can remove that same one.
     */
    private SearchListener listener;

    private SearchManager() {
        searcher = SearcherFactory.getSearcher();
    }

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * Calling this again replaces the stored reference, so a later unRegSearchListener removes
     * only the newest listener and not any earlier one still registered with the searcher.
     */
    public void regSearchListener(SearchListener listener) {
        this.listener = listener;
        searcher.registerListener(listener);
    }

    public void unRegSearchListener() {
        // Passes whatever listener was last registered, which is null if regSearchListener was
        // never called.
        searcher.unregisterListener(listener);
    }

    /**
     * Returns whatever the wrapper's doSearch returns; the same holds for every search method
     * below.
     */
    public int oneSearch(OneSearchWrapper oneSearchWrapper) {
        return oneSearchWrapper.doSearch();
    }

    public int forceSearch(ForceSearchWrapper forceSearchWrapper) {
        return forceSearchWrapper.doSearch();
    }

    public int areaSearch(AreaSearchWrapper areaSearchWrapper) {
        return areaSearchWrapper.doSearch();
    }

    public int generalPOISearch(GeneralPOISearchWrapper generalPOISearchWrapper) {
        return generalPOISearchWrapper.doSearch();
    }

    public int routePlanByBus(RoutePlanByBusSearchWrapper routePlanByBusSearchWrapper) {
        return routePlanByBusSearchWrapper.doSearch();
    }

    public int routePlanByCar(RoutePlanByCarSearchWrapper routePlanByCarSearchWrapper) {
        return routePlanByCarSearchWrapper.doSearch();
    }

    public int routePlanByFoot(RoutePlanByFootSearchWrapper routePlanByFootSearchWrapper) {
        return routePlanByFootSearchWrapper.doSearch();
    }

    public int routePlanByBike(RoutePlanByBikeSearchWrapper routePlanByBikeSearchWrapper) {
        return routePlanByBikeSearchWrapper.doSearch();
    }

    public int wNearSearch(WNearSearchWrapper wNearSearchWrapper) {
        return wNearSearchWrapper.doSearch();
    }

    public int bNearSearch(BNearSearchWrapper bNearSearchWrapper) {
        return bNearSearchWrapper.doSearch();
    }

    public int poiDetailSearch(PoiDetailSearchWrapper poiDetailSearchWrapper) {
        return poiDetailSearchWrapper.doSearch();
    }

    public int busLineDetailSearch(BusLineDetailSearchWrapper busLineDetailSearchWrapper) {
        return busLineDetailSearchWrapper.doSearch();
    }

    public int busLineListSearch(BusLineListSearchWrapper busLineListSearchWrapper) {
        return busLineListSearchWrapper.doSearch();
    }

    public int suggestionSearch(SuggestionSearchWrapper suggestionSearchWrapper) {
        return suggestionSearchWrapper.doSearch();
    }

    /**
     * RtBusSuggestionSearchWrapper.doSearch returns 0 without calling sendRequest, so this returns
     * 0 rather than a request id.
     */
    public int rtBusSuggestionSearch(RtBusSuggestionSearchWrapper rtBusSuggestionSearchWrapper) {
        return rtBusSuggestionSearchWrapper.doSearch();
    }

    public int reverseGeocodeSearch(ReverseGeocodeSearchWrapper reverseGeocodeSearchWrapper) {
        return reverseGeocodeSearchWrapper.doSearch();
    }

    public int mapShareUrlSearch(MapShareUrlSearchWrapper mapShareUrlSearchWrapper) {
        return mapShareUrlSearchWrapper.doSearch();
    }

    public int poiRGCShareUrlSearch(PoiRGCShareUrlSearchWrapper poiRGCShareUrlSearchWrapper) {
        return poiRGCShareUrlSearchWrapper.doSearch();
    }

    public int poiDetailShareUrlSearch(PoiDetailShareUrlSearchWrapper poiDetailShareUrlSearchWrapper) {
        return poiDetailShareUrlSearchWrapper.doSearch();
    }

    public int busRouteShareUrlSearch(BusRouteShareUrlSearchWrapper busRouteShareUrlSearchWrapper) {
        return busRouteShareUrlSearchWrapper.doSearch();
    }

    public int carRouteShareUrlSearch(CarRouteShareUrlSearchWrapper carRouteShareUrlSearchWrapper) {
        return carRouteShareUrlSearchWrapper.doSearch();
    }

    public int long2ShortUrlSearch(Long2ShortUrlSearchWrapper long2ShortUrlSearchWrapper) {
        return long2ShortUrlSearchWrapper.doSearch();
    }


    public int longUrlSearch(LongUrlSearchWrapper longUrlSearchWrapper) {
        return longUrlSearchWrapper.doSearch();
    }

    public int poiRGCByShortUrlSearch(PoiRGCByShortUrlSearchWrapper poiRGCByShortUrlSearchWrapper) {
        return poiRGCByShortUrlSearchWrapper.doSearch();
    }

    public int currentCitySearch(CurrentCitySearchWrapper currentCitySearchWrapper) {
        return currentCitySearchWrapper.doSearch();
    }

    public int routeTrafficSearch(RouteTrafficSearchWrapper routeTrafficSearchWrapper) {
        return routeTrafficSearchWrapper.doSearch();
    }

    public int realTimeBusSearch(RealTimeBusSearchWrapper realTimeBusSearchWrapper) {
        return realTimeBusSearchWrapper.doSearch();
    }

    /**
     * Cancellation also runs through a wrapper's doSearch, so the int returned depends on
     * CancelSearchWrapper.
     */
    public int cancelSearchRequest(CancelSearchWrapper cancelSearchWrapper) {
        return cancelSearchWrapper.doSearch();
    }

    public int getPoiListPageCapacity() {
        return poiListPageCapacity;
    }

    public void setPoiListPageCapacity(int poiListPageCapacity) {
        this.poiListPageCapacity = poiListPageCapacity;
    }

}
