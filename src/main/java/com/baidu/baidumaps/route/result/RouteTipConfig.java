/*
 * Holds one route tip's settings and converts them to and from a flat JSON object with short keys
 * such as showmaxcnt and stime. toJson writes every field. fromJson overwrites every field from
 * the parsed object, so keys missing from the input reset ints to 0 and strings to empty.
 */
package com.baidu.baidumaps.route.result;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteTipConfig {
    public static final String TIP_TYPE_REMIND = "route_tip_type_remind";   // 提醒
    public static final String TIP_TYPE_AREA = "route_tip_type_arear";   // 区域
    public static final String TIP_TYPE_NONE = "route_tip_type_none";   // 没
    public static final String TIP_TYPE_MORNING = "route_tip_type_morning";   // 早高峰
    public static final String TIP_TYPE_AFTERNOON = "route_tip_type_afternoon";   // 晚高峰

    public String tipType;
    public int enable;
    public int showMaxCount;
    public int showCount;
    public String tip;
    public int lastShown;
    public int startTime;
    public int endTime;

    /**
     * A JSONException is swallowed, so the keys added so far are still returned. A null tipType or
     * tip leaves that key out of the output.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("tiptype", tipType);
            object.put("enable", enable);
            object.put("showmaxcnt", showMaxCount);
            object.put("showcnt", showCount);
            object.put("tip", tip);
            object.put("last", lastShown);
            object.put("stime", startTime);
            object.put("etime", endTime);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    public void fromJson(String jsonStr) {
        // Null or empty input, and text that fails to parse, leave every field unchanged.
        if (jsonStr == null || jsonStr.equals("")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (object != null) {
                tipType = object.optString("tiptype");
                enable = object.optInt("enable");
                showMaxCount = object.optInt("showmaxcnt");
                showCount = object.optInt("showcnt");
                tip = object.optString("tip");
                lastShown = object.optInt("last");
                startTime = object.optInt("stime");
                endTime = object.optInt("etime");
            }
        } catch (JSONException e) {
        }
    }
}
