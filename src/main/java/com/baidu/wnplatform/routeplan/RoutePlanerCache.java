/*
 * Holds one lazily created RoutePlanerCache, built when getInstance first loads the nested holder
 * class.
 */
package com.baidu.wnplatform.routeplan;

public class RoutePlanerCache {
    public static RoutePlanerCache getInstance() {
        return SingleInstanceHolder.RESULT_CACHE;
    }


    private static class SingleInstanceHolder {
        private static final RoutePlanerCache RESULT_CACHE = new RoutePlanerCache();
    }
}
