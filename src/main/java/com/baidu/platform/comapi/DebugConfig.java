package com.baidu.platform.comapi;

import android.content.Context;
import android.content.SharedPreferences;

/** Debug switches, kept in the "debug_config" preferences. */
public class DebugConfig {
    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = AppContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences("debug_config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** Whether server requests use https (on unless switched off). */
    public boolean isHttpsScheme() {
        return getBoolean("https_scheme", true);
    }
}
