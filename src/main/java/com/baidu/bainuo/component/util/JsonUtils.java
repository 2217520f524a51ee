package com.baidu.bainuo.component.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * 从JSON对象中安全读取字段，字段不存在或类型不符时返回默认值
 */
public class JsonUtils {

    public static JsonBuilder2 create() {
        return new JsonBuilder2();
    }

    public static class JsonBuilder2 extends JsonBuilderFactory.JsonBuilder2 {
    }

    public static String getString(JsonObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JsonObject json, String key, String def) {
        if (json == null || key == null) {
            return def;
        }
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (Exception ex) {
            return def;
        }
    }

    public static int getInt(JsonObject json, String key, int def) {
        if (json == null || key == null) {
            return def;
        }
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.getAsInt();
        } catch (Exception ex) {
            return def;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || key == null || !json.has(key)) {
            return def;
        }
        return json.optInt(key, def);
    }
}
