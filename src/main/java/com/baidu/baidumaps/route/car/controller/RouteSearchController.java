package com.baidu.baidumaps.route.car.controller;

import com.baidu.baidumaps.route.car.state.CarRouteState;

/**
 * The car result pages' view of the route search state, kept in CarRouteState.
 */
public class RouteSearchController {
    private static final RouteSearchController INSTANCE = new RouteSearchController();

    private RouteSearchController() {
    }

    public static RouteSearchController getInstance() {
        return INSTANCE;
    }

    /** True when the car routes came with the request (the result page was entered with them). */
    public boolean isComeinWithRouteCars() {
        return CarRouteState.getInstance().isComeinWithRouteCars();
    }
}
