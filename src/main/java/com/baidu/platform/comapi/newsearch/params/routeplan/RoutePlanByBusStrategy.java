package com.baidu.platform.comapi.newsearch.params.routeplan;

/** Transit route preference, as the "sy" value the engine takes. */
public enum RoutePlanByBusStrategy {
    RECOMMEND(0), LESS_TIME(1), LESS_STOP(2), LESS_WALK(3), NO_SUBWAY(4), SUBWAY_FIRST(5);

    private final int nativeValue;

    RoutePlanByBusStrategy(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    /** The strategy of a native value; RECOMMEND for unknown values. */
    public static RoutePlanByBusStrategy getByInt(int value) {
        for (RoutePlanByBusStrategy s : values()) {
            if (s.nativeValue == value) {
                return s;
            }
        }
        return RECOMMEND;
    }
}
