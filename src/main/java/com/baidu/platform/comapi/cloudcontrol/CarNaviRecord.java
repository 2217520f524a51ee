package com.baidu.platform.comapi.cloudcontrol;

import org.json.JSONObject;

/**
 * Listener of the car-navigation record command ("cctc"): it gets the command's content as the
 * raw text and keeps the latest.
 */
public class CarNaviRecord implements CloudControlListener {
    private String content;

    public void onCloudControlResult(String command, String content) {
        this.content = content;
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        onCloudControlResult(command, content == null ? null : content.toString());
    }

    public String getContent() {
        return content;
    }
}
