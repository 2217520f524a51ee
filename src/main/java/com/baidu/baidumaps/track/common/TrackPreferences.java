/*
 * Persists the track feature's flags, counters, timestamps and last custom-track result in one
 * named preference store, exposed through a single lazily created shared instance. Each setting
 * pairs a key constant with a getter that supplies the default and a setter that writes straight
 * through. The getter default is the only place a setting's initial value is defined. The explore
 * statistics keys get a per-account suffix from appendUserKey, while every other key is shared by
 * all accounts on the device. setRecord, saveCustomTrack, saveExploreStats and clearExploreStats
 * write several settings at once through the shared instance.
 */
package com.baidu.baidumaps.track.common;

import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.MD5;

@SuppressWarnings("unused")
public class TrackPreferences {

    /**
     * Built once in the constructor and used by every accessor; no method replaces it.
     */
    private Preferences prefs;

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds the instance, on the first
     * getInstance call. Class initialisation runs once, even under concurrent calls.
     */
    private static class InstanceHolder {
        static final TrackPreferences INSTANCE = new TrackPreferences();
    }

    public static TrackPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * PREF_NAME is declared further down, but as a compile-time constant it is inlined, so
     * declaration order does not matter. The application context must already be available when
     * getInstance is first called.
     */
    protected TrackPreferences() {
        prefs = Preferences.build(AppContextHolder.getContext(), PREF_NAME);
    }

    /**
     * 上次足迹的时候，搜到城市的个数
     */
    private static final String EXPLORE_CITY_NUM_KEY = "track_explore_city_num";

    /**
     * Per-account read: the key passes through appendUserKey, so the count returned depends on who
     * is logged in at call time. It is 0 for an account that never stored one.
     */
    public int getExploreCityNum() {
        return prefs.getInt(appendUserKey(EXPLORE_CITY_NUM_KEY), 0);
    }

    public void setExploreCityNum(int cityNum) {
        prefs.putInt(appendUserKey(EXPLORE_CITY_NUM_KEY), cityNum);
    }

    /**
     * 上次足迹的时候，搜到省份的个数
     */
    private static final String EXPLORE_PROV_NUM_KEY = "track_explore_prov_num";

    public int getExploreProvNum() {
        return prefs.getInt(appendUserKey(EXPLORE_PROV_NUM_KEY), 0);
    }

    public void setExploreProvNum(int provNum) {
        prefs.putInt(appendUserKey(EXPLORE_PROV_NUM_KEY), provNum);
    }

    /**
     * 足迹从西到东跨越距离
     *
     */
    private static final String EXPLORE_WEST_TO_EAST_DIS_KEY = "track_explore_west_to_east_dis";

    /**
     * Distances are kept as the strings given, with an empty string as the unset default; nothing
     * here parses or checks them.
     */
    public String getWestToEastDis() {
        return prefs.getString(appendUserKey(EXPLORE_WEST_TO_EAST_DIS_KEY), "");
    }

    public void setWestToEastDis(String disAcrossWestToEast) {
        prefs.putString(appendUserKey(EXPLORE_WEST_TO_EAST_DIS_KEY), disAcrossWestToEast);
    }

    /**
     * 足迹从南到北跨越距离
     *
     */
    private static final String EXPLORE_NORTH_TO_SOUTH_DIS_KEY = "track_explore_north_to_south_dis";

    public String getNorthToSouthDis() {
        return prefs.getString(appendUserKey(EXPLORE_NORTH_TO_SOUTH_DIS_KEY), "");
    }

    public void setNorthToSouthDis(String disAcrossNorthToSouth) {
        prefs.putString(appendUserKey(EXPLORE_NORTH_TO_SOUTH_DIS_KEY), disAcrossNorthToSouth);
    }

    /**
     * 上次足迹的时候，搜到区县的个数
     */
    private static final String EXPLORE_DISTRICT_NUM_KEY = "track_explore_district_num";

    public int getExploreDistrictNum() {
        return prefs.getInt(appendUserKey(EXPLORE_DISTRICT_NUM_KEY), 0);
    }

    public void setExploreDistrictNum(int districtNum) {
        prefs.putInt(appendUserKey(EXPLORE_DISTRICT_NUM_KEY), districtNum);
    }

    private static final String PREF_NAME = "track_pref";
    /**
     * 记录用户是否是第一次同步
     */
    private static final String FIRST_SYNC_TIME_KEY = "track_first_sync_time";

    /**
     * Starts true, and clearFirstSync only ever writes false, so once cleared this stays false
     * unless the store itself is wiped.
     */
    public boolean isFirstSync() {
        return prefs.getBoolean(FIRST_SYNC_TIME_KEY, true);
    }

