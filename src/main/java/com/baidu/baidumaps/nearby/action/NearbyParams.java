/*
 * Holds string constants for the nearby package; there is no logic.
 */
package com.baidu.baidumaps.nearby.action;

public class NearbyParams {

    /**
     * Each field is a compile-time constant, so other classes get the literal copied in at compile
     * time and must be recompiled when a value changes.
     */
    public static final String POI_POINT = "poipoint";

    public static final String PAGE_TAG = "pagetag";

    public static final String MY_LOC = "myloc";

    public static final String MOVIE_SHORTCUT = "movie_shortcut";

    /**
     * The four values in this group are CamelCase, unlike the lower-case keys around them, and
     * string equality is case-sensitive.
     */
    public static final String MAP_FRAME_PAGE = "MapFramePage";
    public static final String NEARBY_PAGE = "NearbyPage";
    public static final String NEARBY_ENTRANCE_ACTIVITY = "NearbyEntranceActivity";
    public static final String NEARBY_SHORTCUT_ENTRANCE = "NearbyShortcutEntrance";

    public static final String OPENAPI_COMMEND = "openapicommend";
    public static final String WHERE_FROM = "wherefrom";

    public static final String DIRECT_NEARBY_SEARCH_KEY = "direct_nearbysearch_key";
    public static final String KEY = "key";
    public static final String POI_SEARCH_MORE = "poi_search_more";
    public static final String QUICK_SEARCH_MORE = "quick_search_more";
    public static final String POI_CARD_NEAR_SEARCH = "poi_card_near_search";
    public static final String NEARBY_SUG_MORE = "nearby_sug_more";
    public static final String NEARBY_SEARCH_RADIUS = "nearby_search_radius";
}
