package com.baidu.mecp.wear.framework;

import com.baidu.mecp.wear.WearConnection;

/**
 * 向手表回复消息：先 setPath 选定回复的路径（如 /duwear/phone/car），再发送JSON文本
 */
public class WearMessenger {
    private static final WearMessenger INSTANCE = new WearMessenger();

    private volatile String path = "";

    public static WearMessenger getInstance() {
        return INSTANCE;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public boolean sendMessage(String json) {
        return sendMessage(path, json == null ? new byte[0] : json.getBytes(), null);
    }

    public boolean send(String json) {
        return sendMessage(json);
    }

    public boolean sendMessage(String path, byte[] data, WearConnection.SendCallback callback) {
        return WearConnection.getInstance().sendMessage(path, data, callback);
    }
}
