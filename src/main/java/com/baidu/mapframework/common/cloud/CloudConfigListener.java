package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * Receives the general configuration from cloud control (command "cloud_config") and keeps it
 * with CloudController, where readers load it.
 */
public class CloudConfigListener implements CloudControlListener {
    public static final String COMMAND = "cloud_config";

    private static final CloudConfigListener INSTANCE = new CloudConfigListener();

    private CloudConfigListener() {
    }

    public static CloudConfigListener getInstance() {
        return INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener(COMMAND, this);
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        if (content != null) {
            CloudController.getInstance().saveJson(command, content);
        }
    }
}
