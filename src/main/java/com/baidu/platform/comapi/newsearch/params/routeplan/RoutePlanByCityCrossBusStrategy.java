package com.baidu.platform.comapi.newsearch.params.routeplan;

/** Intercity transit sorting, as the value the engine takes. */
public enum RoutePlanByCityCrossBusStrategy {
    RECOMMEND(0), ROUTE_TIME_FIRST(1), START_TIME_FIRST(2), ARRIVE_TIME_FIRST(3),
    ROUTE_TIME_SHORT_TO_LONG(4), ROUTE_TIME_LONG_TO_SHORT(5), START_TIME_EARLY_TO_LATE(6),
    START_TIME_LATE_TO_EARLY(7), PRICE_LOW_TO_HIGH(8), PRICE_HIGH_TO_LOW(9), NEAREST_MY_LOCATION(10);

    private final int nativeValue;

    RoutePlanByCityCrossBusStrategy(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    public static RoutePlanByCityCrossBusStrategy getByInt(int value) {
        for (RoutePlanByCityCrossBusStrategy s : values()) {
            if (s.nativeValue == value) {
                return s;
            }
        }
        return RECOMMEND;
    }
}
