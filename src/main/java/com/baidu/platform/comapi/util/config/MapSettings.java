package com.baidu.platform.comapi.util.config;

import com.baidu.platform.comapi.util.prefs.PreferenceStore;

/** The same map settings as util.setting.MapSettings, with skin effects, red dots and tips. */
public class MapSettings extends com.baidu.platform.comapi.util.setting.MapSettings {
    private static final MapSettings INSTANCE = new MapSettings();

    public static MapSettings getInstance() {
        return INSTANCE;
    }

    public String getMapUrl() {
        return getString("map_mode_url", "");
    }

    /** Skin effect (snow, ...); -1 none. */
    public int getSkinEffect() {
        return getInt("skin_effect", -1);
    }

    public void setSkinEffect(int effect) {
        putInt("skin_effect", effect);
    }

    public void setThemeFlag(int flag) {
        putInt("theme_flag", flag);
    }

    public boolean isRedNodeVisible(Object materialId) {
        return getBoolean("red_node_visible_" + materialId, true);
    }

    public void setRedNodeVisible(Object materialId, boolean visible) {
        putBoolean("red_node_visible_" + materialId, visible);
    }

    /** A tip shows until the page that showed it turns its key off in the preference store. */
    public boolean isTipEnabled(Object tipType) {
        return PreferenceStore.getInstance().getBoolean(tipKey(tipType), true);
    }

    public static String tipKey(Object tipType) {
        return "tip_" + tipType;
    }
}
