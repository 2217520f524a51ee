package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 公交路线分享短链
 */
public class BusRouteShareUrlSearchWrapper extends SearchWrapper {

    public BusRouteShareUrlSearchWrapper(int cityId, Point startPt, String startKeyword, Point endPt,
                                         String endKeyword, int routeIndex, String extra) {
        searchParams = new RouteShareUrlParams("bus", cityId, startPt, startKeyword, cityId, endPt, endKeyword,
                cityId, routeIndex, extra);
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
