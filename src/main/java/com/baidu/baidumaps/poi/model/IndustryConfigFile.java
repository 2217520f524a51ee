/*
 * Parses configuration text into a version number, a "data" JSON object and the MD5 of the whole
 * text. parse returns null for empty input, invalid JSON, a negative version, a missing data
 * object or an empty hash, so callers only get complete instances. A missing "ver" reads as 0 and
 * is accepted.
 */
package com.baidu.baidumaps.poi.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;

import org.json.JSONObject;

public class IndustryConfigFile {
    private static final String TAG = "CommentIndustryFile";
    int version;
    JSONObject data;
    String md5;

    private IndustryConfigFile() {
    }

    public static IndustryConfigFile parse(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            IndustryConfigFile file = new IndustryConfigFile();
            file.md5 = MD5.getMD5String(str);
            JSONObject root = new JSONObject(str);
            file.version = root.optInt("ver");
            file.data = root.optJSONObject("data");
            if (file.version < 0 || file.data == null || TextUtils.isEmpty(file.md5)) {
                return null;
            }
            return file;
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
            return null;
        }
    }
}
