package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Through points of a cycling route; they come from the same route search as the walking ones.
 */
public class BikePlanRouteUtil extends FootThroughNodeUtil {

    private BikePlanRouteUtil() {
    }

    public static int getThroughIndex(GeoPoint point) {
        return findThroughIndex(point);
    }
}
