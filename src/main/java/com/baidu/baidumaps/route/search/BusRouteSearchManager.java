package com.baidu.baidumaps.route.search;

/**
 * Transit route search; the requests are made and tracked by RouteSearchManager, which this name
 * stands for.
 */
public class BusRouteSearchManager {

    private BusRouteSearchManager() {
    }

    public static RouteSearchManager getInstance() {
        return RouteSearchManager.getInstance();
    }
}
