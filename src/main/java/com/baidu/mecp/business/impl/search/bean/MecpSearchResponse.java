/*
 * Carries POI results and suggestion words supplied through setters, and turns them into a
 * JSONObject for return to the caller. toJSONObject writes the common per-POI fields, and
 * toFoodJSONObject writes the same fields plus rating, price, food type, telephone and circle.
 * Both leave out the poiList or sugList key entirely when that list is null or empty, so a
 * response with neither list yields an empty object. If a JSONException occurs, the remaining
 * fields are skipped and whatever was already added is still returned.
 */
package com.baidu.mecp.business.impl.search.bean;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MecpSearchResponse {
    /**
     * May be null; both serializers treat null the same as an empty list and omit the key.
     */
    private List<SearchResultBean> poiList;
    private List<String> sugList;

    /**
     * @return poiList
     */
    public List<SearchResultBean> getPoiList() {
        return poiList;
    }

    /**
     * @param poiList:poi 列表
     */
    public void setPoiList(List<SearchResultBean> poiList) {
        this.poiList = poiList;
    }

    /**
     * @return 获取sug词列表
     */
    public List<String> getSugList() {
        return sugList;
    }

    /**
     * @param sugList sug词列表
     */
    public void setSugList(List<String> sugList) {
        this.sugList = sugList;
    }

    /**
     * Builds a fresh object on each call, so repeated calls after setter changes reflect the
     * current lists.
     */
    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            if (this.poiList != null && poiList.size() > 0) {
                JSONArray poilistArray = new JSONArray();
                for (SearchResultBean searchBean : this.poiList) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", searchBean.name);
                    obj.put("address", searchBean.address);
                    obj.put("locationX", searchBean.locationX);
                    obj.put("locationY", searchBean.locationY);
                    obj.put("pano", searchBean.pano);
                    obj.put("buildingId", searchBean.buildingId);
                    obj.put("floorId", searchBean.floorId);
                    // TextUtils.isEmpty is true for null or a zero-length string, so province and
                    // city appear only when they have content, while the other fields are written
                    // unconditionally.
                    if (!TextUtils.isEmpty(searchBean.province)) {
                        obj.put("province", searchBean.province);
                    }
                    if (!TextUtils.isEmpty(searchBean.city)) {
                        obj.put("city", searchBean.city);
                    }
                    poilistArray.put(obj);
                }
                // The array is attached only after every POI has been added, so an exception
                // inside the loop leaves poiList absent rather than partial.
                data.put("poiList", poilistArray);
            }

            // Suggestion words are copied in list order; null or empty lists produce no sugList
            // key.
            if (this.sugList != null && sugList.size() > 0) {
                JSONArray sugArray = new JSONArray();
                for (String sug : this.sugList) {
                    sugArray.put(sug);
                }
                data.put("sugList", sugArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same structure as toJSONObject, with five food-related fields appended to each POI after the
     * shared ones.
     */
    public JSONObject toFoodJSONObject() {
        JSONObject data = new JSONObject();
        try {
            if (this.poiList != null && poiList.size() > 0) {
                JSONArray poilistArray = new JSONArray();
                for (SearchResultBean searchBean : this.poiList) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", searchBean.name);
                    obj.put("address", searchBean.address);
                    obj.put("locationX", searchBean.locationX);
                    obj.put("locationY", searchBean.locationY);
                    obj.put("pano", searchBean.pano);
                    obj.put("buildingId", searchBean.buildingId);
                    obj.put("floorId", searchBean.floorId);
                    if (!TextUtils.isEmpty(searchBean.province)) {
                        obj.put("province", searchBean.province);
                    }
                    if (!TextUtils.isEmpty(searchBean.city)) {
                        obj.put("city", searchBean.city);
                    }
                    // Unlike province and city, these extra fields are not checked for emptiness
                    // before being put.
                    obj.put("overallRating", searchBean.overallRating);
                    obj.put("price", searchBean.price);
                    obj.put("foodType", searchBean.foodType);
                    obj.put("tel", searchBean.tel);
                    obj.put("circle", searchBean.circle);
                    poilistArray.put(obj);
                }
                data.put("poiList", poilistArray);
            }

            if (this.sugList != null && sugList.size() > 0) {
                JSONArray sugArray = new JSONArray();
                for (String sug : this.sugList) {
                    sugArray.put(sug);
                }
                data.put("sugList", sugArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
