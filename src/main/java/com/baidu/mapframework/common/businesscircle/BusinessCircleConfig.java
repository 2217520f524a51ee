package com.baidu.mapframework.common.businesscircle;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The business circles of each city, from the cloud data "business_circle":
 * {"<cityId>": [{"area": "...", "circles": ["...", ...]}, ...]}.
 */
public class BusinessCircleConfig {
    public static final String COMMAND = "business_circle";
    private static final String TAG = "BusinessCircleConfig";
    private static final BusinessCircleConfig INSTANCE = new BusinessCircleConfig();

    private BusinessCircleConfig() {
    }

    public static BusinessCircleConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The districts of cityId with their circles; empty when none are known.
     */
    public ArrayList<BusinessCircleModel> getData(int cityId) {
        ArrayList<BusinessCircleModel> result = new ArrayList<BusinessCircleModel>();
        try {
            JSONObject all = CloudController.getInstance().loadJson(COMMAND);
            JSONArray areas = all == null ? null : all.optJSONArray(String.valueOf(cityId));
            if (areas == null) {
                return result;
            }
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.optJSONObject(i);
                if (area == null) {
                    continue;
                }
                List<String> circles = new ArrayList<String>();
                JSONArray names = area.optJSONArray("circles");
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        circles.add(names.optString(j));
                    }
                }
                result.add(new BusinessCircleModel(area.optString("area"), circles));
            }
        } catch (JSONException e) {
            LogUtil2.e(TAG, "bad business circle data", e);
        }
        return result;
    }
}
