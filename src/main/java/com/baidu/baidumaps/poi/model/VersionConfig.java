/*
 * Reads a version number, URL and md5 string from JSON into a config entry, or returns null if any
 * of them is unusable.
 */
package com.baidu.baidumaps.poi.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 配置的版本
 */
public final class VersionConfig {
    public int version;
    public String md5;
    public String url;

    public static VersionConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VersionConfig result = new VersionConfig();
        result.version = jsonObject.optInt("ver");
        result.url = jsonObject.optString("url");
        result.md5 = jsonObject.optString("md5");
        // Missing keys become 0 or empty, so {"ver":2,"url":"u"} without md5 yields null.
        if (result.version <= 0 || TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.md5)) {
            return null;
        }
        return result;
    }
}
