package com.baidu.mapframework.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * The app's own settings and remembered states, kept in the SharedPreferences file
 * "global_config". Each value has its default when it was never written.
 */
public class GlobalConfig {
    private static final String PREFERENCES_NAME = "global_config";
    /** Message data is refreshed when older than this. */
    private static final long MSG_UPDATE_INTERVAL = 60 * 60 * 1000L;
    /** The live-room entry is refreshed when older than this. */
    private static final long LIVE_ROOM_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private SharedPreferences preferences;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContextHolder.getContext();
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * True on a Meizu device (Flyme build of the app).
     */
    public boolean isMeizuVersion() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // ---- per-key values ----

    private static final String KEY_HOTSPOT_STATE = "hotspot_state_";

    public int getHotspotState(String mac) {
        return getPreferences().getInt(KEY_HOTSPOT_STATE + mac, -1);
    }

    public void setHotspotState(String mac, int state) {
        getPreferences().edit().putInt(KEY_HOTSPOT_STATE + mac, state).apply();
    }

    private static final String KEY_WEATHER_WARNING = "weather_warning_shown_";

    public boolean getWeatherWarningShwon(String id) {
        return getPreferences().getBoolean(KEY_WEATHER_WARNING + id, false);
    }

    public void setWeatherWarningShwon(String id) {
        getPreferences().edit().putBoolean(KEY_WEATHER_WARNING + id, true).apply();
    }

    private static final String KEY_PORTRAIT_URL = "portrait_url_";
    private static final String KEY_MEIZU_PORTRAIT_URL = "meizu_portrait_url_";
    private static final String KEY_MEIZU_USER_NAME = "meizu_user_name_";

    /**
     * The portrait URL kept for the user, or "" when none.
     */
    public String getPortraitUrl(String uid) {
        return getPreferences().getString(KEY_PORTRAIT_URL + uid, "");
    }

    public void setPortraitUrl(String url, String uid) {
        getPreferences().edit().putString(KEY_PORTRAIT_URL + uid, url).apply();
    }

    /**
     * True while no portrait URL has been kept for the user.
     */
    public boolean isInitialPortraitUrl(String uid) {
        return TextUtils.isEmpty(getPortraitUrl(uid));
    }

    public String getMeizuPortraitUrl(String uid) {
        return getPreferences().getString(KEY_MEIZU_PORTRAIT_URL + uid, "");
    }

    public void setMeizuPortraitUrl(String url, String uid) {
        getPreferences().edit().putString(KEY_MEIZU_PORTRAIT_URL + uid, url).apply();
    }

    public String getMeizuUserName(String uid) {
        return getPreferences().getString(KEY_MEIZU_USER_NAME + uid, "");
    }

    public void setMeizuUserName(String name, String uid) {
        getPreferences().edit().putString(KEY_MEIZU_USER_NAME + uid, name).apply();
    }

    // ---- refresh times ----

    private static final String KEY_MSG_UPDATE_TIME = "msg_update_time";
    private static final String KEY_LIVE_ROOM_UPDATE_TIME = "live_room_update_time";

    /**
     * -1 forces the next refresh.
     */
    public void setMsgUpdateTime(long time) {
        getPreferences().edit().putLong(KEY_MSG_UPDATE_TIME, time).apply();
    }

    public boolean shouldUpdateMsgData() {
        long last = getPreferences().getLong(KEY_MSG_UPDATE_TIME, -1);
        return last < 0 || System.currentTimeMillis() - last >= MSG_UPDATE_INTERVAL;
    }

    public void setLiveRoomEntryUpdateTime(long time) {
        getPreferences().edit().putLong(KEY_LIVE_ROOM_UPDATE_TIME, time).apply();
    }

    public boolean shouldUpdateLiveRoomEntry() {
        long last = getPreferences().getLong(KEY_LIVE_ROOM_UPDATE_TIME, -1);
        return last < 0 || System.currentTimeMillis() - last >= LIVE_ROOM_UPDATE_INTERVAL;
    }

    public void increaseShowTravelTipTime() {
        setShowTravelTipTime(getShowTravelTipTime() + 1);
    }

    // ---- plain values ----

    private static final String KEY_APP_FIRST_LAUNCH = "app_first_launch";

