/*
 * Stores cloud-control results for the "push" channel and reads settings back from them with
 * defaults. onCloudControlResult saves through CloudController; each static reader reloads that
 * stored JSON on every call, so a new result takes effect on the next read.
 */
package com.baidu.baidumaps.push;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

/**
 * 接受和保存云控指令
 */
public class CloudPushConfig implements CloudControlListener {

    public static final String CHANNEL_PUSH = "push";

    @Override
    public void onCloudControlResult(String channel, JSONObject result) {
        if (CHANNEL_PUSH.equals(channel) && result != null) {
            CloudController.getInstance().saveJson(channel, result);
        }
    }

    public static boolean isEnabled() {
        try {
            JSONObject result = CloudController.getInstance().loadJson(CHANNEL_PUSH);
            // optString yields the value as text, so "0" or a numeric 0 disables push; no stored
            // config, any other value or a JSONException leaves it enabled.
            if (result != null && "0".equals(result.optString("enable"))) {
                return false;
            }
        } catch (JSONException e) {
            // do nothing
        }
        return true;
    }

    public static int getInterval() {
        try {
            JSONObject result = CloudController.getInstance().loadJson(CHANNEL_PUSH);
            if (result != null) {
                // optInt gives 0 for a missing or non-numeric value, so anything not above zero
                // falls back: -3 or an absent key gives 5, and getNumber below behaves the same
                // with default 1.
                int value = result.optInt("interval");
                if (value > 0) {
                    return value;
                }
            }
        } catch (JSONException e) {
            // do nothing
        }
        return 5;
    }

    public static int getNumber() {
        try {
            JSONObject result = CloudController.getInstance().loadJson(CHANNEL_PUSH);
            if (result != null) {
                int value = result.optInt("number");
                if (value > 0) {
                    return value;
                }
            }
        } catch (JSONException e) {
            // do nothing
        }

        return 1;
    }

}
