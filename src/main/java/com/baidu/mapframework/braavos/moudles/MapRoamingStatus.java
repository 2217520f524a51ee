/*
 * Reports the roaming city's id, name and type from the global config when the web side asks for
 * getRoamingStatus.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRoamingStatus extends BraavosModule {

    private static final String ROAMING_STATUS_ACTION = "getRoamingStatus";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callback)
            throws JSONException {
        // Only the getRoamingStatus action counts as handled; any other action returns false with
        // no callback.
        boolean isHandled = false;
        if (ROAMING_STATUS_ACTION.equals(action)) {
            isHandled = true;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cityId", GlobalConfig.getInstance().getRoamCityId());
                jsonObject.put("cityName", GlobalConfig.getInstance().getRoamCityName());
                jsonObject.put("cityType", GlobalConfig.getInstance().getRoamCityType());
                callback.success(jsonObject.toString());
            } catch (Exception e) {
                callback.error("获取图区信息失败");
            }
        }
        return isHandled;
    }
}
