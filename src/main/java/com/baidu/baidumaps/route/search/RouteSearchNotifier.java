package com.baidu.baidumaps.route.search;

/**
 * Tells observers about finished route searches (each gets a SearchResponse2); this is the
 * SearchResultManager singleton under the name some callers use.
 */
public class RouteSearchNotifier {

    private RouteSearchNotifier() {
    }

    public static SearchResultManager getInstance() {
        return SearchResultManager.getInstance();
    }
}
