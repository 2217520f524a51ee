/*
 * Holds the route feature's shared values as static members: int codes for modes, sorts, results,
 * types, views and levels, String keys, Android drawable id tables and Chinese label arrays, with
 * static nested classes grouping more codes and keys by topic. The int and String constants are
 * compile-time constants, so javac copies their values into each class that reads them, and a
 * change takes effect there only after that class is rebuilt. The arrays and DEFAULT_ENABLED are
 * read at run time instead. Many codes reuse small values across groups, so a value alone does not
 * say which group it belongs to.
 */
package com.baidu.baidumaps.route;

import com.baidu.BaiduMap.R;

public class RouteConstants {

    // route search mode codes
    public static final int MODE_WALK_CODE = 0;
    /**
     * Mode codes run from 0 to 6 with no gap, so a mode can index a seven-entry array directly; a
     * new mode taking 7 keeps that true.
     */
    public static final int MODE_BUS_CODE = 1;
    public static final int MODE_CAR_CODE = 2;
    public static final int MODE_TRANSIT_CODE = 3;
    public static final int MODE_BIKE_CODE = 4;

    public static final int MODE_TAXI_CODE = 5;

    public static final int MODE_COACH_CODE = 6;

    // sort option codes
    public static final int SORT_TIME_ASC = 0;
    public static final int SORT_PRICE_DESC = 1;
    public static final int SORT_TIME_DESC = 2;

    // filter type codes
    public static final int FILTER_ENABLED = 1;
    /**
     * FILTER_DEFAULT and FILTER_ENABLED are both 1, so a default filter value compares equal to
     * the enabled one, and a switch cannot list both as case labels.
     */
    public static final int FILTER_DEFAULT = 1;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 3;

    /**
     * NOTIFY_DELAY_MS is 1000 ms below DEFAULT_TIMEOUT_MS, so if both are started together the
     * 9000 ms delay ends first.
     */
    public static final int NOTIFY_DELAY_MS = 9000;
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * CODE_OK is 0 and each other result is a distinct negative, so code < 0 picks out all four
     * non-OK codes at once, while == still tells them apart.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_NO_ROUTE = -2;
    public static final int CODE_NETWORK_ERROR = -3;
    public static final int CODE_CANCELLED = -4;

    /**
     * TYPE_FIRST and TYPE_SECOND are separate bits, so both fit in one int: 0x1 | 0x2 = 3, and (3
     * & TYPE_SECOND) != 0 tests the second.
     */
    public static final int TYPE_FIRST = 0x1;
    public static final int TYPE_SECOND = 0x2;

    /**
     * Counted in seconds, unlike the _MS values: 120 s is 120000 ms, so multiply by 1000 before
     * comparing it with them.
     */
    public static final int PLAN_TIMEOUT_SECONDS = 120;
    public static final int RETRY_COUNT = 15;

    /**
     * Each key string is the key text itself; writer and reader must share the constant, since a
     * value put under the old text is not found under new text.
     */
    public static final String SHOW_HOME_SHORTCUT_DLG_KEY = "show_home_shortcut_dlg";
    public static final String SHOW_COMPANY_SHORTCUT_DLG_KEY = "show_company_shortcut_dlg";
    public static final String SHOW_USER_ADD_SHORTCUT_DLG_KEY = "show_user_add_shortcut_dlg";

    // view mode codes
    public static final int VIEW_FIRST = 0x1;
    /**
     * The view codes are 1, 2 and 3 in hex; 3 equals 1 | 2, so unlike TYPE_FIRST and TYPE_SECOND
     * they can't be ORed together and read back.
     */
    public static final int VIEW_SECOND = 0x2;
    public static final int VIEW_THIRD = 0x3;

    public static final String EXP_TYPE_KEY = "exptype";
    public static final String EXP_TIME_KEY = "exptime";
    public static final String DEP_ALL_KEY = "depall";

    // level codes
    public static final int LEVEL_NONE = 0x0;
    public static final int LEVEL_LOW = 0x1;
    public static final int LEVEL_HIGH = 0x2;

