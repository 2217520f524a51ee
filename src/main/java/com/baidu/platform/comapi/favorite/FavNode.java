package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/** A start, end or via point of a favourite route. */
public class FavNode {
    public int type;
    public String name = "";
    public String uId = "";
    public Point pt;
    public int cityId;
    public String buildingId = "";
    public String floor = "";

    public FavNode() {
    }

    /** Reads a node written by {@link #toJson()}; null for a null object. */
    public static FavNode getFavNode(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavNode n = new FavNode();
        n.type = o.optInt("type");
        n.name = o.optString("name");
        n.uId = o.optString("uid");
        n.cityId = o.optInt("cityid");
        n.buildingId = o.optString("bid");
        n.floor = o.optString("floor");
        if (o.has("x") && o.has("y")) {
            n.pt = new Point(o.optDouble("x"), o.optDouble("y"));
        }
        return n;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("name", name);
            o.put("uid", uId);
            o.put("cityid", cityId);
            o.put("bid", buildingId);
            o.put("floor", floor);
            if (pt != null) {
                o.put("x", pt.getDoubleX());
                o.put("y", pt.getDoubleY());
            }
        } catch (JSONException ignored) {
        }
        return o;
    }
}
