/*
 * Converts the four record models to and from JSON strings according to their type. toRecordJson
 * tags a model with a type name and wraps the model's own JSON. parseRecordJson reads a type field
 * and hands the whole string to the matching model's fromJson. Unknown types and JSON errors give
 * an empty string when writing and null when reading.
 */
package com.baidu.baidumaps.track.helper;

import android.text.TextUtils;

import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.WalkNaviModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackRecordJson {

  private static final String TYPE_KEY = "type";
  private static final String DATA_KEY = "data";
  private static final String RECORD_TYPE_KEY = "record_type";
  private static final String RECORD_DATA_KEY = "record_data";

  /**
   * A null model or any other class returns recordData, which is still empty at that point. The
   * result is nested twice, as {"data": string of {record_type, record_data}}, and both data and
   * record_data hold strings rather than objects.
   */
  public static String toRecordJson(Object model) {
    String recordType = "";
    String recordData = "";

    if (model instanceof LocationTrack) {
      recordType = "loc";
      recordData = ((LocationTrack) model).toJson();
    } else if (model instanceof CarNaviModel) {
      recordType = "car_navi";
      recordData = ((CarNaviModel) model).toJson();
    } else if (model instanceof WalkNaviModel) {
      recordType = "walk_navi";
      recordData = ((WalkNaviModel) model).toJson();
    } else if (model instanceof CustomTrack) {
      recordType = "custom";
      recordData = ((CustomTrack) model).toJson();
    } else {
      return recordData;
    }

    // A model whose toJson returns null or empty gives an empty string, not a record with no data.
    if (TextUtils.isEmpty(recordData)) {
      return "";
    }

    String result = "";
    try {
      JSONObject obj = new JSONObject();
      obj.put(RECORD_TYPE_KEY, recordType);
      obj.put(RECORD_DATA_KEY, recordData);

      JSONObject javaObj = new JSONObject();
      javaObj.put(DATA_KEY, obj.toString());
      result = javaObj.toString();
    } catch (JSONException ex) {

    }

    return result;
  }

  public static Object parseRecordJson(String recordJson) {
    Object result = null;
    try {
      // getString throws when "type" is missing, and malformed JSON throws in the constructor.
      // Both are caught and give null.
      JSONObject obj = new JSONObject(recordJson);
      String type = obj.getString(TYPE_KEY);

      if (TextUtils.isEmpty(type)) {
        result = null;
      } else if (type.equals("loc")) {
        // Each fromJson receives the full original string, not a sub-object.
        result = LocationTrack.fromJson(recordJson);
      } else if (type.equals("car_navi")) {
        result = CarNaviModel.fromJson(recordJson);
      } else if (type.equals("walk_navi")) {
        result = WalkNaviModel.fromJson(recordJson);
      } else if (type.equals("custom")) {
        result = CustomTrack.fromJson(recordJson);
      } else {
        result = null;
      }
    } catch (JSONException ex) {

    }

    return result;
  }
}