    // home/company/useradd address click key
    public static final String HOME_ADDR_CLICK_KEY = "home_addr_click";
    /**
     * Home, company and user-added keys form a triple, parallel to the three SHOW_*_SHORTCUT_DLG
     * keys above.
     */
    public static final String COMPANY_ADDR_CLICK_KEY = "company_addr_click";
    public static final String USER_ADD_ADDR_CLICK_KEY = "user_add_addr_click";

    public static final String TTS_PLAY_DURATION_KEY = "tts_play_duration";

    public static final String TYPE_KEY = "type";

    /**
     * Icon tables hold drawable resource ids looked up by index. Slot 0 is 0, which Android never
     * assigns as a resource id, so index 0 gives no icon, and here index 1 is the only real one.
     * Each UP table and its DOWN twin must keep the same length and order, so one index picks a
     * matching pair.
     */
    public static final int[] ROAD_ICONS_UP_CIRCLE = new int[]{
            0,
            R.drawable.walk_circle_road_1_up
    };

    public static final int[] ROAD_ICONS_DOWN_CIRCLE = new int[]{
            0,
            R.drawable.walk_circle_road_1_down
    };

    /**
     * Six slots: empty 0, then drawables at 1 to 5; index 3 gives walk_indoor_louti_up here and
     * walk_indoor_louti_down below, and 6 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] INDOOR_ICONS_UP = new int[] {
            0,
            R.drawable.walk_indoor_zhiti_up,
            R.drawable.walk_indoor_futi_up,
            R.drawable.walk_indoor_louti_up,
            R.drawable.walk_indoor_anjian_up,
            R.drawable.walk_indoor_door_up
    };

    public static final int[] INDOOR_ICONS_DOWN = new int[] {
            0,
            R.drawable.walk_indoor_zhiti_down,
            R.drawable.walk_indoor_futi_down,
            R.drawable.walk_indoor_louti_down,
            R.drawable.walk_indoor_anjian_down,
            R.drawable.walk_indoor_door_down
    };

    /**
     * Seven slots: empty 0, then walk_type_1 to walk_type_6, so type code n maps straight to
     * walk_type_n for n from 1 to 6.
     */
    public static final int[] TRANSPORT_ICONS_UP = new int[] {
            0,
            R.drawable.walk_type_1_up,
            R.drawable.walk_type_2_up,
            R.drawable.walk_type_3_up,
            R.drawable.walk_type_4_up,
            R.drawable.walk_type_5_up,
            R.drawable.walk_type_6_up
    };

    public static final int[] TRANSPORT_ICONS_DOWN = new int[] {
            0,
            R.drawable.walk_type_1_down,
            R.drawable.walk_type_2_down,
            R.drawable.walk_type_3_down,
            R.drawable.walk_type_4_down,
            R.drawable.walk_type_5_down,
            R.drawable.walk_type_6_down
    };

    /**
     * Forty-eight entries and no empty slot: index n gives walk_turn_n for n from 0 to 47, so a
     * new turn is appended to both this table and TURN_ICONS_DOWN.
     */
    public static final int[] TURN_ICONS_UP = new int[] {
            R.drawable.walk_turn_0_up,
            R.drawable.walk_turn_1_up,
            R.drawable.walk_turn_2_up,
            R.drawable.walk_turn_3_up,
            R.drawable.walk_turn_4_up,
            R.drawable.walk_turn_5_up,
            R.drawable.walk_turn_6_up,
            R.drawable.walk_turn_7_up,
            R.drawable.walk_turn_8_up,
            R.drawable.walk_turn_9_up,
            R.drawable.walk_turn_10_up,
            R.drawable.walk_turn_11_up,
            R.drawable.walk_turn_12_up,
            R.drawable.walk_turn_13_up,
            R.drawable.walk_turn_14_up,
            R.drawable.walk_turn_15_up,
            R.drawable.walk_turn_16_up,
            R.drawable.walk_turn_17_up,
            R.drawable.walk_turn_18_up,
            R.drawable.walk_turn_19_up,
            R.drawable.walk_turn_20_up,
            R.drawable.walk_turn_21_up,
            R.drawable.walk_turn_22_up,
            R.drawable.walk_turn_23_up,
            R.drawable.walk_turn_24_up,
            R.drawable.walk_turn_25_up,
            R.drawable.walk_turn_26_up,
            R.drawable.walk_turn_27_up,
            R.drawable.walk_turn_28_up,
            R.drawable.walk_turn_29_up,
            R.drawable.walk_turn_30_up,
            R.drawable.walk_turn_31_up,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_33_up,
            R.drawable.walk_turn_34_up,
            R.drawable.walk_turn_35_up,
            R.drawable.walk_turn_36_up,
            R.drawable.walk_turn_37_up,
            R.drawable.walk_turn_38_up,
            R.drawable.walk_turn_39_up,
            R.drawable.walk_turn_40_up,
            R.drawable.walk_turn_41_up,
            R.drawable.walk_turn_42_up,
            R.drawable.walk_turn_43_up,
            R.drawable.walk_turn_44_up,
            R.drawable.walk_turn_45_up,
            R.drawable.walk_turn_46_up,
            R.drawable.walk_turn_47_up
    };

