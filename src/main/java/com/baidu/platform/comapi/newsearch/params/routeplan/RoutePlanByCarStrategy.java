package com.baidu.platform.comapi.newsearch.params.routeplan;

/** Car route preference, as the "sy" value the engine takes. */
public enum RoutePlanByCarStrategy {
    LESS_TIME(0), LESS_WAY(1), LESS_HIGHWAY(2), LESS_BLOCK(3);

    private final int nativeValue;

    RoutePlanByCarStrategy(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
