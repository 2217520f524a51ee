package com.baidu.mapframework.webview.core.websdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页 SDK 发来的一条消息：事件名和参数（JSON 文本）
 */
public class WebSDKMessage {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;

    /**
     * 处理结果回调
     */
    public interface MessageCallback {
        void onMessage(int code, JSONObject value);

        default void onResult(int code, JSONObject value) {
            onMessage(code, value);
        }
    }

    public final String invokeEvent;
    public final String param;

    public WebSDKMessage(String invokeEvent, String param) {
        this.invokeEvent = invokeEvent;
        this.param = param;
    }

    /**
     * 从 {"invokeEvent": ..., "param": ...} 解析，无法解析时为 null
     */
    public static WebSDKMessage fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String event = obj.optString("invokeEvent", null);
            if (event == null) {
                return null;
            }
            Object param = obj.opt("param");
            return new WebSDKMessage(event, param == null || param == JSONObject.NULL ? null : param.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("invokeEvent", invokeEvent);
            obj.put("param", param);
        } catch (JSONException e) {
            // ignore
        }
        return obj.toString();
    }
}