    /**
     * Same order as TURN_ICONS_UP with _down drawables, so TURN_ICONS_DOWN[5] pairs with
     * TURN_ICONS_UP[5].
     */
    public static final int[] TURN_ICONS_DOWN = new int[] {
            R.drawable.walk_turn_0_down,
            R.drawable.walk_turn_1_down,
            R.drawable.walk_turn_2_down,
            R.drawable.walk_turn_3_down,
            R.drawable.walk_turn_4_down,
            R.drawable.walk_turn_5_down,
            R.drawable.walk_turn_6_down,
            R.drawable.walk_turn_7_down,
            R.drawable.walk_turn_8_down,
            R.drawable.walk_turn_9_down,
            R.drawable.walk_turn_10_down,
            R.drawable.walk_turn_11_down,
            R.drawable.walk_turn_12_down,
            R.drawable.walk_turn_13_down,
            R.drawable.walk_turn_14_down,
            R.drawable.walk_turn_15_down,
            R.drawable.walk_turn_16_down,
            R.drawable.walk_turn_17_down,
            R.drawable.walk_turn_18_down,
            R.drawable.walk_turn_19_down,
            R.drawable.walk_turn_20_down,
            R.drawable.walk_turn_21_down,
            R.drawable.walk_turn_22_down,
            R.drawable.walk_turn_23_down,
            R.drawable.walk_turn_24_down,
            R.drawable.walk_turn_25_down,
            R.drawable.walk_turn_26_down,
            R.drawable.walk_turn_27_down,
            R.drawable.walk_turn_28_down,
            R.drawable.walk_turn_29_down,
            R.drawable.walk_turn_30_down,
            R.drawable.walk_turn_31_down,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_33_down,
            R.drawable.walk_turn_34_down,
            R.drawable.walk_turn_35_down,
            R.drawable.walk_turn_36_down,
            R.drawable.walk_turn_37_down,
            R.drawable.walk_turn_38_down,
            R.drawable.walk_turn_39_down,
            R.drawable.walk_turn_40_down,
            R.drawable.walk_turn_41_down,
            R.drawable.walk_turn_42_down,
            R.drawable.walk_turn_43_down,
            R.drawable.walk_turn_44_down,
            R.drawable.walk_turn_45_down,
            R.drawable.walk_turn_46_down,
            R.drawable.walk_turn_47_down
    };

    /**
     * Not final, unlike the other values: one shared flag that any class can reassign, whose
     * change every reader then sees, and which javac does not copy into callers.
     */
    public static boolean DEFAULT_ENABLED = true;

    /**
     * 100 * 1000 folds to 100000 at compile time; with the unit in its name that is 100 km.
     */
    public static final int MAX_DISTANCE_METERS = 100 * 1000;
    public static final int MAX_RESULT_COUNT = 10;

