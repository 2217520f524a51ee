package com.baidu.baidumaps.route.search;

import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchResponse;

/**
 * The route request bookkeeping under the name some route pages use; the requests go through
 * {@link RouteSearchManager}.
 */
public class SearchRequestManager {
    private static final SearchRequestManager INSTANCE = new SearchRequestManager();

    public static SearchRequestManager getInstance() {
        return INSTANCE;
    }

    private SearchRequestManager() {
    }

    public void cancelRequestType(int requestType) {
        RouteSearchManager.getInstance().cancelRequestType(requestType);
    }

    public void clearNavRequests() {
        RouteSearchManager.getInstance().clearNavRequests();
    }

    public int requestPoiDetail(PoiDetailSearchWrapper wrapper, SearchResponse listener) {
        return RouteSearchManager.getInstance().requestPoiDetail(wrapper, listener);
    }

    public int requestCarRouteShareUrl(CarRouteShareUrlSearchWrapper wrapper, SearchResponse listener) {
        return RouteSearchManager.getInstance().requestCarRouteShareUrl(wrapper, listener);
    }
}
