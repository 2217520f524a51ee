/*
 * Replies to getLocation with the current position, or with an error when no valid fix exists.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取定位信息
 *
 */
public class Location extends BraavosModule {
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callback) throws JSONException {
        switch(action) {
            case "getLocation":
                // Validity is checked first; without a valid fix the reply is an error and no
                // location is read.
                if (LocationManager.getInstance().isLocationValid()) {
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // x carries longitude and y latitude; the city code goes out as cityId.
                        jsonObject.put("x", locData.longitude);
                        jsonObject.put("y", locData.latitude);
                        jsonObject.put("cityId", locData.cityCode);
                        jsonObject.put("district", locData.district);
                        jsonObject.put("province", locData.province);
                        callback.success(jsonObject.toString());
                    } catch (Exception e) {
                        callback.error("获取位置失败");
                    }
                } else {
                    callback.error("定位失败");
                }
                return true;
        }

        return false;
    }
}