    public void clearFirstSync() {
        prefs.putBoolean(FIRST_SYNC_TIME_KEY, false);
    }

    /**
     * 记录用户未同步的数据量
     */
    private static final String DIRTY_DATA_COUNT_KEY = "track_dirty_data_count";

    public int getDirtyDataCount() {
        return prefs.getInt(DIRTY_DATA_COUNT_KEY, 0);
    }

    public void setDirtyDataCount(int dirtyDataNum) {
        prefs.putInt(DIRTY_DATA_COUNT_KEY, dirtyDataNum);
    }

    /**
     * 是否点击过导航结果页的拼车入口
     */
    private static final String NAVI_RES_CARPOOL_CLICKED_KEY = "track_navi_res_carpool_clicked";

    public boolean isNaviResCarpoolClicked() {
        return prefs.getBoolean(NAVI_RES_CARPOOL_CLICKED_KEY, false);
    }

    public void setNaviResCarpoolClicked(boolean clicked) {
        prefs.putBoolean(NAVI_RES_CARPOOL_CLICKED_KEY, clicked);
    }

    private static final String MODIFY_GUIDE_KEY = "track_modify_guide";

    public boolean isModifyGuide() {
        return prefs.getBoolean(MODIFY_GUIDE_KEY, false);
    }

    public void setModifyGuide(boolean hasGuided) {
        prefs.putBoolean(MODIFY_GUIDE_KEY, hasGuided);
    }

    //是否第一次进入v960版本
    private static final String FIRST_ENTER_V960_KEY = "track_is_first_enter_v960";

    public boolean isFirstEnterV960() {
        return prefs.getBoolean(FIRST_ENTER_V960_KEY, true);
    }

    public void setFirstEnterV960(boolean isFirst) {
        prefs.putBoolean(FIRST_ENTER_V960_KEY, isFirst);
    }

    private static final String RECORD_KEY = "track_record";

    /**
     * Defaults to true, so recording counts as on until setRecord(false) is called.
     */
    public boolean isRecord() {
        return prefs.getBoolean(RECORD_KEY, true);
    }

    /**
     * Writes the master flag, then the collection flags. True turns on the navigation-end,
     * locate-click, navigation and traffic flags, false turns them all off, and the auto-startup
     * flag is written false in both cases. The once-only startup flag is not touched. Single flags
     * can still be changed afterwards, so the master flag does not guarantee that the sub-flags
     * agree with it.
     */
    public void setRecord(boolean record) {
        prefs.putBoolean(RECORD_KEY, record);
        if (record) {
            // Goes through getInstance rather than this. Because the constructor is protected,
            // another instance could exist, but these writes always reach the shared one.
            getInstance().setAutoStartupLocCollect(false);
            getInstance().setNaviEndLocCollect(true);
            getInstance().setAutoLocateClickCollect(true);
            getInstance().setAutoNavigateCollect(true);
            getInstance().setAutoTrafficCollect(true);
        } else {
            getInstance().setAutoStartupLocCollect(false);
            getInstance().setNaviEndLocCollect(false);
            getInstance().setAutoLocateClickCollect(false);
            getInstance().setAutoNavigateCollect(false);
            getInstance().setAutoTrafficCollect(false);
        }
    }

    //自启动定位采集
    private static final String AUTO_STARTUP_LOC_COLLECT_KEY = "track_auto_startup_loc_collect";

    public boolean isAutoStartupLocCollect() {
        // The true default holds only until the first setRecord call, since that call stores false
        // here whatever its argument.
        return prefs.getBoolean(AUTO_STARTUP_LOC_COLLECT_KEY, true);
    }

    public void setAutoStartupLocCollect(boolean record) {
        prefs.putBoolean(AUTO_STARTUP_LOC_COLLECT_KEY, record);
    }

    //自启动单次定位采集
    private static final String AUTO_STARTUP_ONCE_LOC_COLLECT_KEY = "track_auto_startup_once_loc_collect";

    public boolean isAutoStartupOnceLocCollect() {
        return prefs.getBoolean(AUTO_STARTUP_ONCE_LOC_COLLECT_KEY, false);
    }

    public void setAutoStartupOnceLocCollect(boolean record) {
        prefs.putBoolean(AUTO_STARTUP_ONCE_LOC_COLLECT_KEY, record);
    }

    //地图一次定位打点
    private static final String AUTO_LOCATE_CLICK_COLLECT_KEY = "track_auto_locate_click_collect";

