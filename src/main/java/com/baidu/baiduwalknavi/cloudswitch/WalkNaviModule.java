/*
 * Keeps cloud-control config for the walknavi module key and answers switch queries from it. The
 * registered singleton silently saves non-null results with the matching code. isEnabled loads
 * that saved JSON on each call and returns true when nothing is saved or the key is absent.
 */
package com.baidu.baiduwalknavi.cloudswitch;

import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

public class WalkNaviModule implements CloudControlListener {

    private static final int ENABLED_VALUE = 1;

    private static boolean defaultValue = true;

    static final String MODULE_KEY = "walknavi";

    public static WalkNaviModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final WalkNaviModule INSTANCE = new WalkNaviModule();
    }


    public void register() {
        CloudController.getInstance().registerListener(MODULE_KEY, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(MODULE_KEY, this);
    }

    /**
     * True only when the key's value reads as 1 through optInt. Other numbers and non-numeric
     * values give false, and exceptions give the default.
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
