package com.baidu.baidumaps.route.result;

import com.baidu.baidumaps.route.car.result.CarRouteParam;

/**
 * Starts route plans whose results go to the route result pages.
 */
public class RouteResultModel {
    private static final RouteResultModel INSTANCE = new RouteResultModel();

    private RouteResultModel() {
    }

    public static RouteResultModel getInstance() {
        return INSTANCE;
    }

    /**
     * Plans a car route through the navigation engine; entry tells where the request came from
     * (for example 31: a place's detail). Returns the request id.
     */
    public int requestRoute(CarRouteParam param, int entry) {
        return RouteSearchManager.getInstance().searchRouteViaNavMapCar(param, entry);
    }
}
