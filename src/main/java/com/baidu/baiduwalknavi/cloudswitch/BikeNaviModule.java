/*
 * Holds cloud-control config for the bikenavi module key and serves boolean switches from it. Once
 * registered, the singleton saves each non-null result whose code matches the key, without
 * logging. isEnabled reads the saved JSON fresh on each call and falls back to true when data or
 * the key is absent.
 */
package com.baidu.baiduwalknavi.cloudswitch;

import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

public class BikeNaviModule implements CloudControlListener {
    private static final int ENABLED_VALUE = 1;

    private static boolean defaultValue = true;

    static final String MODULE_KEY = "bikenavi";

    public static BikeNaviModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final BikeNaviModule INSTANCE = new BikeNaviModule();
    }


    public void register() {
        CloudController.getInstance().registerListener(MODULE_KEY, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(MODULE_KEY, this);
    }

    /**
     * A key counts as enabled only when optInt reads exactly 1. A non-numeric value reads as 0 and
     * gives false, and any exception gives the default.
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
        if (code.equals(MODULE_KEY) && result != null) {
            CloudController.getInstance().saveJson(MODULE_KEY, result);
        }
    }
}
