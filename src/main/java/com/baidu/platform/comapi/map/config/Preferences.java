package com.baidu.platform.comapi.map.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Key/value settings kept in a SharedPreferences file ("baidu_map_preferences" unless named). */
public class Preferences {
    private static final String DEFAULT_NAME = "baidu_map_preferences";
    private final SharedPreferences sp;

    private Preferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public static Preferences build(Context context) {
        return build(context, DEFAULT_NAME);
    }

    public static Preferences build(Context context, String name) {
        return new Preferences(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public int getInteger(String key, int def) {
        return sp.getInt(key, def);
    }

    public float getFloat(String key, float def) {
        return sp.getFloat(key, def);
    }

    public boolean putFloat(String key, float v) {
        return sp.edit().putFloat(key, v).commit();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public JSONObject getJSON(String key) {
        String s = sp.getString(key, null);
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean putBoolean(String key, boolean v) {
        return sp.edit().putBoolean(key, v).commit();
    }

    public boolean putInt(String key, int v) {
        return sp.edit().putInt(key, v).commit();
    }

    public boolean putLong(String key, long v) {
        return sp.edit().putLong(key, v).commit();
    }

    public boolean putString(String key, String v) {
        return sp.edit().putString(key, v).commit();
    }

    public boolean putJSON(String key, JSONObject v) {
        return sp.edit().putString(key, v == null ? null : v.toString()).commit();
    }

    public boolean removeKey(String key) {
        return sp.edit().remove(key).commit();
    }
}
