package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of the route search history: start, optional via point and end. */
public class RouteHistoryInfo {
    public FavNode startNode;
    public FavNode throughNode;
    public FavNode endNode;
    public int pathType;
    public int curCityId;
    public String addTimesec = "";

    public RouteHistoryInfo() {
    }

    /** The history key: "start|via|end" by names. */
    public String generateKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(startNode == null ? "" : startNode.name);
        if (throughNode != null) {
            sb.append('|').append(throughNode.name);
        }
        sb.append('|').append(endNode == null ? "" : endNode.name);
        return sb.toString();
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        if (startNode != null) {
            o.put("start", startNode.toJson());
        }
        if (throughNode != null) {
            o.put("through", throughNode.toJson());
        }
        if (endNode != null) {
            o.put("end", endNode.toJson());
        }
        o.put("pathtype", pathType);
        o.put("citycode", curCityId);
        o.put("addtimesec", addTimesec);
        return o;
    }

    static RouteHistoryInfo fromJson(JSONObject o) {
        RouteHistoryInfo r = new RouteHistoryInfo();
        r.startNode = FavNode.getFavNode(o.optJSONObject("start"));
        r.throughNode = FavNode.getFavNode(o.optJSONObject("through"));
        r.endNode = FavNode.getFavNode(o.optJSONObject("end"));
        r.pathType = o.optInt("pathtype");
        r.curCityId = o.optInt("citycode");
        r.addTimesec = o.optString("addtimesec");
        return r;
    }
}
