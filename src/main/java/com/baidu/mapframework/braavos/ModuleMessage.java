package com.baidu.mapframework.braavos;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块返回给网页的一条结果：状态和内容（JSON 文本）
 */
public class ModuleMessage {

    public enum Status {
        NO_RESULT,
        OK,
        ERROR
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public ModuleMessage(Status status) {
        this.status = status;
        this.encodedMessage = "null";
    }

    public ModuleMessage(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public ModuleMessage(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public ModuleMessage(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * JSON 编码后的内容
     */
    public String getEncodedMessage() {
        return encodedMessage;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