    /**
     * Chinese sort labels, in order: price low to high, price high to low, departure time early to
     * late, departure time late to early, and total trip time least to most.
     */
    public static final String[] SORT_OPTIONS = { "价格 由低到高", "价格 由高到低", "出发时间 由早到晚", "出发时间 由晚到早", "全程时间 由少到多"};
    /**
     * The first four labels of SORT_OPTIONS in the same order, so an index from 0 to 3 means the
     * same choice in both; only the long list has index 4.
     */
    public static final String[] SORT_OPTIONS_SHORT = { "价格 由低到高", "价格 由高到低", "出发时间 由早到晚", "出发时间 由晚到早"};

    /**
     * Eight compass names clockwise from north, 45 degrees apart, so index i names the direction i
     * * 45 degrees from north; for example, index 2 is east and index 5 is southwest.
     */
    public static final String[] DIRECTION_NAMES = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

    public static final String HAS_ROUTE_RESULT_KEY = "hasRouteResult";
    public static final String MCAR_PREFER_TYPE_KEY = "mcar_prefer_type";

    public static final int SORT_PRICE_DESC_SPAN = 2;

    /**
     * Search types run 1 to 6 with no 0, so an int field left at its default of 0 matches none of
     * them.
     */
    public static class RouteSearchType {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
    }

    public static class RouteStatusCode {
        public static final int STATUS_ZERO = 0;
        public static final int STATUS_ONE = 1;
    }

    /**
     * FLAG_1, FLAG_2 and FLAG_4 through FLAG_32 are powers of two that combine with OR; FLAG_3
     * equals FLAG_1 | FLAG_2. The _B names repeat 0, 1 and 2, and Java rejects two case labels of
     * equal value, so a switch may use only one name of each pair.
     */
    public static class RouteFilterFlags {
        public static final int FLAG_0 = 0;
        public static final int FLAG_1 = 1;
        public static final int FLAG_3 = 3;
        public static final int FLAG_2 = 2;
        public static final int FLAG_0_B = 0;
        public static final int FLAG_1_B = 1;
        public static final int FLAG_2_B = 2;
        public static final int FLAG_4 = 4;
        public static final int FLAG_8 = 8;
        public static final int FLAG_16 = 16;
        public static final int FLAG_32 = 32;

        /**
         * ORed together, FLAG_SET_3 gives 16 | 2 | 8 = 26, and FLAG_SET_4 adds 4 for 30; the
         * entries are not in numeric order.
         */
        public static final int[] FLAG_SET_3 = new int[]{16, 2, 8};
        public static final int[] FLAG_SET_4 = new int[]{16, 2, 4, 8};
    }

    /**
     * Two groups of six consecutive values, 145 to 150 and 107 to 112, declared out of numeric
     * order and sharing no value.
     */
    public static class RouteIconRes {
        public static final int ICON_145 = 145;
        public static final int ICON_148 = 148;
        public static final int ICON_146 = 146;
        public static final int ICON_149 = 149;
        public static final int ICON_147 = 147;
        public static final int ICON_150 = 150;

        public static final int ICON_112 = 112;
        public static final int ICON_111 = 111;
        public static final int ICON_110 = 110;
        public static final int ICON_109 = 109;
        public static final int ICON_108 = 108;
        public static final int ICON_107 = 107;
    }

    public static class RouteRequestCode {
        public static final int NONE = 0;
        public static final int FIRST = 1000;
        public static final int SECOND = 1001;
        public static final int THIRD = 1002;
    }

    /**
     * 1, 2 and 3 are not separate bits: 3 equals MODE_FLAG_1 | MODE_FLAG_2, so test these with ==
     * rather than a bit mask.
     */
    public static class RouteModeFlags {
        public static final int MODE_FLAG_1 = 1;
        public static final int MODE_FLAG_2 = 2;
        public static final int MODE_FLAG_3 = 3;
    }

    /**
     * Counts from 0, while VIEW_FIRST to VIEW_THIRD above count from 1; RouteViewMode.FIRST is 1
     * like VIEW_FIRST, so the two sets must not be mixed.
     */
    public static class RouteViewMode {
        public static final int NONE = 0;
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }

