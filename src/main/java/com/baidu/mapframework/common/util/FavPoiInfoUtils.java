package com.baidu.mapframework.common.util;

import android.text.TextUtils;

import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a favourite place's detail (FavPoiInfo) to the stored favourite (FavSyncPoi) and to and
 * from the JSON kept in its poiJsonData.
 */
public class FavPoiInfoUtils {
    private static final String KEY_RESULT_TYPE = "result_type";
    private static final String KEY_PLACE_NAME = "place_name";
    private static final String KEY_PLACE_RATE = "place_rate";
    private static final String KEY_PLACE_PRICE = "place_price";
    private static final String KEY_TEL = "tel";
    private static final String KEY_COMMENT_NUM = "comment_num";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_JSON_RESULT = "json_result";

    private FavPoiInfoUtils() {
    }

    /**
     * The detail fields of info as JSON text ("" when it cannot be built).
     */
    public static String buildFavPoiInfoToJson(FavPoiInfo info) {
        if (info == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_RESULT_TYPE, info.resultType);
            json.put(KEY_PLACE_NAME, info.placeName);
            json.put(KEY_PLACE_RATE, info.placeRate);
            json.put(KEY_PLACE_PRICE, info.placePrice);
            json.put(KEY_TEL, info.tel);
            json.put(KEY_COMMENT_NUM, info.commentNum);
            json.put(KEY_IMAGE_URL, info.imageUrl);
            json.put(KEY_JSON_RESULT, info.jsonResult);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /**
     * The detail fields read back from buildFavPoiInfoToJson's text; empty fields when it cannot
     * be read.
     */
    public static FavPoiInfo parseJsonToFavPoiInfo(String jsonData) {
        FavPoiInfo info = new FavPoiInfo();
        if (TextUtils.isEmpty(jsonData)) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            info.resultType = json.optInt(KEY_RESULT_TYPE);
            info.placeName = json.optString(KEY_PLACE_NAME, null);
            info.placeRate = json.optString(KEY_PLACE_RATE, null);
            info.placePrice = json.optString(KEY_PLACE_PRICE, null);
            info.tel = json.optString(KEY_TEL, null);
            info.commentNum = json.optInt(KEY_COMMENT_NUM);
            info.imageUrl = json.optString(KEY_IMAGE_URL, null);
            info.jsonResult = json.optString(KEY_JSON_RESULT, null);
        } catch (JSONException e) {
            return info;
        }
        return info;
    }

    /**
     * The favourite to store for info, with its detail fields as poiJsonData.
     */
    public static FavSyncPoi parsePoiInfoToSyncPoi(FavPoiInfo info) {
        if (info == null) {
            return null;
        }
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = info.poiId;
        poi.poiName = info.poiName;
        poi.content = info.content;
        poi.pt = info.pt;
        poi.cityid = info.cityid;
        poi.poiType = info.poiType;
        poi.poiStyle = info.poiStyle;
        if (info.buildingId != null) {
            poi.buildingId = info.buildingId;
        }
        if (info.floorId != null) {
            poi.floorId = info.floorId;
        }
        poi.poiJsonData = buildFavPoiInfoToJson(info);
        return poi;
    }
}