    public boolean isAppFirstLaunch() {
        return getPreferences().getBoolean(KEY_APP_FIRST_LAUNCH, true);
    }

    private static final String KEY_DEX_FIRST_INSTALL = "dex_first_install";

    public boolean getDexFirstInstall() {
        return getPreferences().getBoolean(KEY_DEX_FIRST_INSTALL, true);
    }

    private static final String KEY_BIG_BUBBLE_CLOSE_NUM = "big_bubble_close_num";

    public int getBigBubbleCloseNum() {
        return getPreferences().getInt(KEY_BIG_BUBBLE_CLOSE_NUM, 0);
    }

    public void setBigBubbleCloseNum(int value) {
        getPreferences().edit().putInt(KEY_BIG_BUBBLE_CLOSE_NUM, value).apply();
    }

    private static final String KEY_CLOSED_TRIP_BUBBLE_ID = "closed_trip_bubble_id";

    public String getClosedTripBubbleID() {
        return getPreferences().getString(KEY_CLOSED_TRIP_BUBBLE_ID, "");
    }

    public void setClosedTripBubbleID(String value) {
        getPreferences().edit().putString(KEY_CLOSED_TRIP_BUBBLE_ID, value).apply();
    }

    private static final String KEY_GUIDE_LAST_MONTH_TIME = "guide_last_month_time";

    public int getGuidleLastMonthShowTime() {
        return getPreferences().getInt(KEY_GUIDE_LAST_MONTH_TIME, -1);
    }

    public void setGuideBubbleLastMonthTime(int value) {
        getPreferences().edit().putInt(KEY_GUIDE_LAST_MONTH_TIME, value).apply();
    }

    private static final String KEY_GUIDE_LAST_WEEK_TIME = "guide_last_week_time";

    public int getGuidleLastWeekShowTime() {
        return getPreferences().getInt(KEY_GUIDE_LAST_WEEK_TIME, -1);
    }

    public void setGuideBubbleLastWeekTime(int value) {
        getPreferences().edit().putInt(KEY_GUIDE_LAST_WEEK_TIME, value).apply();
    }

    private static final String KEY_GUIDE_SHOW_COUNT = "guide_show_count";

    public int getGuidleShowCount() {
        return getPreferences().getInt(KEY_GUIDE_SHOW_COUNT, 0);
    }

    public void setGuideBubbleShowCount(int value) {
        getPreferences().edit().putInt(KEY_GUIDE_SHOW_COUNT, value).apply();
    }

    private static final String KEY_LM_FIRST_LOCATE_CITY_ID = "lm_first_locate_city_id";

    public int getLMFirstLocateCityId() {
        return getPreferences().getInt(KEY_LM_FIRST_LOCATE_CITY_ID, -1);
    }

    private static final String KEY_LAST_APP_VERSION_CODE = "last_app_version_code";

    public int getLastAppVersionCode() {
        return getPreferences().getInt(KEY_LAST_APP_VERSION_CODE, 0);
    }

    private static final String KEY_LAST_LOCATION_ADDRESS = "last_location_address";

    public String getLastLocationAddress() {
        return getPreferences().getString(KEY_LAST_LOCATION_ADDRESS, "");
    }

    public void setLastLocationAddress(String value) {
        getPreferences().edit().putString(KEY_LAST_LOCATION_ADDRESS, value).apply();
    }

    private static final String KEY_LAST_LOCATION_CITY_CODE = "last_location_city_code";

    public int getLastLocationCityCode() {
        return getPreferences().getInt(KEY_LAST_LOCATION_CITY_CODE, 0);
    }

    public void setLastLocationCityCode(int value) {
        getPreferences().edit().putInt(KEY_LAST_LOCATION_CITY_CODE, value).apply();
    }

    private static final String KEY_LAST_LOCATION_CITY_NAME = "last_location_city_name";

    public String getLastLocationCityName() {
        return getPreferences().getString(KEY_LAST_LOCATION_CITY_NAME, "");
    }

    public void setLastLocationCityName(String value) {
        getPreferences().edit().putString(KEY_LAST_LOCATION_CITY_NAME, value).apply();
    }

    private static final String KEY_LAST_MESSAGE_TIME = "last_message_time";

