package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/** A favourite place, with what the account sync needs. */
public class FavSyncPoi extends FavSyncBean {
    public String poiId = "";
    public String poiName = "";
    public String extName = "";
    public String mExName = "";
    public String content = "";
    public Point pt;
    public String extGeoPtx = "";
    public String extGeoPty = "";
    public int cityid;
    public int poiType;
    public int poiStyle;
    public int type;
    public String buildingId = "";
    public String floorId = "";
    public boolean isDetail;
    public String poiJsonData = "";
    public String sourceid = "";

    public FavSyncPoi() {
    }

    public boolean hasPoiJsonData() {
        return !TextUtils.isEmpty(poiJsonData);
    }

    /** A place needs a name and a position. */
    public boolean isValidPoi() {
        return !TextUtils.isEmpty(poiName) && pt != null;
    }

    public JSONObject toJsonObject() {
        JSONObject o = new JSONObject();
        try {
            putCommon(o);
            o.put("uid", poiId);
            o.put("name", poiName);
            o.put("extname", extName);
            o.put("exname", mExName);
            o.put("content", content);
            if (pt != null) {
                o.put("x", pt.getDoubleX());
                o.put("y", pt.getDoubleY());
            }
            o.put("extgeoptx", extGeoPtx);
            o.put("extgeopty", extGeoPty);
            o.put("cityid", cityid);
            o.put("poitype", poiType);
            o.put("poistyle", poiStyle);
            o.put("type", type);
            o.put("bid", buildingId);
            o.put("floor", floorId);
            o.put("isdetail", isDetail);
            o.put("poijson", poiJsonData);
            o.put("sourceid", sourceid);
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** Reads a place written by {@link #toJsonObject()}; null when the text is not JSON. */
    public static FavSyncPoi createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            FavSyncPoi p = new FavSyncPoi();
            p.readCommon(o);
            p.poiId = o.optString("uid");
            p.poiName = o.optString("name");
            p.extName = o.optString("extname");
            p.mExName = o.optString("exname");
            p.content = o.optString("content");
            if (o.has("x") && o.has("y")) {
                p.pt = new Point(o.optDouble("x"), o.optDouble("y"));
            }
            p.extGeoPtx = o.optString("extgeoptx");
            p.extGeoPty = o.optString("extgeopty");
            p.cityid = o.optInt("cityid");
            p.poiType = o.optInt("poitype");
            p.poiStyle = o.optInt("poistyle");
            p.type = o.optInt("type");
            p.buildingId = o.optString("bid");
            p.floorId = o.optString("floor");
            p.isDetail = o.optBoolean("isdetail");
            p.poiJsonData = o.optString("poijson");
            p.sourceid = o.optString("sourceid");
            return p;
        } catch (JSONException e) {
            return null;
        }
    }
}
