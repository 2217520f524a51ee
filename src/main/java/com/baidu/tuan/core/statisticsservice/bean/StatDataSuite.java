package com.baidu.tuan.core.statisticsservice.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一批统计数据及其公共的设备与应用信息，整体作为一次上传的 logdata
 */
public class StatDataSuite {
    public String terminal;
    public String sw;
    public String sh;
    public String sdpi;
    public String device;
    public String channel;
    public String log_version;
    public String app_version;
    public String appname;
    public String os;
    public final List<StatData> data = new ArrayList<StatData>();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("terminal", terminal);
        json.putOpt("sw", sw);
        json.putOpt("sh", sh);
        json.putOpt("sdpi", sdpi);
        json.putOpt("device", device);
        json.putOpt("channel", channel);
        json.putOpt("log_version", log_version);
        json.putOpt("app_version", app_version);
        json.putOpt("appname", appname);
        json.putOpt("os", os);
        JSONArray array = new JSONArray();
        for (StatData item : data) {
            array.put(item.toJson());
        }
        json.put("data", array);
        return json;
    }
}
