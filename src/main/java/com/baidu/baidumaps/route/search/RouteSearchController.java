package com.baidu.baidumaps.route.search;

/**
 * Route-side searches (bus line details and the like) under the name some callers use; they are
 * made and tracked by RouteSearchManager, which this name stands for.
 */
public class RouteSearchController {

    private RouteSearchController() {
    }

    public static RouteSearchManager getInstance() {
        return RouteSearchManager.getInstance();
    }
}