    public int getLastMessageTime() {
        return getPreferences().getInt(KEY_LAST_MESSAGE_TIME, 0);
    }

    public void setLastMessageTime(int value) {
        getPreferences().edit().putInt(KEY_LAST_MESSAGE_TIME, value).apply();
    }

    private static final String KEY_LAST_SHOW_TRAVEL_TIP_CITY = "last_show_travel_tip_city";

    public int getLastShowTravelTipCity() {
        return getPreferences().getInt(KEY_LAST_SHOW_TRAVEL_TIP_CITY, -1);
    }

    public void setLastShowTravelTipCity(int value) {
        getPreferences().edit().putInt(KEY_LAST_SHOW_TRAVEL_TIP_CITY, value).apply();
    }

    private static final String KEY_MAP_BOX = "map_box";

    public boolean getMapBox() {
        return getPreferences().getBoolean(KEY_MAP_BOX, false);
    }

    public void setMapBox(boolean value) {
        getPreferences().edit().putBoolean(KEY_MAP_BOX, value).apply();
    }

    private static final String KEY_MEIZU_PUSH_STATUS = "meizu_push_status";

    public boolean getMeizuPushStatus() {
        return getPreferences().getBoolean(KEY_MEIZU_PUSH_STATUS, true);
    }

    private static final String KEY_MSDK_VER = "msdk_ver";

    public String getMsdkVer() {
        return getPreferences().getString(KEY_MSDK_VER, "");
    }

    public void setMsdkVer(String value) {
        getPreferences().edit().putString(KEY_MSDK_VER, value).apply();
    }

    private static final String KEY_NEARBY_PATH = "nearby_path";

    public String getNearbyPath() {
        return getPreferences().getString(KEY_NEARBY_PATH, "");
    }

    public void setNearbyPath(String value) {
        getPreferences().edit().putString(KEY_NEARBY_PATH, value).apply();
    }

    private static final String KEY_NLP_VER = "nlp_ver";

    public String getNlpVer() {
        return getPreferences().getString(KEY_NLP_VER, "");
    }

    public void setNlpVer(String value) {
        getPreferences().edit().putString(KEY_NLP_VER, value).apply();
    }

    private static final String KEY_PUSH_OPEN_POP = "push_open_pop";

    public boolean getPushOpenPop() {
        return getPreferences().getBoolean(KEY_PUSH_OPEN_POP, false);
    }

    public void setPushOpenPop() {
        getPreferences().edit().putBoolean(KEY_PUSH_OPEN_POP, true).apply();
    }

    private static final String KEY_RECOMMAND_UPDATE_DISTANCE = "recommand_update_distance";

    public int getRecommandUpdateDistance() {
        return getPreferences().getInt(KEY_RECOMMAND_UPDATE_DISTANCE, 1000);
    }

    private static final String KEY_RECOMMAND_UPDATE_TIME = "recommand_update_time";

    public long getRecommandUpdateTime() {
        return getPreferences().getLong(KEY_RECOMMAND_UPDATE_TIME, 0);
    }

    private static final String KEY_ROAM_CITY_ID = "roam_city_id";

    public int getRoamCityId() {
        return getPreferences().getInt(KEY_ROAM_CITY_ID, 0);
    }

    public void setRoamCityId(int value) {
        getPreferences().edit().putInt(KEY_ROAM_CITY_ID, value).apply();
    }

    private static final String KEY_ROAM_CITY_NAME = "roam_city_name";

    public String getRoamCityName() {
        return getPreferences().getString(KEY_ROAM_CITY_NAME, "");
    }

    public void setRoamCityName(String value) {
        getPreferences().edit().putString(KEY_ROAM_CITY_NAME, value).apply();
    }

    private static final String KEY_ROAM_CITY_TYPE = "roam_city_type";

    public int getRoamCityType() {
        return getPreferences().getInt(KEY_ROAM_CITY_TYPE, 0);
    }

    public void setRoamCityType(int value) {
        getPreferences().edit().putInt(KEY_ROAM_CITY_TYPE, value).apply();
    }

    private static final String KEY_SHOW_TRAVEL_TIP_TIME = "show_travel_tip_time";

