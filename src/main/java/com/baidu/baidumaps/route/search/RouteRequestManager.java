package com.baidu.baidumaps.route.search;

/**
 * Cancels route requests by request type (18: the navigation engine's car route); the requests
 * are tracked by RouteSearchManager.
 */
public class RouteRequestManager {
    private static final RouteRequestManager INSTANCE = new RouteRequestManager();

    private RouteRequestManager() {
    }

    public static RouteRequestManager getInstance() {
        return INSTANCE;
    }

    /** Cancels the pending request of requestType, stopping an engine calculation too. */
    public void cancelRequest(int requestType) {
        RouteSearchManager.getInstance().cancelRequestType(requestType);
    }
}
