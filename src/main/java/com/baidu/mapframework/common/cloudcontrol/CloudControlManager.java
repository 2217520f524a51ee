package com.baidu.mapframework.common.cloudcontrol;

import com.baidu.mapframework.common.cloud.CloudController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The street-view configuration sent by cloud control (command "newstreet"), for components.
 */
public class CloudControlManager {
    public static final String COMMAND = "newstreet";
    private static final CloudControlManager INSTANCE = new CloudControlManager();

    private CloudControlManager() {
    }

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * The configuration as JSON text, or null when none was received.
     */
    public String getConfig() {
        try {
            JSONObject config = CloudController.getInstance().loadJson(COMMAND);
            return config == null ? null : config.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
