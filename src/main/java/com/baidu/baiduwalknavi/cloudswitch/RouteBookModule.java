/*
 * Stores and queries cloud-control config for the routeBook module key. After register,
 * CloudController calls onCloudControlResult, which logs every result and persists only non-null
 * ones with the matching code. isEnabled reloads the persisted JSON per call, so a new push takes
 * effect on the next query. Missing data, a missing key or an exception yields the default true.
 */
package com.baidu.baiduwalknavi.cloudswitch;

import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

public class RouteBookModule implements CloudControlListener {

    private static final int ENABLED_VALUE = 1;

    private static boolean defaultValue = true;

    static final String MODULE_KEY = "routeBook";

    public static RouteBookModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final RouteBookModule INSTANCE = new RouteBookModule();
    }


    public void register() {
        CloudController.getInstance().registerListener(MODULE_KEY, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(MODULE_KEY, this);
    }

    /**
     * Examples: {"enable":1} gives true, {"enable":2} gives false, and {} gives true through the
     * has check.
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