    public boolean isAutoLocateClickCollect() {
        return prefs.getBoolean(AUTO_LOCATE_CLICK_COLLECT_KEY, true);
    }

    public void setAutoLocateClickCollect(boolean record) {
        prefs.putBoolean(AUTO_LOCATE_CLICK_COLLECT_KEY, record);
    }

    //导航结束后定位打点
    private static final String NAVIEND_LOC_COLLECT_KEY = "track_naviend_loc_collect";

    public boolean isNaviEndLocCollect() {
        return prefs.getBoolean(NAVIEND_LOC_COLLECT_KEY, true);
    }

    public void setNaviEndLocCollect(boolean record) {
        prefs.putBoolean(NAVIEND_LOC_COLLECT_KEY, record);
    }

    //导航打点
    private static final String AUTO_NAVIGATE_COLLECT_KEY = "track_auto_navigate_collect";

    public boolean isAutoNavigateCollect() {
        return prefs.getBoolean(AUTO_NAVIGATE_COLLECT_KEY, true);
    }

    public void setAutoNavigateCollect(boolean record) {
        prefs.putBoolean(AUTO_NAVIGATE_COLLECT_KEY, record);
    }

    //公交打点
    private static final String AUTO_TRAFFIC_COLLECT_KEY = "track_auto_traffic_collect";

    public boolean isAutoTrafficCollect() {
        return prefs.getBoolean(AUTO_TRAFFIC_COLLECT_KEY, true);
    }

    public void setAutoTrafficCollect(boolean record) {
        prefs.putBoolean(AUTO_TRAFFIC_COLLECT_KEY, record);
    }

    /**
     * 是否允许显示后台动态通知,默认为false
     */
    private static final String RECORD_NOTIFY_KEY = "track_record_notify";

    public void setRecordNotify(boolean record) {
        prefs.putBoolean(RECORD_NOTIFY_KEY, record);
    }

    /**
     * Defaults to false, as does isAutoSync below.
     */
    public boolean isRecordNotify() {
        return prefs.getBoolean(RECORD_NOTIFY_KEY, false);
    }

    private static final String AUTO_SYNC_KEY = "track_auto_sync";

    public boolean isAutoSync() {
        return prefs.getBoolean(AUTO_SYNC_KEY, false);
    }

    public void setAutoSync(boolean autoSync) {
        prefs.putBoolean(AUTO_SYNC_KEY, autoSync);
    }

    private static final String LAST_SYNC_TIME_KEY = "track_last_sync_time";
    /**
     * 最后成功同步的时间
     */
    public long getLastSyncTime() {
        // 0 means no successful sync has been stored yet. The time unit is whatever the caller
        // passed to setLastSyncTime.
        return prefs.getLong(LAST_SYNC_TIME_KEY, 0L);
    }

    /**
     * 记录最后成功同步的时间
     */
    public void setLastSyncTime(long time) {
        prefs.putLong(LAST_SYNC_TIME_KEY, time);
    }
    private static final String EXIT_TIME_KEY = "track_exit_time";

    /**
     * 退出时记录的时间
     */
    public long getExitTime() {
        return prefs.getLong(EXIT_TIME_KEY, 0L);
    }

    public void setExitTime(long time) {
        prefs.putLong(EXIT_TIME_KEY, time);
    }

    /**
     * 足迹条目数
     */
    private static final String ITEM_COUNT_KEY = "track_item_count";

    public int getItemCount() {
        return prefs.getInt(ITEM_COUNT_KEY, 0);
    }

    public void setItemCount(int item) {
        prefs.putInt(ITEM_COUNT_KEY, item);
    }
    /**
     * 记录调起来源
     */
    private static final String INVOKE_SOURCE_KEY = "track_invoke_source";

    /**
     * Shared with saveCustomTrack, which overwrites this same key with its invokeSource argument.
     */
    public String getInvokeSource() {
        return prefs.getString(INVOKE_SOURCE_KEY, "");
    }

    public void setInvokeSource(String entrance) {
        prefs.putString(INVOKE_SOURCE_KEY, entrance);
    }

    private static final String CUSTOM_GUID_KEY = "track_custom_guid";

    public String getCustomGuid() {
        return prefs.getString(CUSTOM_GUID_KEY, "");
    }

    public void setCustomGuid(String guid) {
        prefs.putString(CUSTOM_GUID_KEY, guid);
    }

    private static final String CUSTOM_DISTANCE_KEY = "track_custom_distance";

    public long getCustomDistance() {
        return prefs.getLong(CUSTOM_DISTANCE_KEY, 0L);
    }

