package com.baidu.platform.comapi.newsearch.params.routeplan;

/** How a route node is given: by map position, by keyword or by POI uid. */
public enum RouteNodeType {
    LOCATION(1), KEYWORD(2), UID(0);

    private final int nativeValue;

    RouteNodeType(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
