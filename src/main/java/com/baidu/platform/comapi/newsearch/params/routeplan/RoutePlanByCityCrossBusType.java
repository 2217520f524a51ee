package com.baidu.platform.comapi.newsearch.params.routeplan;

/** Which vehicles an intercity transit plan may use. */
public enum RoutePlanByCityCrossBusType {
    MIXED(0), TRAIN(1), PLANE(2), COACH(3);

    private final int nativeValue;

    RoutePlanByCityCrossBusType(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    public static RoutePlanByCityCrossBusType getByInt(int value) {
        for (RoutePlanByCityCrossBusType t : values()) {
            if (t.nativeValue == value) {
                return t;
            }
        }
        return MIXED;
    }
}
