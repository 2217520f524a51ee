package com.baidu.baidumaps.common.config;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * Small app-wide settings kept on the device: the one-time "new" markers (red points) the user
 * has not seen yet, and the feature switches received with the cloud configuration (stored under
 * the same preference file; absent means off).
 */
public class CommonConfigManager {
    private static final String PREFS_NAME = "common_config";

    private static final String KEY_LIGHT_NAVI = "light_navi_flag";
    private static final String KEY_SCREENSHOT_RED_POINT = "screenshot_red_point";
    private static final String KEY_PREDICT_RED_POINT = "predict_red_point";
    private static final String KEY_NAVI_SETTING_RED_POINT = "navi_setting_red_point";
    private static final String KEY_VOICE_REPORT_NEW = "voice_report_new";

    private static final String KEY_MAP_OPTION = "map_option_enabled";
    private static final String KEY_ROUTE_OPTION = "route_option_enabled";
    private static final String KEY_PREDICT = "predict_enabled";
    private static final String KEY_CARLIFE = "carlife_switch";
    private static final String KEY_CARLIFE_ENTRY = "carlife_entry_switch";
    private static final String KEY_PRIMARY_CONFIG = "barrage_primary_config";
    private static final String KEY_SECONDARY_CONFIG = "barrage_secondary_config";
    private static final String KEY_PREDICT_RESULT = "barrage_predict_result";

    private static final CommonConfigManager INSTANCE = new CommonConfigManager();

    private Preferences preferences;

    public static CommonConfigManager getInstance() {
        return INSTANCE;
    }

    private CommonConfigManager() {
    }

    private synchronized Preferences prefs() {
        if (preferences == null && AppContextHolder.getAppContext() != null) {
            preferences = Preferences.build(AppContextHolder.getAppContext(), PREFS_NAME);
        }
        return preferences;
    }

    private boolean get(String key, boolean def) {
        Preferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        Preferences p = prefs();
        if (p != null) {
            p.putBoolean(key, value);
        }
    }

    // ---- one-time markers: shown until the user has seen the feature ----

    /** The light-navigation hint is still to be shown once. */
    public boolean getLightNaviFlag() {
        return get(KEY_LIGHT_NAVI, true);
    }

    public void setLightNaviFlag(boolean flag) {
        put(KEY_LIGHT_NAVI, flag);
    }

    public boolean isScreenshotRedPointVisible() {
        return get(KEY_SCREENSHOT_RED_POINT, true);
    }

    public void setScreenshotRedPointVisible(boolean visible) {
        put(KEY_SCREENSHOT_RED_POINT, visible);
    }

    public boolean shouldShowPredictRedPoint() {
        return get(KEY_PREDICT_RED_POINT, true);
    }

    public void setShowPredictRedPoint(boolean show) {
        put(KEY_PREDICT_RED_POINT, show);
    }

    public boolean shouldShowNaviSettingRedPoint() {
        return get(KEY_NAVI_SETTING_RED_POINT, true);
    }

    public void setShowNaviSettingRedPoint(boolean show) {
        put(KEY_NAVI_SETTING_RED_POINT, show);
    }

    public boolean isVoiceReportNew() {
        return get(KEY_VOICE_REPORT_NEW, true);
    }

    public void setVoiceReportNew(boolean isNew) {
        put(KEY_VOICE_REPORT_NEW, isNew);
    }

    // ---- switches from the cloud configuration ----

    public boolean isMapOptionEnabled() {
        return get(KEY_MAP_OPTION, false);
    }

    public boolean isRouteOptionEnabled() {
        return get(KEY_ROUTE_OPTION, false);
    }

    public boolean isPredictEnabled() {
        return get(KEY_PREDICT, false);
    }

    public boolean isCarlifeSwitchOn() {
        return get(KEY_CARLIFE, false);
    }

    public boolean isCarlifeEntrySwitchOn() {
        return get(KEY_CARLIFE_ENTRY, false);
    }

    public boolean hasPrimaryConfig() {
        return get(KEY_PRIMARY_CONFIG, false);
    }

    public boolean hasSecondaryConfig() {
        return get(KEY_SECONDARY_CONFIG, false);
    }

    public boolean hasPredictResult() {
        return get(KEY_PREDICT_RESULT, false);
    }
}
