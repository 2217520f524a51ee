/*
 * Holds shared constants for the my-map bubble feature: reminder type codes, prompt and label
 * strings, statistics event names, string keys, layer type codes and scene codes. Only static
 * fields are declared, so the class has no behaviour of its own. Within this document,
 * MyMapController reads POST_DELAY_MS.
 */
package com.baidu.baidumaps.bubble;

public class MyMapConstants {

    /**
     * These are reminder type codes. Home and company each have a set and a suggested variant,
     * numbered 15 to 18, followed by two common codes at 20 and 21.
     */
    public static final int REMIND_HOME_TYPE = 15;
    public static final int REMIND_COMPANY_TYPE = 16;
    public static final int REMIND_HOME_SUG_TYPE = 17;
    public static final int REMIND_COMPANY_SUG_TYPE = 18;
    public static final int REMIND_COMMON_TYPE_20 = 20;
    public static final int REMIND_COMMON_TYPE_21 = 21;
    /**
     * User-facing Chinese text for the home and company prompts and labels.
     */
    public static final String HOME_ADDRESS_PROMPT = "点击快速认领或修改你的家庭住址";
    public static final String COMPANY_ADDRESS_PROMPT = "点击快速认领或者修改你的公司地址";
    public static final String HOME_LABEL = "回家";
    public static final String WORK_LABEL = "上班";

    /**
     * Delay in milliseconds that MyMapController.fetchDynamicMapData waits before posting
     * FavLayerEvent after a successful fetch; the silent fetch posts without it.
     */
    public static final int POST_DELAY_MS = 1000;
    public static final int MAX_ITEM_COUNT = 100;
    public static final String REMIND_BUBBLE_SHOW_KEY = "mymap_remind_bubble_show";
    public static final String REMIND_BUBBLE_CLICK_KEY = "mymap_remind_bubble_click";

    /**
     * All the statistics event names share the PoiDMPG. prefix.
     */
    public static final String STAT_HOME_CLAIM = "PoiDMPG.homeClaim";
    public static final String STAT_GO_THERE = "PoiDMPG.goThere";
    public static final String STAT_SEARCH_NEARBY = "PoiDMPG.searchNearby";
    public static final String STAT_NAVI_CLICK = "PoiDMPG.naviClick";
    public static final String MYMAP_POI_CLICK_KEY = "mymap_poi_click";

    public static final String LAYER_ID_KEY = "layer_id";
    public static final int SHOW_MODE_THREE = 3;
    private static final double DISTANCE_LIMIT_METERS = 50_000d;
    public static final String MY_MAP_LAYER_NAME = "my_map";

    public static final int BUBBLE_LAYER_TYPE = 7;
    public static final int FAV_LAYER_TYPE = 8;
    public static final String BUBBLE_LAYER_NAME = "bubble";
    public static final int POI_LAYER_TYPE = 4;
    public static final int ROUTE_LAYER_TYPE = 2;
    public static final int SEARCH_LAYER_TYPE = 3;
    public static final int DETAIL_LAYER_TYPE = 4;
    public static final int NAVI_LAYER_TYPE = 5;
    /**
     * The string action values and the int action codes below are separate sets. The add value is
     * "0" while ADD_ACTION is 1, so one cannot be converted into the other by parsing.
     */
    public static final String ADD_ACTION_VALUE = "0";
    public static final String REVERSE_ACTION_VALUE = "2";

    public static final int ADD_ACTION = 1;
    public static final int REVERSE_ACTION = 2;

    public static String HOME_COMPANY_KEY = "home_company";
    public static String HOME_COMPANY_COMMON_KEY = "home_company_common";
    public static String HOME_COMPANY_HOLIDAY_KEY = "home_company_holiday";

    public static final int SCENE_TYPE_A = 5;

    public static final int SCENE_TYPE_B = 6;

    public static final int SCENE_TYPE_C = 7;

    public static final int SCENE_TYPE_D = 8;
    public static final int SCENE_TYPE_E = 9;
    public static final int SCENE_TYPE_F = 10;
    public static final int SCENE_TYPE_G = 11;

    public static final int SCENE_TYPE_H = 8;

    public static final int SCENE_TYPE_I = 9;

    public static final int SCENE_TYPE_J = 11;
    public static final int SCENE_TYPE_K = 10;
    public static final int SCENE_TYPE_L = 12;
    public static final int SCENE_TYPE_M = 13;

}