    public int getShowTravelTipTime() {
        return getPreferences().getInt(KEY_SHOW_TRAVEL_TIP_TIME, 0);
    }

    private void setShowTravelTipTime(int value) {
        getPreferences().edit().putInt(KEY_SHOW_TRAVEL_TIP_TIME, value).apply();
    }

    private static final String KEY_SMALL_BUBBLE_OPEN_NUM = "small_bubble_open_num";

    public int getSmallBubbleOpenNum() {
        return getPreferences().getInt(KEY_SMALL_BUBBLE_OPEN_NUM, 0);
    }

    public void setSmallBubbleOpenNum(int value) {
        getPreferences().edit().putInt(KEY_SMALL_BUBBLE_OPEN_NUM, value).apply();
    }

    private static final String KEY_POIDETAIL_FAVSHARE_GUIDE = "poidetail_favshare_guide";

    public boolean ifHaveShowPoidetailFavshareGuide() {
        return getPreferences().getBoolean(KEY_POIDETAIL_FAVSHARE_GUIDE, false);
    }

    public void setHaveShowPoidetailFavshareGuide() {
        getPreferences().edit().putBoolean(KEY_POIDETAIL_FAVSHARE_GUIDE, true).apply();
    }

    private static final String KEY_ALL_BRIGHT = "all_bright";

    public boolean isAllBright() {
        return getPreferences().getBoolean(KEY_ALL_BRIGHT, false);
    }

    public void setAllBright(boolean value) {
        getPreferences().edit().putBoolean(KEY_ALL_BRIGHT, value).apply();
    }

    private static final String KEY_AUTO_DOWNLOAD = "auto_download";

    public boolean isAutoDownload() {
        return getPreferences().getBoolean(KEY_AUTO_DOWNLOAD, true);
    }

    public void setIsAutoDownload(boolean value) {
        getPreferences().edit().putBoolean(KEY_AUTO_DOWNLOAD, value).apply();
    }

    private static final String KEY_FAVOURITE_LAYER = "favourite_layer";

    public boolean isFavouriteLayerOn() {
        return getPreferences().getBoolean(KEY_FAVOURITE_LAYER, false);
    }

    public void setFavouriteLayerOnOff(boolean value) {
        getPreferences().edit().putBoolean(KEY_FAVOURITE_LAYER, value).apply();
    }

    private static final String KEY_FIRST_REQUEST_MSG = "first_request_msg";

    public boolean isFirstRequestMsg() {
        return getPreferences().getBoolean(KEY_FIRST_REQUEST_MSG, true);
    }

    public void setFirstRequestMsg(boolean value) {
        getPreferences().edit().putBoolean(KEY_FIRST_REQUEST_MSG, value).apply();
    }

    private static final String KEY_GUIDE_PAGE_SHOW = "guide_page_show";

    public boolean isGuidePageShow() {
        return getPreferences().getBoolean(KEY_GUIDE_PAGE_SHOW, true);
    }

    public void setGuidePageShow(boolean value) {
        getPreferences().edit().putBoolean(KEY_GUIDE_PAGE_SHOW, value).apply();
    }

    private static final String KEY_HOT_MAP_LAYER_NEW = "hot_map_layer_new";

    public boolean isHotMapLayerNewOn() {
        return getPreferences().getBoolean(KEY_HOT_MAP_LAYER_NEW, true);
    }

    public void setLayerNewOnOff(boolean value) {
        getPreferences().edit().putBoolean(KEY_HOT_MAP_LAYER_NEW, value).apply();
    }

    private static final String KEY_HOT_MAP_LAYER = "hot_map_layer";

    public boolean isHotMapLayerOn() {
        return getPreferences().getBoolean(KEY_HOT_MAP_LAYER, false);
    }

    private static final String KEY_LOCALMAP_POPUP_NOWIFI = "localmap_popup_nowifi";

    public boolean isLocalMapPopupNoWifiShow() {
        return getPreferences().getBoolean(KEY_LOCALMAP_POPUP_NOWIFI, false);
    }

    public void setLocalMapPopupNoWifiShow(boolean value) {
        getPreferences().edit().putBoolean(KEY_LOCALMAP_POPUP_NOWIFI, value).apply();
    }

    private static final String KEY_LOCALMAP_POPUP_WIFI = "localmap_popup_wifi";

