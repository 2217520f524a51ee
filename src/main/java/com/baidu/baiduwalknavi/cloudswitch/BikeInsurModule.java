/*
 * Keeps the cloud-pushed config for the bikeInsur module and answers per-key switch queries from
 * it. register subscribes the singleton with CloudController. onCloudControlResult logs each
 * result and saves it when the code matches the module key and the result is non-null. isEnabled
 * reloads the saved JSON on every call. Switches default to on and turn off only once saved config
 * holds the key with a value other than 1.
 */
package com.baidu.baiduwalknavi.cloudswitch;

import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

public class BikeInsurModule implements CloudControlListener {
    private static final int ENABLED_VALUE = 1;

    private static boolean defaultValue = true;

    static final String MODULE_KEY = "bikeInsur";

    public static BikeInsurModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the singleton until the first getInstance call, and JVM
     * class initialization creates it exactly once.
     */
    private static class InstanceHolder {
        static final BikeInsurModule INSTANCE = new BikeInsurModule();
    }


    public void register() {
        CloudController.getInstance().registerListener(MODULE_KEY, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(MODULE_KEY, this);
    }

    /**
     * Examples: saved {"enable":1} gives true. {"enable":0} or {"enable":"x"} gives false through
     * optInt's 0 fallback. No saved data, a missing key or any exception gives defaultValue.
     */
    public boolean isEnabled(String key) {

        try {
            JSONObject all = CloudController.getInstance().loadJson(MODULE_KEY);
            if (all == null) {
                return defaultValue;
            }

            if (!all.has(key)) {
                return defaultValue;
            }

            if (key != null) {
                return ENABLED_VALUE == all.optInt(key);
            }

        } catch (Exception ignored) {
           
        }
        return defaultValue;
    }

    @Override
    public void onCloudControlResult(String code, JSONObject result) {
        LogUtil2.e("tag","onCloudControlResult:command:" + code + "content:" + result);
        if (code.equals(MODULE_KEY) && result != null) {
            CloudController.getInstance().saveJson(MODULE_KEY, result);
        }
    }
}
