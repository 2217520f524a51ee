package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * A start, end or via point of a route request. The type follows what was set last: a location,
 * a keyword or a POI uid.
 */
public class RouteNodeInfo {
    private RouteNodeType type = RouteNodeType.KEYWORD;
    private Point location;
    private String keyword;
    private String uid;
    private String city;
    private int cityId;
    private String floorID;
    private String buildingID;
    private String sug;

    public RouteNodeInfo() {
    }

    /** The node as JSON text: type, and keyword, uid, location ("x,y") and floor data as set. */
    public String toQuery() {
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            o.put("type", type.getNativeValue());
            if (keyword != null) {
                o.put("keyword", keyword);
            }
            if (uid != null) {
                o.put("uid", uid);
            }
            if (location != null) {
                o.put("xy", location.toQuery());
            }
            if (city != null) {
                o.put("c", city);
            }
            if (buildingID != null) {
                o.put("bid", buildingID);
            }
            if (floorID != null) {
                o.put("floor", floorID);
            }
        } catch (org.json.JSONException ignored) {
        }
        return o.toString();
    }

    public RouteNodeType getType() {
        return type;
    }

    public void setType(RouteNodeType type) {
        this.type = type;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
        if (location != null) {
            type = RouteNodeType.LOCATION;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (keyword != null) {
            type = RouteNodeType.KEYWORD;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getFloorID() {
        return floorID;
    }

    public void setFloorID(String floorID) {
        this.floorID = floorID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getSug() {
        return sug;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }
}
