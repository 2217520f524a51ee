package com.baidu.baiduwalknavi.routebook.model;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One node of a route book: name, Mercator point, distance (m) and time (s) of the leg to it,
 * and extra information. Stored as {"name","x","y","distance","time","extra"}.
 */
public class RouteNodeModel {
    private String name;
    private Point geoPoint;
    private Integer distance;
    private Integer time;
    private JSONObject extraInfo;

    public static RouteNodeModel parseFromJson(JSONObject json) {
        RouteNodeModel model = new RouteNodeModel();
        if (json == null) {
            return model;
        }
        model.name = json.optString("name", "");
        if (json.has("x") && json.has("y")) {
            model.geoPoint = new Point(json.optDouble("x"), json.optDouble("y"));
        }
        model.distance = json.optInt("distance");
        model.time = json.optInt("time");
        model.extraInfo = json.optJSONObject("extra");
        return model;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            if (geoPoint != null) {
                json.put("x", geoPoint.getDoubleX());
                json.put("y", geoPoint.getDoubleY());
            }
            if (distance != null) {
                json.put("distance", distance.intValue());
            }
            if (time != null) {
                json.put("time", time.intValue());
            }
            if (extraInfo != null) {
                json.put("extra", extraInfo);
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(Point point) {
        geoPoint = point;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer meters) {
        distance = meters;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer seconds) {
        time = seconds;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extra) {
        extraInfo = extra;
    }
}
