/*
 * Holds POI detail for an album component: parseFromJson reads it from a POI JSON object and
 * toJson writes it back under shorter keys. The type, set from ext.src_name, decides which extra
 * fields toJson writes. Type 1 adds price and recommendation; type 2 adds grade and opening hours.
 */
package com.baidu.mecp.business.impl.component.bean;

import android.text.TextUtils;

import com.baidu.mecp.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文组件poi详情数据实体类
 */
public class AlbumPoiDetail {

    /**
     * 1 when src_name is cater, 2 when it is scope, and otherwise left at 0; type 0 gets no extra
     * fields in toJson.
     */
    public int type;
    public String address;
    public String rating;
    public String description;
    public String phone;
    public String openHours;
    public String grade;
    public String price;
    public String recommendation;
    public String poiName;


    /**
     * 转换成json对象
     * */
     public JSONObject  toJson(){
         Logger.log("AlbumPoiDetail -> parseToJson()");
         JSONObject json = new JSONObject();
         try {
             // Fields still null are left out, since JSONObject.put removes the key when given a
             // null value.
             json.put("type", type);
             json.put("addr", address);
             json.put("phone",phone);
             json.put("rating",rating);
             json.put("description",description);
             json.put("poiName",poiName);
             if (type == 1) {
                 json.put("price", price);
                 json.put("recommend", recommendation);
             } else if (type == 2) {
                 json.put("grade", grade);
                 json.put("openTime", openHours);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return json;
    };

    /**
     * Returns null for a null JSON object. Otherwise it returns an item whose fields stay null
     * unless their source objects exist; optString yields an empty string for a key missing from a
     * present object.
     */
    public static AlbumPoiDetail  parseFromJson(JSONObject json){

        Logger.log("AlbumPoiDetail-> parse() ");
        AlbumPoiDetail item = null;
        if (json != null && !TextUtils.isEmpty(json.toString())) {

            Logger.log("AlbumPoiDetail parse -> onSuccess() json:" + json.toString());
            item = new AlbumPoiDetail();
            if (json.has("addr")) {
                item.address = json.optString("addr");
            }
            JSONObject ext = json.optJSONObject("ext");
            if (ext != null && !TextUtils.isEmpty(ext.toString())) {

                if (ext.has("src_name")) {
                    String srcName = ext.optString("src_name");
                    if ("cater".equals(srcName)) {
                        item.type = 1;
                    } else if ("scope".equals(srcName)) {
                        item.type = 2;
                    }
                }
                JSONObject detail = ext.optJSONObject("detail_info");
                if (detail != null && !TextUtils.isEmpty(detail.toString())) {
                    item.rating = detail.optString("overall_rating");
                    item.phone = detail.optString("phone");
                    // price and the rich_info fields are read for every type; toJson decides by
                    // type which of them are written.
                    item.price = detail.optString("price");

                }
                JSONObject rich = ext.optJSONObject("rich_info");
                if (rich != null && !TextUtils.isEmpty(rich.toString())) {
                    item.recommendation = rich.optString("recommendation");
                    item.description = rich.optString("description");
                    item.grade = rich.optString("scope_grade");
                    item.openHours = rich.optString("shop_hours");
                }
            }
        }
        return item;
    }
}