    public void setCustomDistance(long distance) {
        prefs.putLong(CUSTOM_DISTANCE_KEY, distance);
    }

    private static final String CUSTOM_CTIME_KEY = "track_custom_ctime";

    public long getCustomCtime() {
        return prefs.getLong(CUSTOM_CTIME_KEY, 0L);
    }

    public void setCustomCtime(long ctime) {
        prefs.putLong(CUSTOM_CTIME_KEY, ctime);
    }

    private static final String CUSTOM_CURRENT_TIME_KEY = "track_custom_current_time";

    public long getCustomCurrentTime() {
        return prefs.getLong(CUSTOM_CURRENT_TIME_KEY, 0L);
    }

    public void setCustomCurrentTime(long time) {
        prefs.putLong(CUSTOM_CURRENT_TIME_KEY, time);
    }

    private static final String CUSTOM_MAX_SPEED_KM_KEY = "track_custom_max_speed_km";

    public float getCustomMaxSpeedKm() {
        return prefs.getFloat(CUSTOM_MAX_SPEED_KM_KEY, 0f);
    }

    public void setCustomMaxSpeedKm(float maxSpeed) {
        prefs.putFloat(CUSTOM_MAX_SPEED_KM_KEY, maxSpeed);
    }

    /**
     * 保存自定义轨迹返回的信息
     */
    public void saveCustomTrack(String guid, double distance, long ctime, long time, float maxspeed,
                                String invokeSource) {
        // Overwrites all six custom-track keys in one go, so only the most recent result is kept.
        // distance is cast to long, dropping the fraction toward zero, so 1234.9 is stored as
        // 1234. The time argument goes to the current-time key, and ctime goes to its own key.
        getInstance().setCustomGuid(guid);
        getInstance().setCustomDistance((long) distance);
        getInstance().setCustomCtime(ctime);
        getInstance().setCustomMaxSpeedKm(maxspeed);
        getInstance().setCustomCurrentTime(time);
        getInstance().setInvokeSource(invokeSource);
    }

    /**
     * 根据自定义足迹统计字段，保存信息
     */
    public void saveExploreStats(String disAcrossWestToEast, String disAcrossNorthToSouth, int districtNum) {
        // Writes only the two distances and the district count; the city and province counts keep
        // their earlier values. All three keys are per-account.
        getInstance().setWestToEastDis(disAcrossWestToEast);
        getInstance().setNorthToSouthDis(disAcrossNorthToSouth);
        getInstance().setExploreDistrictNum(districtNum);
    }

    /**
     * 清除足迹统计字段
     */
    public void clearExploreStats() {
        // Resets the five explore keys to the getter defaults, 0 and the empty string. Because the
        // keys are per-account, this clears only the statistics for the current account, or for
        // the logged-out suffix.
        getInstance().setExploreCityNum(0);
        getInstance().setExploreProvNum(0);
        getInstance().setWestToEastDis("");
        getInstance().setNorthToSouthDis("");
        getInstance().setExploreDistrictNum(0);
    }

    public void saveOperationActivity(String id) {
        // The key constant is declared below this method; it is inlined as a compile-time
        // constant, so the order is harmless.
        prefs.putString(OPERATION_ACTIVITY_KEY, id);
    }

    public String getOperationActivity() {
        return prefs.getString(OPERATION_ACTIVITY_KEY, "");
    }

    private static final String OPERATION_ACTIVITY_KEY = "track_operation_activity";

    // 已登录时按账号区分key，否则使用统一后缀
    private String appendUserKey(final String key) {
        String newKey;
        // When logged in with a non-empty getBduss value, appends an underscore and the MD5 string
        // of that value; otherwise appends _no_uid. For example, track_explore_city_num becomes
        // track_explore_city_num_no_uid when logged out. Values stored while logged in are
        // therefore not read after logout, and the suffix is recomputed on every call.
        if (AccountManager2.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager2.getInstance().getBduss())) {
            newKey = key + "_" + MD5.getMD5String(AccountManager2.getInstance().getBduss());
        } else {
            newKey = key + "_" + "no_uid";
        }
        return newKey;
    }

    // 列表页修改提示
    private static final String MODIFY_TIP_SHOWN_KEY = "track_modify_tip_shown";

    /** Whether the list page's edit hint was shown once already. */
    public boolean isModifyTipShown() {
        return prefs.getBoolean(MODIFY_TIP_SHOWN_KEY, false);
    }

    public void setModifyTipShown(boolean shown) {
        prefs.putBoolean(MODIFY_TIP_SHOWN_KEY, shown);
    }
}
