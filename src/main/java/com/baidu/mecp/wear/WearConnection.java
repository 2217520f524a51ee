package com.baidu.mecp.wear;

import com.baidu.mecp.wear.utils.WearLog;

/**
 * 与手表的连接。程序中没有手表通信的实现，因此始终是未连接状态，发送的消息被丢弃
 */
public class WearConnection {
    private static final String TAG = "WearConnection";
    private static final WearConnection INSTANCE = new WearConnection();

    /**
     * 发送结果的回调
     */
    public interface SendCallback {
        void onResult(boolean success);
    }

    public static WearConnection getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * 向手表的path发送数据；未连接时返回false
     */
    public boolean sendMessage(String path, byte[] data, SendCallback callback) {
        boolean sent = false;
        if (!isConnected()) {
            WearLog.log(TAG, "no watch connected, drop message to " + path);
        }
        if (callback != null) {
            callback.onResult(sent);
        }
        return sent;
    }
}
