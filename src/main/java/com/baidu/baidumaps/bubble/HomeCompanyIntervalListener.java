/*
 * Receives cloud-control results under one fixed key and copies the integer "interval" field of
 * the JSON payload into RouteSettings as the dig interval. register and unregister attach or
 * detach an instance with the shared CloudController under that key. Results with an empty key or
 * a null value are ignored.
 */
package com.baidu.baidumaps.bubble;

import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控监听器
 */
public class HomeCompanyIntervalListener implements CloudControlListener {

    private final static String KEY = "homecompany_diginterval";

    public static void register() {
        CloudController.getInstance().registerListener(
                KEY, new HomeCompanyIntervalListener());
    }

    public static void unregister() {
        CloudController.getInstance().unregisterListener(
                KEY, new HomeCompanyIntervalListener());
    }

    @Override
    public void onCloudControlResult(String key, JSONObject value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            // getInt throws JSONException when the field is missing or not numeric; the exception
            // is only printed and setDigInterval is not called.
            int day = value.getInt("interval");
            RouteSettings.getInstance().setDigInterval(day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
