package com.baidu.tuan.core.statisticsservice.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条统计数据
 */
public class StatData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 0 耗时事件，1 普通事件 */
    public int type;
    public String actionID;
    public String actionExt;
    public String category;
    public String targetCity;
    public String bduss;
    public String uid;
    public String stoken;
    public String cuid;
    public String uuid;
    public String network;
    public String timestamp;
    public Map note;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.putOpt("actionID", actionID);
        json.putOpt("actionExt", actionExt);
        json.putOpt("category", category);
        json.putOpt("targetCity", targetCity);
        json.putOpt("bduss", bduss);
        json.putOpt("uid", uid);
        json.putOpt("stoken", stoken);
        json.putOpt("cuid", cuid);
        json.putOpt("uuid", uuid);
        json.putOpt("network", network);
        json.putOpt("timestamp", timestamp);
        if (note != null) {
            json.put("note", new JSONObject(note));
        }
        return json;
    }
}
