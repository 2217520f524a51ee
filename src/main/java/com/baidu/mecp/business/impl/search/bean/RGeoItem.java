package com.baidu.mecp.business.impl.search.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆地理编码结果：地址与经纬度
 */
public class RGeoItem {
    public String address;
    public double longitude;
    public double latitude;

    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            data.put("address", address);
            data.put("longitude", longitude);
            data.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