    public boolean isLocalMapPopupWifiShow() {
        return getPreferences().getBoolean(KEY_LOCALMAP_POPUP_WIFI, false);
    }

    public void setLocalMapPopupWifiShow(boolean value) {
        getPreferences().edit().putBoolean(KEY_LOCALMAP_POPUP_WIFI, value).apply();
    }

    private static final String KEY_OPEN_3D = "open_3d";

    public boolean isOpen3D() {
        return getPreferences().getBoolean(KEY_OPEN_3D, true);
    }

    public void setmOpen3D(boolean value) {
        getPreferences().edit().putBoolean(KEY_OPEN_3D, value).apply();
    }

    private static final String KEY_OPEN_OVERLOOK = "open_overlook";

    public boolean isOpenOverlook() {
        return getPreferences().getBoolean(KEY_OPEN_OVERLOOK, true);
    }

    public void setOpenOverlook(boolean value) {
        getPreferences().edit().putBoolean(KEY_OPEN_OVERLOOK, value).apply();
    }

    private static final String KEY_RECEIVE_PUSH = "receive_push";

    public boolean isReceivePush() {
        return getPreferences().getBoolean(KEY_RECEIVE_PUSH, true);
    }

    public void setIsReceivePush(boolean value) {
        getPreferences().edit().putBoolean(KEY_RECEIVE_PUSH, value).apply();
    }

    private static final String KEY_RECOMMAND_LAYER = "recommand_layer";

    public boolean isRecommandLayerOn() {
        return getPreferences().getBoolean(KEY_RECOMMAND_LAYER, false);
    }

    public void setRecommandLayerOnOff(boolean value) {
        getPreferences().edit().putBoolean(KEY_RECOMMAND_LAYER, value).apply();
    }

    private static final String KEY_ROUTE_CONDITION = "route_condition";

    public boolean isRouteConditionOn() {
        return getPreferences().getBoolean(KEY_ROUTE_CONDITION, true);
    }

    public void setRouteConditionOn(boolean value) {
        getPreferences().edit().putBoolean(KEY_ROUTE_CONDITION, value).apply();
    }

    private static final String KEY_SIRI_ON = "siri_on";

    public boolean isSiriOn() {
        return getPreferences().getBoolean(KEY_SIRI_ON, false);
    }

    public void setIsSiriOn(boolean value) {
        getPreferences().edit().putBoolean(KEY_SIRI_ON, value).apply();
    }

    private static final String KEY_TRAFFIC_UGC_LAYER = "traffic_ugc_layer";

    public boolean isTrafficUgcLayerOn() {
        return getPreferences().getBoolean(KEY_TRAFFIC_UGC_LAYER, false);
    }

    public void setTrafficUgcLayerOnOff(boolean value) {
        getPreferences().edit().putBoolean(KEY_TRAFFIC_UGC_LAYER, value).apply();
    }

    private static final String KEY_TRAVEL_MAP_LAYER = "travel_map_layer";

    public boolean isTravelMapLayerOn() {
        return getPreferences().getBoolean(KEY_TRAVEL_MAP_LAYER, false);
    }

    public void switchTravelMapLayer(boolean value) {
        getPreferences().edit().putBoolean(KEY_TRAVEL_MAP_LAYER, value).apply();
    }

    private static final String KEY_AUTO_SYNC_POI = "auto_sync_poi";

    public boolean shouldAutoSyncPoi() {
        return getPreferences().getBoolean(KEY_AUTO_SYNC_POI, true);
    }

    public void setAutoSyncPoi(boolean value) {
        getPreferences().edit().putBoolean(KEY_AUTO_SYNC_POI, value).apply();
    }

    private static final String KEY_AUTO_SYNC_ROUTE = "auto_sync_route";

    public boolean shouldAutoSyncRoute() {
        return getPreferences().getBoolean(KEY_AUTO_SYNC_ROUTE, true);
    }

    public void setAutoSyncRoute(boolean value) {
        getPreferences().edit().putBoolean(KEY_AUTO_SYNC_ROUTE, value).apply();
    }

    private static final String KEY_SHOW_MAP_BUBBLE = "show_map_bubble";