    public static class RouteInputKeys {
        public static final String INPUT_START_END = "input_start_end";

        public static final int INPUT_TYPE_0 = 0;
        public static final int INPUT_TYPE_1 = 1;
        public static final int INPUT_TYPE_2 = 2;
        public static final int INPUT_TYPE_3 = 3;
    }

    public static class RouteTimeOffset {
        public static final int OFFSET_0 = 0;
        public static final int OFFSET_10 = 10;
        public static final int OFFSET_20 = 20;
        public static final int OFFSET_30 = 30;
    }

    /**
     * Not evenly spaced: 0, 15, 25 and 30 leave gaps of 15, 10 and 5, so no step formula yields
     * them from an index.
     */
    public static class RouteTimeRange {
        public static final int RANGE_0 = 0;
        public static final int RANGE_15 = 15;
        public static final int RANGE_25 = 25;
        public static final int RANGE_30 = 30;
    }

    /**
     * Each String value is the Bundle key itself, so sender and receiver must use the same
     * constant, and the text is case-sensitive: "ItemTitle" and "itemtitle" differ.
     */
    public static class RouteBundleKeys {
        public static final String TIP_TEXT = "tip_text";
        public static final String TIP_BACKGROUND = "tip_background";
        public static final String ROUTE_ITEM_LINK_PRICE = "route_item_link_price";
        public static final String TIP_LABEL = "tip_label";
        public static final String TIP_LABEL_BACKGROUND = "tip_label_background";
        public static final String TIP_RTBUS = "tip_rtbus";
        public static final String ARRIVE_TIME = "arrive_time";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String START_STATION_NAME = "start_station_name";
        public static final String END_STATION_NAME = "end_station_name";

        public static final String ROUTE_BUS_STAY_TIME = "route_bus_stay_time";
        public static final String ROUTE_BUS_STAY_CTY = "route_bus_stay_cty";
        public static final String ROUTE_BUS_CROSS_CITY_INFO = "route_bus_cross_city_info";
        public static final String ROUTE_BUS_CROSS_START_DATE_FLAG = "route_bus_cross_start_date_flag";
        public static final String ROUTE_BUS_CROSS_END_DATE_FLAG = "route_bus_cross_end_date_flag";
        public static final String DATE = "date";
        public static final String PRICE = "price";
        public static final String DISCOUNT = "discount";
        public static final String ROUTES_INDEX = "routes_index";
        public static final String STEPS_INDEX = "steps_index";
        public static final String STEP_TIP = "step_tip";
        public static final String STEP_TIP_TEXT = "step_tip_text";
        public static final String STEP_LINE_STOPS = "step_line_stops";
        public static final String LINE_STOPS_COUNT = "line_stops_count";
        public static final String STEP_DICT_INSTRUCTIONS = "step_dictinstructions";
        public static final String ROUTE_PLAN = "routePlan";
        public static final String STEP_FOOT_NAVI = "step_foot_navi";
        public static final String STEP_TIP_BACKGROUND = "step_tip_background";
        public static final String FROM_WHICH_PAGE = "from_which_page";
        public static final String IS_BACK_WAY = "is_back_way";
        public static final String START_LOC = "start_loc";
        public static final String END_LOC = "end_loc";
        public static final String STOPS_POS = "stops_pos";
        public static final String TAXI_FROM_WHERE_LOC_LAT = "taxi_from_where_loc_lat";
        public static final String TAXI_FROM_WHERE_LOC_LNG = "taxi_from_where_loc_lng";
        public static final String TAXI_GO_WHERE_LOC_LAT = "taxi_go_where_loc_lat";
        public static final String TAXI_GO_WHERE_LOC_LNG = "taxi_go_where_loc_lng";
        public static final String TAXI_FROM_WHERE_TEXT = "taxi_from_where_text";
        public static final String TAXI_GO_WHERE_TEXT = "taxi_go_where_text";
        public static final String TAXI_FROM_HAS_AIRPORT = "taxi_from_has_airport";
        public static final String TAXI_GO_HAS_AIRPORT = "taxi_go_has_airport";

