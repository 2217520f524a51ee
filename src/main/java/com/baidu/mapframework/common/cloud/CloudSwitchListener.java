package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * Receives the feature switches from cloud control into SwitchConfig.
 */
public class CloudSwitchListener implements CloudControlListener {
    private static final CloudSwitchListener INSTANCE = new CloudSwitchListener();

    private CloudSwitchListener() {
    }

    public static CloudSwitchListener getInstance() {
        return INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener(SwitchConfig.COMMAND, this);
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        SwitchConfig.getInstance().update(content);
    }
}
