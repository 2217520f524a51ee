package com.baidu.mapframework.component.webview;

import org.json.JSONObject;

/**
 * 网页之间传递数据的管道：一个网页放入数据，返回到详情网页时取出并转交给它的 JS
 * 消息形如 {"type": "back", "data": {...}}：type 为 back 的数据在回到深度详情页时交付，
 * 其余的在回到详情页时交付
 */
public class WebViewPipe {

    private static final WebViewPipe INSTANCE = new WebViewPipe();

    private JSONObject backData;
    private JSONObject pendingData;

    public static WebViewPipe getInstance() {
        return INSTANCE;
    }

    public synchronized void handleMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            data = message;
        }
        if ("back".equals(message.optString("type"))) {
            backData = data;
        } else {
            pendingData = data;
        }
    }

    public synchronized JSONObject getBackData() {
        return backData;
    }

    public synchronized void setBackData(JSONObject backData) {
        this.backData = backData;
    }

    public synchronized JSONObject getPendingData() {
        return pendingData;
    }

    public synchronized void setPendingData(JSONObject pendingData) {
        this.pendingData = pendingData;
    }
}
