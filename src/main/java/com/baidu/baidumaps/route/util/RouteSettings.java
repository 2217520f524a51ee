/*
 * Holds route-planning and commute-reminder settings in one preference store named "route_config",
 * reached through a single lazily created instance. Most methods are getter and setter pairs over
 * a fixed key, with the default supplied at read time. Methods that take a type string choose a
 * key by comparing it with "home", "company", "custom" or "user_add". Most of them ignore other
 * strings on write and return an empty string, 0 or false on read. Address and route-node methods
 * keep no state here and forward to ShortcutManager2, while the route strategy setter also updates
 * a flag on RouteSearchManager. Commute reminder times fall back to a random slot that is picked
 * once and then persisted.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.result.RouteTipConfig;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import java.util.Random;

public class RouteSettings {
    /**
     * The store is built once, when the singleton is created. AppContextHolder must therefore
     * already hold a context at the first getInstance call.
     */
    private Preferences preferences = Preferences.build(AppContextHolder.getContext(), "route_config");

    /**
     * Each constant is the literal key under which a value is stored. Changing a value leaves data
     * saved under the old text unreachable, so these strings have to stay as they are.
     */
    public static final String LAST_VEHICLE_TYPE_KEY = "route_search_last_vehicle_type";
    public static final String GOTO_VEHICLE_TYPE_KEY = "route_goto_vehicle_type";
    public static final String PATH_VEHICLE_TYPE_KEY = "route_path_vehicle_type";
    public static final String LAST_STRATEGY_CAR_KEY = "route_search_last_strategy_car";
    public static final String STRATEGY_BUS_KEY = "route_search_strategy_bus";
    public static final String RESEARCH_TIP_SHOW_NUM_KEY = "route_search_research_tip_show_num";
    public static final String DRIVE_AVOID_CHARGE_KEY = "route_search_drive_avoid_charge";
    public static final String DRIVE_NOT_MOTORWAY_KEY = "route_search_drive_not_motorway";
    public static final String REMIND_TIME_HOME_KEY = "traffic_remind_time_home";
    public static final String REMIND_CYCLE_HOME_KEY = "traffic_remind_cycle_home";
    public static final String REMIND_HOME_REPEAT_KEY = "traffic_remind_home_repeat";
    public static final String REMIND_HOME_KEY = "traffic_remind_home_key";
    public static final String REMIND_COMPANY_KEY = "traffic_remind_company_key";
    public static final String REMIND_USER_ADD_KEY = "traffic_remind_user_add_key";
    public static final String REMIND_TIME_COMPANY_KEY = "traffic_remind_time_company";
    public static final String REMIND_CYCLE_COMPANY_KEY = "traffic_remind_cycle_company";
    public static final String REMIND_COMPANY_REPEAT_KEY = "traffic_remind_company_repeat";
    public static final String REMIND_SWITCH_HOME_KEY = "traffic_remind_switch_home";
    public static final String REMIND_SWITCH_COMPANY_KEY = "traffic_remind_switch_company";
    public static final String REMIND_SWITCH_USER_ADD_KEY = "traffic_remind_switch_user_add";
    public static final String REMIND_OPEN_APP_KEY = "traffic_remind_open_app";
    public static final String REMIND_SYNC_STATE_KEY = "traffic_remind_sync_state";
    public static final String BUSLINE_REMIND_SYNC_STATE_KEY = "busline_remind_sync_state";
    public static final String RANDOM_REMIND_TIME_COMPANY_KEY = "traffic_remind_time_random_company";
    public static final String RANDOM_REMIND_TIME_HOME_KEY = "traffic_remind_time_random_home";
    public static final String RANDOM_REMIND_TIME_CUSTOM_KEY = "traffic_remind_time_random_custom";

    /** 首页行程提醒配置*/
    /** 关闭指导提醒次数*/
    public static final String SETTING_TIP_COUNT_KEY = "traffic_remind_setting_tip_count";
    /** 日常上下班信息挖掘接口请求次数*/
    public static final String COMMON_ADDR_REQUEST_KEY = "dig_common_addr_request";
    /** 是否需要去数据平台要数据的间隔 ,默认3天*/
    public static final String HOME_COMPANY_DIG_INTERVAL_KEY = "home_company_dig_interval";
    /** 日常上下班地址是否都为空*/
    public static final String COMMON_ADDR_BOTH_EMPTY_KEY = "dig_common_addr_but_both_empty";

    //订阅实时公交线路
    //首次订阅线路标记
    public static final String REALTIME_BUS_FIRST_SUBSCRIBE_KEY = "realtimebus_first_subscribe";
    public static final String REALTIME_BUS_FIRST_SUBSCRIBE_SUCCESS_KEY = "realtimebus_first_subscribe_success";
    //下拉公交提醒
    public static final String REALTIME_BUS_DOWN_PROMOT_KEY = "realtime_bus_down_promot";

    //car route carowner plate
    public static final String CAR_ROUTE_CAROWNER_PLATE_KEY = "car_route_use_carowner_plate";

    //uber
    public static final String UBER_SUPPORT_CITY_KEY = "uber_support_city";

    public static final String RENT_CAR_TAB_NAME_KEY = "rent_car_tab_name";

    public static final String COMMON_ADDR_STATUS_KEY = "commom_addr_status";

    public static final String RENT_CAR_TAB_ENABLE_KEY = "rent_car_tab_enable";
    public static final String TAXI_TAB_ENABLE_KEY = "taxi_tab_enable";
    public static final String EXPRESS_TAB_ENABLE_KEY = "express_tab_enable";
    public static final boolean DEFAULT_FLAG = true;

    /**
     * Holder-class idiom. INSTANCE is created when SingletonHolder is first loaded, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    private static class SingletonHolder {
        static final RouteSettings INSTANCE = new RouteSettings();
    }

    public static RouteSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RouteSettings() {

    }

    /**
     * Reads the last vehicle type with a default of 0. getDefaultLastVehicleType reads the same
     * key with a default of 1, so the two differ only while nothing has been stored.
     */
    public int getLastVehicleType() {
        return preferences.getInt(LAST_VEHICLE_TYPE_KEY, 0);
    }

    /**
     * 跳转至路线规划时的模式；若无值则使用上一次查询的模式
     * @param type
     */
    public void setGotoVehicleType(int type) {
        preferences.putInt(GOTO_VEHICLE_TYPE_KEY, type);
    }

    /**
     * -1 means no goto type has been set, and the last search type is used instead, with values of
     * 10 or more forced to 0. For example, last type 3 returns 3, and last type 12 returns 0. The
     * fallback is not written back, so it tracks later changes to the last type.
     */
    public int getGotoVehicleType() {
        int routeType = preferences.getInt(GOTO_VEHICLE_TYPE_KEY, -1);
        if (routeType == -1) {
            routeType = getLastVehicleType();
            if (routeType >= 10) {
                routeType = 0;
            }
        }
        return routeType;
    }

    /**
     * 进入路线规划时的模式；若无值则使用上一次查询的模式
     * @param type
     */
    public void setPathVehicleType(int type) {
        preferences.putInt(PATH_VEHICLE_TYPE_KEY, type);
    }

    /**
     * When no path type is stored, the current last type is copied into the path key. From then
     * on, later setLastVehicleType calls no longer change the result until setPathVehicleType is
     * called. Unlike getGotoVehicleType, there is no clamp at 10.
     */
    public int getPathVehicleType() {
        int routeType = preferences.getInt(PATH_VEHICLE_TYPE_KEY, -1);
        if (routeType == -1) {
            routeType = getLastVehicleType();
            setPathVehicleType(routeType);
        }
        return routeType;
    }

    public int getDefaultLastVehicleType() {
        return preferences.getInt(LAST_VEHICLE_TYPE_KEY, 1);
    }


    public void setLastVehicleType(int type) {
        preferences.putInt(LAST_VEHICLE_TYPE_KEY, type);
    }

    public void setResearchTipShowNum(int num) {
        preferences.putInt(RESEARCH_TIP_SHOW_NUM_KEY, num);
    }

    public int getResearchTipShowNum() {
        return preferences.getInt(RESEARCH_TIP_SHOW_NUM_KEY, 0);
    }

    public void setAvoidCharge(Boolean isAvoidCharge) {
        preferences.putBoolean(DRIVE_AVOID_CHARGE_KEY, isAvoidCharge);
    }

    public boolean isAvoidCharge() {
        return preferences.getBoolean(DRIVE_AVOID_CHARGE_KEY, false);
    }

    public void setNotMotorway(Boolean isMotorway) {
        preferences.putBoolean(DRIVE_NOT_MOTORWAY_KEY, isMotorway);
    }

    public boolean isNotMotorway() {
        return preferences.getBoolean(DRIVE_NOT_MOTORWAY_KEY, false);
    }

    /**
     * The road-condition flags use inline key strings rather than constants. All three default to
     * false.
     */
    public boolean isRoadConditionDialog() {
        return preferences.getBoolean("road_condition_dialog", false);
    }

    public void setRoadConditionDialog(boolean isShow) {
        preferences.putBoolean("road_condition_dialog", isShow);
    }

    public boolean isRoadConditionLandingGuide() {
        return preferences.getBoolean("road_condition_landing_guide", false);
    }

    public void setRoadConditionLandingGuide(boolean isShow) {
        preferences.putBoolean("road_condition_landing_guide", isShow);
    }

    public void setRoadConditionTip(boolean isShow) {
        preferences.putBoolean("road_condition_tip", isShow);
    }

    public boolean isRoadConditionTip() {
        return preferences.getBoolean("road_condition_tip", false);
    }

    /**
     * Each model is stored under its own tipType, so every tip type keeps a separate JSON entry. A
     * null model is ignored.
     */
    public void saveTipModel(RouteTipConfig model) {
        if (model != null) {
            preferences.putString(model.tipType, model.toJson());
        }
    }

    /**
     * Always returns a new, non-null model. When no entry exists, it is filled by fromJson from
     * the default passed to getString.
     */
    public RouteTipConfig loadTipModel(String tipType) {
        RouteTipConfig model = new RouteTipConfig();
        model.fromJson(preferences.getString(tipType, ""));
        return model;
    }

    /**
     * Only "home" and "company" are stored. "custom" is ignored here, although getRandomRemindTime
     * and setRandomRemindTime accept it.
     */
    public void setRemindTime(String type, String time) {
        if ("home".equals(type)) {
            preferences.putString(REMIND_TIME_HOME_KEY, time);
        } else if ("company".equals(type)) {
            preferences.putString(REMIND_TIME_COMPANY_KEY, time);
        }
    }

    public void setTipCount(int count) {
        preferences.putInt(SETTING_TIP_COUNT_KEY, count);
    }

    public int getTipCount() {
        return preferences.getInt(SETTING_TIP_COUNT_KEY, 0);
    }

    public void setDigInterval(int day) {
        preferences.putInt(HOME_COMPANY_DIG_INTERVAL_KEY, day);
    }

    public int getDigInterval() {
        int day = preferences.getInt(HOME_COMPANY_DIG_INTERVAL_KEY, 3);
        return day;
    }

    public void setCommonAddrRequest(int time) {
        preferences.putInt(COMMON_ADDR_REQUEST_KEY, time);
    }

    public int getCommonAddrRequest() {
        return preferences.getInt(COMMON_ADDR_REQUEST_KEY, 0);
    }

    public void setCommonAddrBothEmpty(boolean bothEmpty) {
        preferences.putBoolean(COMMON_ADDR_BOTH_EMPTY_KEY, bothEmpty);
    }

    public boolean isCommonAddrBothEmpty() {
        return preferences.getBoolean(COMMON_ADDR_BOTH_EMPTY_KEY, false);
    }

    /**
     * Returns the stored random slot for the type. It returns an empty string when none is stored
     * or when the type is not one of the three handled.
     */
    public String getRandomRemindTime(String type) {
        String time = "";
        if ("home".equals(type)) {
            time = preferences.getString(RANDOM_REMIND_TIME_HOME_KEY, "");
        } else if ("company".equals(type)) {
            time = preferences.getString(RANDOM_REMIND_TIME_COMPANY_KEY, "");
        } else if ("custom".equals(type)) {
            time = preferences.getString(RANDOM_REMIND_TIME_CUSTOM_KEY, "");
        }
        return time;
    }

    public void setRandomRemindTime(String type, String time) {
        if ("home".equals(type)) {
            preferences.putString(RANDOM_REMIND_TIME_HOME_KEY, time);
        } else if ("company".equals(type)) {
            preferences.putString(RANDOM_REMIND_TIME_COMPANY_KEY, time);
        } else if ("custom".equals(type)) {
            preferences.putString(RANDOM_REMIND_TIME_CUSTOM_KEY, time);
        }
    }

    /**
     * An empty stored slot is replaced by a random pick. "home" draws from the ten home times, and
     * every other type draws from the seven company times. For example, nextInt(7) returning 3
     * gives "8:00". The pick is saved through setRandomRemindTime, which stores only home, company
     * or custom. Any other type gets a fresh pick on each call.
     */
    public String getOrCreateRemindTime(String remindType) {
        String timeStr = getInstance().getRandomRemindTime(remindType);
        if (TextUtils.isEmpty(timeStr)) {
            final String GO_COMPANY_TIME[] = {"7:30", "7:40", "7:50", "8:00", "8:10", "8:20", "8:30"};
            final String GO_HOME_TIME[] = {"16:30", "16:40", "16:50", "17:00", "17:10", "17:20", "17:30", "17:40", "17:50", "18:00"};
            if (TextUtils.equals("home", remindType)) {
                // 回家的随机时间
                timeStr = GO_HOME_TIME[new Random().nextInt(GO_HOME_TIME.length)];
            } else {
                // 去公司的随机时间
                timeStr = GO_COMPANY_TIME[new Random().nextInt(GO_COMPANY_TIME.length)];
            }

            getInstance().setRandomRemindTime(remindType, timeStr);
        }
        return timeStr;
    }

    /**
     * The default argument is evaluated before getString runs. So every home or company call first
     * runs getOrCreateRemindTime, which creates and saves a random slot on first use even when a
     * user time exists. A stored user time still wins, and other types return an empty string.
     */
    public String getRemindTime(String type) {
        String time = "";
        if ("home".equals(type)) {
            time = preferences.getString(REMIND_TIME_HOME_KEY, getOrCreateRemindTime("home"));
        } else if ("company".equals(type)) {
            time = preferences.getString(REMIND_TIME_COMPANY_KEY, getOrCreateRemindTime("company"));
        }
        return time;
    }

    /**
     * Accepts "user_add" as well as home and company. Other types are ignored.
     */
    public void setRemindKey(String type, String key) {
        if ("home".equals(type)) {
            preferences.putString(REMIND_HOME_KEY, key);
        } else if ("company".equals(type)) {
            preferences.putString(REMIND_COMPANY_KEY, key);
        } else if ("user_add".equals(type)) {
            preferences.putString(REMIND_USER_ADD_KEY, key);
        }
    }

    public String getRemindKey(String type) {
        String key = "";
        if ("home".equals(type)) {
            key = preferences.getString(REMIND_HOME_KEY, "");
        } else if ("company".equals(type)) {
            key = preferences.getString(REMIND_COMPANY_KEY, "");
        } else if ("user_add".equals(type)) {
            key = preferences.getString(REMIND_USER_ADD_KEY, "");
        }
        return key;
    }

    /**
     * Stores both values for home or company and ignores every other type, including "user_add".
     * The two writes happen in a different order per branch, but both branches write the same pair
     * of settings.
     */
    public void setRemindCycleAndRepeat(String type, int cycle, String repeat){
        if ("home".equals(type)) {
            preferences.putInt(REMIND_CYCLE_HOME_KEY, cycle);
            preferences.putString(REMIND_HOME_REPEAT_KEY, repeat);
        }else if("company".equals(type)){
            preferences.putString(REMIND_COMPANY_REPEAT_KEY, repeat);
            preferences.putInt(REMIND_CYCLE_COMPANY_KEY, cycle);
        }
    }

    /**
     * Defaults to 1 for home or company when unset, and returns 0 for any other type.
     */
    public int getRemindCycle(String type) {
        int cycle = 0;
        if ("home".equals(type)) {
            cycle = preferences.getInt(REMIND_CYCLE_HOME_KEY, 1);
        } else if ("company".equals(type)) {
            cycle = preferences.getInt(REMIND_CYCLE_COMPANY_KEY, 1);
        }
        return cycle;
    }


    /**
     * The default is the literal string "1,2,3,4,5", returned as text for callers to interpret.
     * Unknown types return an empty string.
     */
    public String getRemindRepeat(String type) {
        String repeat = "";
        if ("home".equals(type)) {
            repeat = preferences.getString(REMIND_HOME_REPEAT_KEY, "1,2,3,4,5");
        } else if ("company".equals(type)) {
            repeat = preferences.getString(REMIND_COMPANY_REPEAT_KEY, "1,2,3,4,5");
        }
        return repeat;
    }

    public void setRemindSwitch(String type,  boolean remindSwitch) {
        if ("home".equals(type)) {
            preferences.putBoolean(REMIND_SWITCH_HOME_KEY, remindSwitch);
        } else if ("company".equals(type)) {
            preferences.putBoolean(REMIND_SWITCH_COMPANY_KEY, remindSwitch);
        }
    }

    /**
     * Also reads a "user_add" switch, which setRemindSwitch does not write. All three default to
     * false, and any other type returns false.
     */
    public boolean isRemindSwitch(String type) {
        boolean remindSwitch = false;
        if ("home".equals(type)) {
            remindSwitch =  preferences.getBoolean(REMIND_SWITCH_HOME_KEY, false);
        } else if ("company".equals(type)) {
            remindSwitch =  preferences.getBoolean(REMIND_SWITCH_COMPANY_KEY, false);
        } else if("user_add".equals(type)){
            remindSwitch = preferences.getBoolean(REMIND_SWITCH_USER_ADD_KEY, false);
        }
        return remindSwitch;
    }

    public void setRemindOpenApp(boolean isSync) {
        preferences.putBoolean(REMIND_OPEN_APP_KEY, isSync);
    }

    public boolean isRemindOpenApp() {
        return preferences.getBoolean(REMIND_OPEN_APP_KEY, false);
    }

    public void setRemindSyncState(boolean isSync) {
        preferences.putBoolean(REMIND_SYNC_STATE_KEY, isSync);
    }

    public boolean isRemindSyncState() {
        return preferences.getBoolean(REMIND_SYNC_STATE_KEY, false);
    }

    public void setBuslineRemindSyncState(boolean isSync) {
        preferences.putBoolean(BUSLINE_REMIND_SYNC_STATE_KEY, isSync);
    }

    public boolean isBuslineRemindSyncState() {
        return preferences.getBoolean(BUSLINE_REMIND_SYNC_STATE_KEY, false);
    }

    /**
     * The address methods here and below store nothing in route_config. Each call goes straight to
     * the ShortcutManager2 singleton.
     */
    public void updateHomeAddr(String addr, String geo) {
        ShortcutManager2.getInstance().setHomeAddress(addr, geo);
    }

    public void updateCompanyAddr(String addr, String geo) {
        ShortcutManager2.getInstance().setCompanyAddress(addr, geo);
    }

    public void updateDigHomeAddr(String addr, String geo) {
        ShortcutManager2.getInstance().setDigHomeAddress(addr, geo);
    }

    public void updateDigCompanyAddr(String addr, String geo) {
        ShortcutManager2.getInstance().setDigCompanyAddress(addr, geo);
    }

    public void removeCommonAddr(String addr) {
        ShortcutManager2.getInstance().removeUserAddress(addr);
    }

    public RouteNodeInfo getDigHomeRouteNode() {
        return ShortcutManager2.getInstance().getDigHomeRouteNode();
    }

    public RouteNodeInfo getDigCompanyRouteNode() {
        return ShortcutManager2.getInstance().getDigCompanyRouteNode();
    }

    public RouteNodeInfo getHomeRouteNode() {
        return ShortcutManager2.getInstance().getHomeRouteNode();
    }

    public RouteNodeInfo getCompanyRouteNode() {
        return ShortcutManager2.getInstance().getCompanyRouteNode();
    }

    public RouteNodeInfo getRouteNodeByAddress(String address){
        return ShortcutManager2.getInstance().getUserAddressRouteNode(address);
    }


    /**
     * 读取保存的驾车偏好，并映射为导航偏好值
     */
    public int getRouteStrategy() {
        // The raw stored value, default 1, is passed through mappingPreferValue, so the result is
        // the mapped value rather than what setRouteStrategy stored. Passing this result back into
        // setRouteStrategy stores the mapped form. The fallback of 1 applies only if preferences
        // is null, and the field is assigned at construction.
        int prefer = 1;
        if (preferences != null) {
            int oldPrefer =  preferences.getInt(LAST_STRATEGY_CAR_KEY, 1);
            prefer = NavMapAdapter.getInstance().mappingPreferValue(oldPrefer);
        }
        return prefer;
    }

    /**
     * Stores the raw value and then sets carPlateFlag from bit 0x20. For example, 0x21 sets it
     * true and 0x01 sets it false. The flag is held in memory and is updated by this call, not by
     * getRouteStrategy.
     */
    public void setRouteStrategy(int prefer) {
        preferences.putInt(LAST_STRATEGY_CAR_KEY, prefer);
        // save car plate flag
        RouteSearchManager.getInstance().carPlateFlag = (prefer & 0x20) != 0;
    }

    /**
     * Returns true without reading any stored setting.
     */
    public boolean isDefaultEnabled() {
    	return true;
    }

    /**
     * 首次订阅公交线路标记
     */
    public void clearFirstSubscribe() {
    	// The first-subscribe flag reads true until this is called. No method here sets it back to
    	// true.
    	preferences.putBoolean(REALTIME_BUS_FIRST_SUBSCRIBE_KEY, false);
    }

    public boolean isFirstSubscribe() {
    	return preferences.getBoolean(REALTIME_BUS_FIRST_SUBSCRIBE_KEY, true);
    }

    /**
     * 首次订阅公交线路是否成功
     */
    public void setFirstSubscribeSuccess(boolean subscribeSuccess) {
    	preferences.putBoolean(REALTIME_BUS_FIRST_SUBSCRIBE_SUCCESS_KEY, subscribeSuccess);
    }

    public boolean isFirstSubscribeSuccess() {
    	return preferences.getBoolean(REALTIME_BUS_FIRST_SUBSCRIBE_SUCCESS_KEY, false);
    }

    /**
     * 清除下拉公交提醒
     */
    public void clearDownPromot() {
    	// Same pattern as the first-subscribe flag: isDownPromotShown stays true until this stores
    	// false.
    	preferences.putBoolean(REALTIME_BUS_DOWN_PROMOT_KEY, false);
    }

    /**
     * 查询是否下拉公交提醒,默认为true
     */
    public boolean isDownPromotShown() {
    	return preferences.getBoolean(REALTIME_BUS_DOWN_PROMOT_KEY, true);
    }

	/**
	 * 是否使用车主车牌
	 */
	public boolean isCarownerPlateUsed() {
		return preferences.getBoolean(CAR_ROUTE_CAROWNER_PLATE_KEY, true);
	}

	public void setCarownerPlateUsed(boolean use) {
		preferences.putBoolean(CAR_ROUTE_CAROWNER_PLATE_KEY, use);
	}

    /**
     * Uber支持城市Id
     * */
    public int getUberSupportCity(){
        // Returns -1 when no city id has been stored.
        return preferences.getInt(UBER_SUPPORT_CITY_KEY,-1);
    }

    public void setUberSupportCity(int cityCode){
        preferences.putInt(UBER_SUPPORT_CITY_KEY,cityCode);
    }
    public String getRentCarTabName() {
        return preferences.getString(RENT_CAR_TAB_NAME_KEY,"快车");
    }

    public void setRentCarTabName(String tabName){
        preferences.putString(RENT_CAR_TAB_NAME_KEY,tabName);
    }

    public boolean isCommonAddrStatus() { return preferences.getBoolean(COMMON_ADDR_STATUS_KEY, false); }

    /**
     * Returns whatever putBoolean reports for the write.
     */
    public boolean setCommonAddrStatus(boolean flag) { return preferences.putBoolean(COMMON_ADDR_STATUS_KEY, flag); }

    public void setRentCarTabEnable(int enable) {
        preferences.putInt(RENT_CAR_TAB_ENABLE_KEY, enable);
    }

    /**
     * The rent-car, taxi and express tab settings are plain integers, each defaulting to 0 when
     * unset.
     */
    public int getRentCarTabEnable() {
        return preferences.getInt(RENT_CAR_TAB_ENABLE_KEY, 0);
    }

    public void setTaxiTabEnable(int enable) {
        preferences.putInt(TAXI_TAB_ENABLE_KEY, enable);
    }

    public int getTaxiTabEnable() {
        return preferences.getInt(TAXI_TAB_ENABLE_KEY, 0);
    }

    public void setExpressTabEnable(int enable) {
        preferences.putInt(EXPRESS_TAB_ENABLE_KEY, enable);
    }

    public int getExpressTabEnable() {
        return preferences.getInt(EXPRESS_TAB_ENABLE_KEY, 0);
    }

    /**
     * Whether the route-condition tip is on the home map now; kept in memory by the map layout
     * that shows it.
     */
    private volatile boolean roadConditionTipShowing;

    public boolean isRoadConditionTipShowing() {
        return roadConditionTipShowing;
    }

    public void setRoadConditionTipShowing(boolean showing) {
        roadConditionTipShowing = showing;
    }

    /** A reminder of the given type ("home", "company", "user_add") is switched on. */
    public boolean isRemindOpen(String type) {
        // Gives the same result as isRemindSwitch for every type, including false for unknown
        // ones.
        return isRemindSwitch(type);
    }

    /** Dug (guessed, not yet confirmed) home. */
    public RouteNodeInfo getCommonRouteNodeA() {
        return getDigHomeRouteNode();
    }

    /** Dug (guessed, not yet confirmed) company. */
    public RouteNodeInfo getCommonRouteNodeB() {
        return getDigCompanyRouteNode();
    }

    /** Home set by the user. */
    public RouteNodeInfo getCommonRouteNodeC() {
        return getHomeRouteNode();
    }

    /** Company set by the user. */
    public RouteNodeInfo getCommonRouteNodeD() {
        return getCompanyRouteNode();
    }

    /**
     * getHomeNode, getHomeNodeInfo and getUpdatedHomeNode all return the same getHomeRouteNode
     * result. The three company methods below likewise all return getCompanyRouteNode.
     */
    public RouteNodeInfo getHomeNode() {
        return getHomeRouteNode();
    }

    public RouteNodeInfo getHomeNodeInfo() {
        return getHomeRouteNode();
    }

    public RouteNodeInfo getUpdatedHomeNode() {
        return getHomeRouteNode();
    }

    public RouteNodeInfo getCompanyNode() {
        return getCompanyRouteNode();
    }

    public RouteNodeInfo getCompanyNodeInfo() {
        return getCompanyRouteNode();
    }

    public RouteNodeInfo getUpdatedCompanyNode() {
        return getCompanyRouteNode();
    }

    /** Company address confirmed through the reminder settings. */
    public void updateCommonAddrA(String addr, String geo) {
        updateCompanyAddr(addr, geo);
    }

    /** Home address confirmed through the reminder settings. */
    public void updateCommonAddrB(String addr, String geo) {
        updateHomeAddr(addr, geo);
    }

    /** Home shortcut (from the suggestion service; empty texts clear it). */
    public void updateCommonAddrC(String addr, String geo) {
        updateHomeAddr(addr, geo);
    }

    /** Company shortcut (from the suggestion service; empty texts clear it). */
    public void updateCommonAddrD(String addr, String geo) {
        updateCompanyAddr(addr, geo);
    }
}
