package com.baidu.wnplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * The walk/bike navigation switches kept on this device (voice, 3D map, AR helper...).
 */
public class WNaviPreference {
    private static final String PREF_NAME = "walknavi_preference";

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public boolean contains(String key) {
        SharedPreferences sp = prefs();
        return sp != null && sp.contains(key);
    }

    public void release() {
    }
}
