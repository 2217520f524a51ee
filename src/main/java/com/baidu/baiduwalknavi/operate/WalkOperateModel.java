package com.baidu.baiduwalknavi.operate;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.wnplatform.operate.BaseWalkOperateInnerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The campaign points along the walked route, as the campaign POI service answers them.
 */
public class WalkOperateModel {
    private String activityKey = "";
    private final ArrayList<BaseWalkOperateInnerModel> innerModels = new ArrayList<BaseWalkOperateInnerModel>();

    /**
     * Reads {"activity_key":..., "points":[{"x":..,"y":..,"url":..}, ...]}; bad JSON leaves the
     * model empty.
     */
    public void parse(String json) {
        innerModels.clear();
        if (json == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            activityKey = obj.optString("activity_key", "");
            JSONArray points = obj.optJSONArray("points");
            if (points == null) {
                return;
            }
            for (int i = 0; i < points.length(); i++) {
                JSONObject p = points.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                BaseWalkOperateInnerModel model = new BaseWalkOperateInnerModel();
                model.setPt(new Point(p.optDouble("x", 0), p.optDouble("y", 0)));
                model.setContentUrl(p.optString("url", ""));
                model.setClick(p.optInt("click", 0));
                innerModels.add(model);
            }
        } catch (JSONException e) {
            innerModels.clear();
        }
    }

    public String getActivityKey() {
        return activityKey;
    }

    public ArrayList<BaseWalkOperateInnerModel> getOperateInfo() {
        return innerModels;
    }

    public ArrayList<BaseWalkOperateInnerModel> getInnerModels() {
        return innerModels;
    }
}
