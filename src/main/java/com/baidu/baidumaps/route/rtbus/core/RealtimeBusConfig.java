/*
 * Keeps the realtime-bus cloud-control payload and answers whether a city supports realtime bus.
 * After register, onCloudControlResult saves each payload that arrives under "realtimebus".
 * isCitySupported reads the saved JSON back on every call, so a newer payload takes effect on the
 * next query.
 */
package com.baidu.baidumaps.route.rtbus.core;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeBusConfig implements CloudControlListener {
    private static final String CLOUD_KEY = "realtimebus";
    private static final String SUPPORT_CITY_KEY = "supportCity";
    
    private static final String ENABLE_KEY = "enable";
    
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static RealtimeBusConfig INSTANCE = new RealtimeBusConfig();
    
    private RealtimeBusConfig() {
        
    }
    
    public static RealtimeBusConfig getInstance() {
        return INSTANCE;
    }
    
    /**
     * register and unregister must use the same key and instance to pair up.
     */
    public void register() {
        CloudController.getInstance().registerListener(CLOUD_KEY, this);
    }
    
    public void unregister() {
        CloudController.getInstance().unregisterListener(CLOUD_KEY, this);
    }
    
    /**
     * Returns false when no payload is saved, when "enable" is 0, when "supportCity" is absent or
     * empty, or on a JSON error. A missing "enable" counts as enabled. City ids are stored as
     * strings and compared after parsing; an entry that is not a number is skipped.
     */
    public boolean isCitySupported(int cityCode) {
        // Example: with supportCity ["131", "abc", "289"], code 289 gets past the skipped "abc"
        // and returns true, while code 100 returns false.
        boolean result = false;
        try {
            JSONObject jsonObject = CloudController.getInstance().loadJson(CLOUD_KEY);
            if(jsonObject != null) {
                if(jsonObject.has(ENABLE_KEY)) {
                    int enable = jsonObject.getInt(ENABLE_KEY);
                    if(enable == 0) {
                        return false;
                    }
                }
                if(jsonObject.has(SUPPORT_CITY_KEY)) {
                    JSONArray array = jsonObject.getJSONArray(SUPPORT_CITY_KEY);
                        if(array == null || array.length() == 0) {
                            return false;
                        }
                      
                        LogUtil2.e("rtbus", array.toString());
                        
                        for(int i = 0; i < array.length(); i ++) {
                            String cityId = array.optString(i);
                            int cityIdInt;
                            try {
                                cityIdInt = Integer.parseInt(cityId);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if(cityCode == cityIdInt) {
                                return true;
                            }
                        }
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public void onCloudControlResult(String key, JSONObject json) {
        // Payloads for other keys, an empty key or null JSON are ignored. The others overwrite the
        // stored payload for the key.
        if(TextUtils.isEmpty(key) || json == null || !key.equals(CLOUD_KEY)) {
            return;
        }
        CloudController.getInstance().saveJson(key, json);
    }
}