        public static final String SOURCE_FROM = "source_from";

        /**
         * KEY_INT_ONE and KEY_INT_ZERO are the ints 1 and 0, not keys, placed among the String
         * keys.
         */
        public static final int KEY_INT_ONE = 1;
        public static final int KEY_INT_ZERO = 0;

        /**
         * From here the key text uses camel or Pascal case rather than snake case; keep the text
         * exactly as written, since the text, not the constant name, is the key.
         */
        public static final String BUS_INDEX = "busIndex";
        public static final String SEGMENT_INDEX = "segmentIndex";
        public static final String ITEM_TITLE = "ItemTitle";
        public static final String ITEM_INSTRUCTION = "ItemInstrution";
        public static final String ITEM_STREET_SCAPE = "ItemStreetScape";
        public static final String ITEM_TYPE = "ItemType";
        public static final String ITEM_IMAGE = "ItemImage";
        public static final String ITEM_IMAGE_UP = "ItemImageUp";
        public static final String ITEM_IMAGE_DOWN = "ItemImageDown";
        public static final String FOCUS_INDEX = "FocusIndex";
        public static final String ITEM_TIME = "ItemTime";

        // coach bundle keys
        public static final String COACH_START_COORDINATE = "coach_start_coordinate";
        /**
         * Coach keys pair start and end for coordinate, name and uid; COACH_PROVIDER_URL and
         * COACH_END_TYPE have no start twin.
         */
        public static final String COACH_END_COORDINATE = "coach_end_coordinate";
        public static final String COACH_START_NAME = "coach_start_name";
        public static final String COACH_END_NAME = "coach_end_name";
        public static final String COACH_PROVIDER_URL = "coach_provider_url";
        public static final String COACH_START_UID = "coach_start_uid";
        public static final String COACH_END_UID = "coach_end_uid";
        public static final String COACH_END_TYPE = "coach_end_type";

        public static final String ITEM_DISTANCE = "ItemDistance";
        public static final String ITEM_WALK_TOTAL = "ItemWalkTotal";
        public static final String ITEM_TAXI = "ItemTaxi";
        public static final String IS_FROM_FAVORITE = "is_from_favorite";
        public static final String ITEM_TRAFFIC_CONDITION = "ItemTrafficCondition";
        public static final String TIP = "tip";
    }

    public static class RouteNaviKeys {
        public static final String HANDLE_TYPE = "handle_type";
        public static final String INPUT_PARAM = "input_param";
        public static final String NAVI_END = "navi_end";
    }

    /**
     * PAGE_FROM_TRUE and PAGE_FROM_FALSE only name the boolean literals true and false, placed
     * next to the PAGE_FROM key.
     */
    public static class PageFromKeys {
        public static final String PAGE_FROM = "page_from";
        public static final boolean PAGE_FROM_TRUE = true;
        public static final boolean PAGE_FROM_FALSE = false;
    }

    public static class MrtlKeys {
        public static final String MRTL_LABEL = "mrtl_label";
        public static final String MRTL_TRAFFIC = "mrtl_traffic";
        public static final String MRTL_DISTANCE = "mrtl_distance";
        public static final String MRTL_DURATION = "mrtl_duration";
    }

    /**
     * Every key starts with traffic_remind_: start and end name and location come in pairs, then
     * switch, time and cycle.
     */
    public static class TrafficRemindKeys {
        public static final String REMIND_KEY = "traffic_remind_key";
        public static final String REMIND_LABEL = "traffic_remind_label";
        public static final String REMIND_START_NAME = "traffic_remind_start_name";
        public static final String REMIND_END_NAME = "traffic_remind_end_name";
        public static final String REMIND_START_LOC = "traffic_remind_start_loc";
        public static final String REMIND_END_LOC = "traffic_remind_end_loc";
        public static final String REMIND_SWITCH = "traffic_remind_switch";
        public static final String REMIND_TIME = "traffic_remind_time";
        public static final String REMIND_CYCLE = "traffic_remind_cycle";
    }
}
