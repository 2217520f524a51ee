package com.baidu.platform.comapi.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

/** App-wide flags kept in the "preference_store" preferences. */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = AppContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }
}
