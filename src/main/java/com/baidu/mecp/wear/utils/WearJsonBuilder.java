package com.baidu.mecp.wear.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复手表的JSON：{"type": 类型, "msg": 说明}
 */
public class WearJsonBuilder {

    public static String build(String type) {
        return build(type, "");
    }

    public static String build(String type, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            // 不会发生
        }
        return json.toString();
    }
}
