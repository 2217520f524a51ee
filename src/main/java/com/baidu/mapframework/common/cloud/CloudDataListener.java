package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receives data items from cloud control (command "cloud_data": key to data text) and hands each
 * to the engine's cloud store through CloudController.setCloudData.
 */
public class CloudDataListener implements CloudControlListener {
    public static final String COMMAND = "cloud_data";

    private static final CloudDataListener INSTANCE = new CloudDataListener();

    private CloudDataListener() {
    }

    public static CloudDataListener getInstance() {
        return INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener(COMMAND, this);
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        if (content == null) {
            return;
        }
        Iterator<String> keys = content.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            CloudController.getInstance().setCloudData(key, content.optString(key));
        }
    }
}
