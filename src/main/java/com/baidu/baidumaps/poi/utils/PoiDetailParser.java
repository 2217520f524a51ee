/*
 * Turns a JSON object into a PoiStateHolder whose PoiDetailInfo and place name come from the
 * fields under its "param" key. Keys that are absent leave their fields at their defaults.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON POI详情数据。
 *
 */
public class PoiDetailParser {

    /**
     * A holder with an empty PoiDetailInfo comes back even when "param" is missing, so the result
     * is never null. A key that is present but cannot be read as the requested type makes the
     * JSONObject getter throw JSONException.
     */
    public PoiStateHolder parse(JSONObject json) throws JSONException {
        PoiStateHolder poiStateHolder = new PoiStateHolder();
        poiStateHolder.setPoi(new PoiDetailInfo());
        if (json.has("param")) {
            JSONObject param = json.getJSONObject("param");
            if (param.has("poi_id")) {
                poiStateHolder.poiDetailInfo.uid = param.getString("poi_id");
            }
            if (param.has("poi_city_id")) {
                poiStateHolder.poiDetailInfo.cityId = param.getInt("poi_city_id");
            }
            // A missing coordinate defaults to 0, so geo is set whenever "param" exists; only
            // poi_loc_x of 120 gives Point(120, 0).
            int x = 0;
            int y = 0;
            if (param.has("poi_loc_x")) {
                x = param.getInt("poi_loc_x");
            }
            if (param.has("poi_loc_y")) {
                y = param.getInt("poi_loc_y");
            }
            poiStateHolder.poiDetailInfo.geo = new Point(x, y);
            if (param.has("poi_address")) {
                poiStateHolder.poiDetailInfo.addr = param.getString("poi_address");
            }
            if (param.has("poi_name")) {
                poiStateHolder.poiDetailInfo.name = param.getString("poi_name");
            }
            if (param.has("poi_tel")) {
                poiStateHolder.poiDetailInfo.tel = param.getString("poi_tel");
            }
            if (param.has("poi_place_name")) {
                poiStateHolder.placeName = param.getString("poi_place_name");
            }
        }
        return poiStateHolder;
    }
}
