/*
 * Returns the device's phone-info JSON, with the app's market value added, for the phoneInfo
 * action; other actions return false.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息
 *
 */
public class DeviceInfo extends BraavosModule {
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callback) throws JSONException {
        switch(action) {
            case "phoneInfo":
                String phoneInfoJson = SysOSAPIv2.getInstance().buildPhoneinfoJSON().getJson();
                // Parsing the phone-info string can throw JSONException, which escapes execute
                // without any callback reply.
                JSONObject jsonObject = new JSONObject(phoneInfoJson);
                jsonObject.put("market", ComAPIManager.getComAPIManager().getSystemAPI().getMarket());
                callback.success(jsonObject.toString());
                return true;
        }
        return false;
    }
}
