/*
 * Keeps user-centre settings in one Preferences store named user_center_config, reached through a
 * lazily created singleton. Each setting pairs a key constant with a getter, which supplies a
 * default when the key is absent, and a setter that writes the value back. Signin time and name,
 * data-sync time and the four privacy flags prefix their key with the current account's BDUSS. So
 * each signed-in account has its own copy, and after a switch those getters fall back to defaults.
 * All other settings are shared by every account on the device.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

public class UserCenterPrefs {

    /**
     * The holder class is loaded on the first call, so the single instance and its store are
     * created then, once, under the JVM's class-initialisation guarantee.
     */
    public static UserCenterPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UserCenterPrefs() {
    }

    /**
     * Set by the field initialiser when the singleton is constructed; every method here reads and
     * writes through this one store.
     */
    private Preferences preferences = Preferences.build(AppContextHolder.getContext(), "user_center_config");

    /**
     * Compile-time constant returned by isEnabled; it is never written to or read from
     * preferences.
     */
    public static final boolean ENABLED = true;

    /**
     * Shared by all accounts; reads false until something has been written.
     */
    public static String myTrackRedIconKey = "my_track_red_icon_key";
    public void setMyTrackRedIcon(boolean set) {
        preferences.putBoolean(myTrackRedIconKey, set);
    }

    public boolean isMyTrackRedIcon() {
        return preferences.getBoolean(myTrackRedIconKey, false);
    }

    /**
     * The profile fields from here through the privilege icon use plain keys, and they are exactly
     * what clearSysUserInfo removes.
     */
    public static final String bduidKey = "bduid";

    public void setBduid(String bduid) {
        preferences.putString(bduidKey, bduid);
    }

    public String getBduid() {
        return preferences.getString(bduidKey, "");
    }

    public static final String sysLevelKey = "user_sys_lv";

    public void setSysLevel(int lv) {
        preferences.putInt(sysLevelKey, lv);
    }

    /**
     * Defaults to level 1, not 0, when nothing is stored or after clearSysUserInfo.
     */
    public int getSysLevel() {
        return preferences.getInt(sysLevelKey, 1);
    }

    public static final String sysExpKey = "user_sys_exp";

    public void setSysExp(int exp) {
        preferences.putInt(sysExpKey, exp);
    }

    public static final String sysLandlordKey = "user_sys_landlord";

    public void setSysLandlord(int isLandlord) {
        preferences.putInt(sysLandlordKey, isLandlord);
    }

    /**
     * Kept as an int flag; 0 is returned when absent.
     */
    public int getSysLandlord() {
        return preferences.getInt(sysLandlordKey, 0);
    }

    public static final String sysPrivilegeIconKey = "user_sys_privilege_icon";

    public String getSysPrivilegeIcon() {
        return preferences.getString(sysPrivilegeIconKey, "");
    }

    public void setSysPrivilegeIcon(String icon) {
        preferences.putString(sysPrivilegeIconKey, icon);
    }

    public int getSysExp() {
        return preferences.getInt(sysExpKey, 0);
    }

    public static final String sysSigninTimeKey = "user_sys_signin_tm";

    public void setSysSigninTime(long tm) {
        // The key is the BDUSS followed by user_sys_signin_tm, so it resolves against whichever
        // account is signed in at the time of the call. A value written under one account can't be
        // seen after switching.
        preferences.putLong(AccountManager2.getInstance().getBduss() + sysSigninTimeKey, tm);
    }

    public long getSysSigninTime() {
        // Returns 0 when this account has no stored signin time; passed to isSameDay, 0 formats as
        // an epoch-era date, so it never counts as today.
        return preferences.getLong(AccountManager2.getInstance().getBduss() + sysSigninTimeKey, 0);
    }

    /**
     * Used by setSysDataSyncTime and getSysDataSyncTime further down, which also prefix it with
     * the BDUSS.
     */
    public static final String sysDataSyncTimeKey = "user_sys_data_sync_tm";

    public static final String sysSigninNameKey = "user_sys_signin_name";

    public void setSysSigninName(String name) {
        preferences.putString(AccountManager2.getInstance().getBduss() + sysSigninNameKey, name);
    }

    public String getSysSigninName() {
        return preferences.getString(AccountManager2.getInstance().getBduss() + sysSigninNameKey, "");
    }

    public static final String sysNewKey = "user_sys_new";

    /**
     * Removes only the five unprefixed profile keys. Per-account signin, sync and privacy entries
     * and all other settings remain. Afterwards the getters return their defaults: level 1, exp 0,
     * landlord 0, and empty bduid and icon.
     */
    public void clearSysUserInfo() {
        preferences.removeKey(bduidKey);
        preferences.removeKey(sysExpKey);
        preferences.removeKey(sysLevelKey);
        preferences.removeKey(sysLandlordKey);
        preferences.removeKey(sysPrivilegeIconKey);
    }

    //隐私保护设置 ： 显示爱车图标
    public static final String privacyCarIconKey = "user_privacy_car_icon";

    /**
     * All four privacy flags are stored per account and default to true, so for a new account each
     * one reads as shown until it is set to false.
     */
    public void setPrivacyCarIcon(boolean isOpen) {
        preferences.putBoolean(AccountManager2.getInstance().getBduss() + privacyCarIconKey, isOpen);
    }

    public boolean isPrivacyCarIcon() {
        return preferences.getBoolean(AccountManager2.getInstance().getBduss() + privacyCarIconKey, true);
    }

    //隐私保护设置 ： 显示城市
    public static final String privacyCityKey = "user_privacy_city";

    public void setPrivacyCity(boolean isOpen) {
        preferences.putBoolean(AccountManager2.getInstance().getBduss() + privacyCityKey, isOpen);
    }

    public boolean isPrivacyCity() {
        return preferences.getBoolean(AccountManager2.getInstance().getBduss() + privacyCityKey, true);
    }

    //隐私保护设置 ： 显示区域
    public static final String privacyAreaKey = "user_privacy_area";

    public void setPrivacyArea(boolean isOpen) {
        preferences.putBoolean(AccountManager2.getInstance().getBduss() + privacyAreaKey, isOpen);
    }

    public boolean isPrivacyArea() {
        return preferences.getBoolean(AccountManager2.getInstance().getBduss() + privacyAreaKey, true);
    }

    //隐私保护设置 ： 签到提示
    public static final String privacySigninHintKey = "user_privacy_signin_hint";

    public void setPrivacySigninHint(boolean isOpen) {
        preferences.putBoolean(AccountManager2.getInstance().getBduss() + privacySigninHintKey, isOpen);
    }

    public boolean isPrivacySigninHint() {
        return preferences.getBoolean(AccountManager2.getInstance().getBduss() + privacySigninHintKey, true);
    }

    /**
     * Prefixed with the BDUSS like the signin entries, so each account keeps its own last sync
     * time; 0 when none is stored.
     */
    public void setSysDataSyncTime(long tm) {
        preferences.putLong(AccountManager2.getInstance().getBduss() + sysDataSyncTimeKey, tm);
    }

    public long getSysDataSyncTime() {
        return preferences.getLong(AccountManager2.getInstance().getBduss() + sysDataSyncTimeKey, 0);
    }

    /**
     * Writes under a caller-chosen key with no prefix into the same store, so a key equal to one
     * of the constants here overwrites that setting; returns whatever Preferences.putString
     * returns.
     */
    public boolean saveValue(String key, String url) {
        return preferences.putString(key, url);
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getValue(String key) {
        return preferences.getString(key, "");
    }


    /**
     * The two display switches have different defaults: schedule tools reads false when unset,
     * theme change reads true.
     */
    private static final String scheduleToolsKey = "sche_tools_key";

    private static final String changeThemeKey = "change_theme_key";

    public boolean isScheduleToolsEnabled() {
        return preferences.getBoolean(scheduleToolsKey, false);
    }

    //换皮肤
    public boolean isChangeThemeEnabled() { return preferences.getBoolean(changeThemeKey, true); }


    public boolean setScheduleToolsEnabled(boolean isShow) {
        return preferences.putBoolean(scheduleToolsKey, isShow);
    }

    public boolean setChangeThemeEnabled(boolean isShow) {
        return preferences.putBoolean(changeThemeKey, isShow);
    }

    //行程通上次请求时间
    private static final String bmtaLastRequestTimeKey = "user_bmta_last_request_time";

    /**
     * 0 when no request time has been saved.
     */
    public long getBmtaLastRequestTime() {
        return preferences.getLong(bmtaLastRequestTimeKey, 0);
    }

    public boolean setBmtaLastRequestTime(long time) {
        return preferences.putLong(bmtaLastRequestTimeKey, time);
    }

    //开启视频直播
    private static final String openLiveVideoKey = "open_live_video_key";

    public void setOpenLiveVideo(boolean open) {
        preferences.putBoolean(openLiveVideoKey, open);
    }

    /**
     * Reads false until setOpenLiveVideo(true) has been written.
     */
    public boolean isOpenLiveVideo() {
        return preferences.getBoolean(openLiveVideoKey, false);
    }

    private static final String bmtaAddTimeTypeKey = "user_bmta_add_time_type";

    /**
     * Kept as a long under its own key; the getter returns 0 when absent.
     */
    public boolean setBmtaAddTimeType(long time) {
        return preferences.putLong(bmtaAddTimeTypeKey, time);
    }

    public long getBmtaAddTimeType() {
        return preferences.getLong(bmtaAddTimeTypeKey, 0);
    }

    private static final String bmtaAddTripTypeKey = "user_bmta_add_trip_type";

    public boolean setBmtaAddTripType(long type) {
        return preferences.putLong(bmtaAddTripTypeKey, type);
    }

    /**
     * 0 when no trip type has been saved.
     */
    public long getBmtaAddTripType() {
        return preferences.getLong(bmtaAddTripTypeKey, 0);
    }

    private static final String flightTrainSubTripTypeKey = "flight_train_sub_trip_type";


    public boolean setFlightTrainSubTripType(long type) {
        return preferences.putLong(flightTrainSubTripTypeKey, type);
    }

    /**
     * Defaults to 2 when unset, unlike the other type getters here, which default to 0.
     */
    public long getFlightTrainSubTripType() {
        return preferences.getLong(flightTrainSubTripTypeKey, 2);
    }

    //行程通分享红点
    private static final String shouldRedTravelAssistantShareKey = "should_red_travelassistant_share";

    /**
     * Defaults to true, so the share red dot reads as on until false is written.
     */
    public boolean isShouldRedTravelAssistantShare() {
        return preferences.getBoolean(shouldRedTravelAssistantShareKey, true);
    }

    public void setShouldRedTravelAssistantShare(boolean flag) {
        preferences.putBoolean(shouldRedTravelAssistantShareKey, flag);
    }

    // 非行程通完成页弹窗
    private static final String notFromBmtaFinishDialogKey = "not_from_bmta_finish_dialog";

    /**
     * Also defaults to true when nothing has been stored.
     */
    public boolean isNotFromBmtaFinishDialog() {
        return preferences.getBoolean(notFromBmtaFinishDialogKey, true);
    }

    public void setNotFromBmtaFinishDialog(boolean flag) {
        preferences.putBoolean(notFromBmtaFinishDialogKey, flag);
    }

    //行程通短信读取最大次数
    private static final String bmtaSmsReadMaxCountKey = "user_bmta_sms_read_max_count";

    public boolean setBmtaSmsReadMaxCount(int count) {
        return preferences.putInt(bmtaSmsReadMaxCountKey, count);
    }

    /**
     * Defaults to 10 when no maximum has been saved.
     */
    public int getBmtaSmsReadMaxCount() {
        return preferences.getInt(bmtaSmsReadMaxCountKey, 10);
    }

    //行程通短信校验弹框
    private static final String bmtaSmsCheckPopKey = "user_bmta_sms_check_pop";

    /**
     * The SMS and calendar popup and permission flags all read false until explicitly set.
     */
    public boolean setBmtaSmsCheckPop(boolean pop) {
        return preferences.putBoolean(bmtaSmsCheckPopKey, pop);
    }

    public boolean isBmtaSmsCheckPop() {
        return preferences.getBoolean(bmtaSmsCheckPopKey, false);
    }

    //行程通短信授权权限
    private static final String bmtaSmsPermissionKey = "user_bmta_sms_permission";

    public boolean setBmtaSmsPermission(boolean permission) {
        return preferences.putBoolean(bmtaSmsPermissionKey, permission);
    }

    public boolean isBmtaSmsPermission() {
        return preferences.getBoolean(bmtaSmsPermissionKey, false);
    }

    //行程通短信上次读取时间
    private static final String bmtaSmsReadLastTimeKey = "user_bmta_sms_read_last_time";

    public boolean setBmtaSmsReadLastTime(long time) {
        return preferences.putLong(bmtaSmsReadLastTimeKey, time);
    }

    /**
     * 0 means no SMS read time has been recorded.
     */
    public long getBmtaSmsReadLastTime() {
        return preferences.getLong(bmtaSmsReadLastTimeKey, 0);
    }

    //行程通日历校验弹框
    private static final String bmtaCalendarCheckPopKey = "user_bmta_calendar_check_pop";

    public boolean setBmtaCalendarCheckPop(boolean pop) {
        return preferences.putBoolean(bmtaCalendarCheckPopKey, pop);
    }

    public boolean isBmtaCalendarCheckPop() {
        return preferences.getBoolean(bmtaCalendarCheckPopKey, false);
    }

    //行程通日历授权权限
    private static final String bmtaCalendarPermissionKey = "user_bmta_calendar_permission";

    public boolean setBmtaCalendarPermission(boolean permission) {
        return preferences.putBoolean(bmtaCalendarPermissionKey, permission);
    }

    public boolean isBmtaCalendarPermission() {
        return preferences.getBoolean(bmtaCalendarPermissionKey, false);
    }

    //行程通日历上次读取时间
    private static final String calendarReadLastTimeKey = "user_bmta_calendar_read_last_time";

    public boolean setBmtaCalendarReadLastTime(long time) {
        return preferences.putLong(calendarReadLastTimeKey, time);
    }

    public long getBmtaCalendarReadLastTime() {
        // 0 means no calendar read time has been recorded.
        return preferences.getLong(calendarReadLastTimeKey, 0);
    }

    //记录上次出行首页选择的卡片
    private static final String goOutTabSelectedKey = "user_goout_tab_selected";
    public boolean setGoOutTabSelected(int type) {
        return preferences.putInt(goOutTabSelectedKey, type);
    }

    /**
     * 0 when no tab has been recorded.
     */
    public int getGoOutTabSelected() {
        return preferences.getInt(goOutTabSelectedKey, 0);
    }

    /**
     * Holds the instance, so it is created only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        static final UserCenterPrefs INSTANCE = new UserCenterPrefs();
    }

    /** Whether the user-centre features are on. */
    public boolean isEnabled() {
        return ENABLED;
    }
}
