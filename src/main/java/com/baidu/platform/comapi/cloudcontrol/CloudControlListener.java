package com.baidu.platform.comapi.cloudcontrol;

import org.json.JSONObject;

/** Receives the data of a cloud-control command it registered for. */
public interface CloudControlListener {
    void onCloudControlResult(String command, JSONObject content);
}
