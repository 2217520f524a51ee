package com.baidu.platform.comapi.util.setting;

/** The same map settings as util.settings.MapSettings, with the theme mode. */
public class MapSettings extends com.baidu.platform.comapi.util.settings.MapSettings {
    private static final MapSettings INSTANCE = new MapSettings();

    public static MapSettings getInstance() {
        return INSTANCE;
    }

    /** Theme mode: 0 follows the time of day, 1 day, 2 night. */
    public int getThemeMode() {
        return getInt("theme_mode", 0);
    }

    public void setThemeMode(int mode) {
        putInt("theme_mode", mode);
    }
}
