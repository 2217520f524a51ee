/*
 * Names statistic keys for clicks and page entries across bus, walk (foot_), car, navigation and
 * home screens, each as a String constant whose value is the key text. The text, not the Java
 * name, is what any reader of the key sees, and the two often differ in wording; after a value is
 * edited, anything keyed by the old text no longer matches. As compile-time constants the values
 * are copied into every class that uses them, so a change needs those classes rebuilt.
 */
package com.baidu.baidumaps.route;

public class RouteStatKeys {
    public static final String BUS_DETAIL_SHARE_CLICK = "bus_detail_share_click";
    public static final String BUS_DETAIL_BACKWAY_CLICK = "bus_detail_backway_click";
    public static final String BUS_DETAIL_FAVORITE_CLICK = "bus_detail_favorite_click";
    public static final String BUS_RESULT_SWITCH_TO_CAR = "bus_result_switchto_car";
    public static final String BUS_RESULT_SWITCH_TO_FOOT = "bus_result_switchto_foot";
    public static final String BUS_RESULT_ERROR_REPORT = "bus_result_errorreport";
    public static final String BUS_MAPVIEW_PREV_CLICK = "bus_mapview_prev_click";
    public static final String BUS_MAPVIEW_NEXT_CLICK = "bus_mapview_next_click";
    public static final String BUS_RESULT_MAPVIEW_CLICK = "bus_result_mapview_click";
    public static final String BUS_RESULT_LIST_EXPAND_CLICK = "bus_result_listexpand_click";
    /**
     * Plan clicks come as five separate keys, plan1 to plan5; choosing one by list position needs
     * a position from 1 to 5, since no sixth key exists.
     */
    public static final String BUS_RESULT_PLAN1_CLICK = "bus_result_plan1_click";
    public static final String BUS_RESULT_PLAN2_CLICK = "bus_result_plan2_click";
    public static final String BUS_RESULT_PLAN3_CLICK = "bus_result_plan3_click";
    public static final String BUS_RESULT_PLAN4_CLICK = "bus_result_plan4_click";
    public static final String BUS_RESULT_PLAN5_CLICK = "bus_result_plan5_click";
    /**
     * Walk keys carry the foot_ prefix in their text, never walk_.
     */
    public static final String FOOT_START_DOWNLIST_CLICK = "foot_start_downlist_click";
    public static final String FOOT_START_MYLOCATION_CLICK = "foot_start_mylocation_click";
    public static final String FOOT_END_DOWNLIST_CLICK = "foot_end_downlist_click";
    public static final String FOOT_END_MYLOCATION_CLICK = "foot_end_mylocation_click";
    public static final String FOOT_SHORTCUTS_MAPLOCATION_CLICK = "foot_shortcuts_maplocation_click";
    public static final String FOOT_SHORTCUTS_FAVORITE_CLICK = "foot_shortcuts_favorite_click";
    public static final String FOOT_SHORTCUTS_VOICE_CLICK = "foot_shortcuts_voice_click";
    public static final String FOOT_MAPVIEW_LIST_CLICK = "foot_mapview_list_click";
    public static final String FOOT_MAPVIEW_PREV_CLICK = "foot_mapview_prev_click";
    public static final String FOOT_MAPVIEW_NEXT_CLICK = "foot_mapview_next_click";
    public static final String FOOT_RESULT_SWITCH_TO_BUS = "foot_result_switchto_bus";
    /**
     * CAR_START_DOWNLIST_CLICK sits among the foot keys, and the rest of the car group starts at
     * CAR_START_MYLOCATION_CLICK, so find a group by its prefix, not by position, when adding
     * keys.
     */
    public static final String CAR_START_DOWNLIST_CLICK = "car_start_downlist_click";
    public static final String FOOT_RESULT_SWITCH_TO_CAR = "foot_result_switchto_car";
    public static final String ROUTE_PAGE_ENTER = "route_page_ente";
    /**
     * The two voice search keys share the voicesearch_route_ prefix and differ only in st versus
     * en.
     */
    public static final String VOICE_SEARCH_ROUTE_START = "voicesearch_route_st_start";
    public static final String VOICE_SEARCH_ROUTE_END = "voicesearch_route_en_start";
    /**
     * Home keys shorten words in their text, for example HOME_COMPANY_ENTER is home_com_enter;
     * keep the text as written, since it is the key.
     */
    public static final String ROUTE_HOME_ENTER = "rout_home_enter";
    public static final String HOME_HOME_ENTER = "home_home_enter";
    public static final String HOME_COMPANY_ENTER = "home_com_enter";
    public static final String USER_ADD_COMPANY_ENTER = "user_add_com_enter";
    public static final String HOME_MY_CLICK = "home_my_click";
    public static final String HOME_HISTORY_CLICK = "home_history_click";
    public static final String CAR_START_MYLOCATION_CLICK = "car_start_mylocation_click";
    public static final String CAR_END_DOWNLIST_CLICK = "car_end_downlist_click";
    public static final String CAR_END_MYLOCATION_CLICK = "car_end_mylocation_click";
    public static final String CAR_SHORTCUTS_MAPLOCATION_CLICK = "car_shortcuts_maplocation_click";
    public static final String CAR_SHORTCUTS_FAVORITE_CLICK = "car_shortcuts_favorite_click";
    public static final String CAR_SHORTCUTS_VOICE_CLICK = "car_shortcuts_voice_click";
    public static final String CAR_MAPVIEW_LIST_CLICK = "car_mapview_list_click";
    public static final String CAR_MAPVIEW_NAV_CLICK = "car_mapview_nav_click";
    public static final String CAR_MAPVIEW_PREV_CLICK = "car_mapview_prev_click";
    public static final String CAR_MAPVIEW_NEXT_CLICK = "car_mapview_next_click";
    public static final String CAR_RESULT_NAV_CLICK = "car_result_nav_click";
    public static final String CAR_RESULT_SWITCH_TO_BUS = "car_result_switchto_bus";
    public static final String CAR_RESULT_SWITCH_TO_FOOT = "car_result_switchto_foot";
    public static final String NAV_AVOID_TAB_CLICK = "nav_avoid_tab_click";
    /**
     * Bus input keys are the fullest set: start and end each have downlist, mylocation and
     * maplocation keys, and only end has a favorite key.
     */
    public static final String BUS_START_DOWNLIST_CLICK = "bus_start_downlist_click";
    public static final String BUS_START_MYLOCATION_CLICK = "bus_start_mylocation_click";
    public static final String BUS_START_MAPLOCATION_CLICK = "bus_start_maplocation_click";
    public static final String BUS_END_DOWNLIST_CLICK = "bus_end_downlist_click";
    public static final String BUS_END_MYLOCATION_CLICK = "bus_end_mylocation_click";
    public static final String BUS_END_MAPLOCATION_CLICK = "bus_end_maplocation_click";
    public static final String BUS_END_FAVORITE_CLICK = "bus_end_favorite_click";
    public static final String BUS_SHORTCUTS_MAPLOCATION_CLICK = "bus_shortcuts_maplocation_click";
    public static final String BUS_SHORTCUTS_FAVORITE_CLICK = "bus_shortcuts_favorite_click";
    public static final String BUS_SHORTCUTS_VOICE_CLICK = "bus_shortcuts_voice_click";
    /**
     * BUS_DETAIL_MAPVIEW_CLICK shares the bus_detail_ prefix with the keys at the top though it is
     * declared last.
     */
    public static final String BUS_DETAIL_MAPVIEW_CLICK = "bus_detail_mapview_click";
}
