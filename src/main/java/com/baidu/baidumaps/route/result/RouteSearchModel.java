package com.baidu.baidumaps.route.result;

/**
 * The route search state (result fields such as defaultMode) under the name some callers use; it
 * is the RouteSearchManager singleton itself.
 */
public class RouteSearchModel {

    private RouteSearchModel() {
    }

    public static RouteSearchManager getInstance() {
        return RouteSearchManager.getInstance();
    }
}