    public boolean shouldShowMapBubble() {
        return getPreferences().getBoolean(KEY_SHOW_MAP_BUBBLE, true);
    }

    public void setShowMapBubble(boolean value) {
        getPreferences().edit().putBoolean(KEY_SHOW_MAP_BUBBLE, value).apply();
    }

    private static final String KEY_SHOW_MAP_BUBBLE_SETTING_TIP = "show_map_bubble_setting_tip";

    public boolean shouldShowMapBubbleSettingTip() {
        return getPreferences().getBoolean(KEY_SHOW_MAP_BUBBLE_SETTING_TIP, true);
    }

    public void setShowMapBubbleSettingTip(boolean value) {
        getPreferences().edit().putBoolean(KEY_SHOW_MAP_BUBBLE_SETTING_TIP, value).apply();
    }

    private static final String KEY_SHOW_PERFECT_NOTICE = "show_perfect_notice";

    public boolean shouldShowPerfectNotice() {
        return getPreferences().getBoolean(KEY_SHOW_PERFECT_NOTICE, true);
    }

    public void setShowPerfectNotice(boolean value) {
        getPreferences().edit().putBoolean(KEY_SHOW_PERFECT_NOTICE, value).apply();
    }

    private static final String KEY_SHOW_SUBSCRIBE_REMIND = "show_subscribe_remind";

    public boolean shouldShowSubscribeRemind() {
        return getPreferences().getBoolean(KEY_SHOW_SUBSCRIBE_REMIND, true);
    }

    public void setShouldShowSubscribeRemind(boolean value) {
        getPreferences().edit().putBoolean(KEY_SHOW_SUBSCRIBE_REMIND, value).apply();
    }

    private static final String KEY_SHOW_TA_LEAD = "show_ta_lead";

    /** True once: the trip assistant's guide shows on its first opening only. */
    public boolean shouldShowShowTALead() {
        boolean show = getPreferences().getBoolean(KEY_SHOW_TA_LEAD, true);
        getPreferences().edit().putBoolean(KEY_SHOW_TA_LEAD, false).apply();
        return show;
    }


    private static final String KEY_RECOMMAND_SWITCH_SHOW = "recommand_switch_show";

    public boolean isRecommandSwitchShow() {
        return getPreferences().getBoolean(KEY_RECOMMAND_SWITCH_SHOW, true);
    }

    public void setRecommandSwitchShow(boolean value) {
        getPreferences().edit().putBoolean(KEY_RECOMMAND_SWITCH_SHOW, value).apply();
    }

    private static final String KEY_RECOMMAND_LOC_UPDATE = "recommand_loc_update";

    public boolean isRecommandLocUpdate() {
        return getPreferences().getBoolean(KEY_RECOMMAND_LOC_UPDATE, false);
    }

    public void setRecommandLocUpdate(boolean value) {
        getPreferences().edit().putBoolean(KEY_RECOMMAND_LOC_UPDATE, value).apply();
    }

    public void setRecommandUpdateDistance(int value) {
        getPreferences().edit().putInt(KEY_RECOMMAND_UPDATE_DISTANCE, value).apply();
    }

    public void setRecommandUpdateTime(long value) {
        getPreferences().edit().putLong(KEY_RECOMMAND_UPDATE_TIME, value).apply();
    }

    private static final String KEY_STREET_ROAD = "street_road";

    public boolean isStreetRoad() {
        return getPreferences().getBoolean(KEY_STREET_ROAD, false);
    }

    public void setStreetRoad(boolean value) {
        getPreferences().edit().putBoolean(KEY_STREET_ROAD, value).apply();
    }

    public void setHotMapLayerOnOff(boolean value) {
        getPreferences().edit().putBoolean(KEY_HOT_MAP_LAYER, value).apply();
    }

    public void setHotMapLayerNewOnOff(boolean value) {
        setLayerNewOnOff(value);
    }

    private static final String KEY_TONIGHT_HOTEL_CLICKED_DATE = "tonight_hotel_clicked_date";

    /**
     * The day (year and day of year) the tonight-hotel entry was last used.
     */
    public void setTonightHotelClickedDate(String date) {
        getPreferences().edit().putString(KEY_TONIGHT_HOTEL_CLICKED_DATE, date).apply();
    }
}
