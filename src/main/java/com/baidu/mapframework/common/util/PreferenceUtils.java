package com.baidu.mapframework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in a named SharedPreferences file.
 */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    public PreferenceUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The value of key, "" when unset.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
