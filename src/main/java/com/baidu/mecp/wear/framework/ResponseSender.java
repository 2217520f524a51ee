package com.baidu.mecp.wear.framework;

/**
 * 向手表回复命令结果（使用 WearMessenger 的路径与连接）
 */
public class ResponseSender {
    private static final ResponseSender INSTANCE = new ResponseSender();

    public static ResponseSender getInstance() {
        return INSTANCE;
    }

    public void setPath(String path) {
        WearMessenger.getInstance().setPath(path);
    }

    public boolean send(String json) {
        return WearMessenger.getInstance().send(json);
    }
}
