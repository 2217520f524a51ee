package com.baidu.mapframework.braavos;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次网页调用的回调：结果经网页视图回到网页（调用一次后结束，除非保持回调）
 */
public class CallbackContext {

    private final String callbackId;
    private final BraavosWebView webView;
    private boolean finished = false;

    public CallbackContext(String callbackId, BraavosWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void sendModuleResult(ModuleMessage message) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = !message.getKeepCallback();
        }
        if (webView != null) {
            webView.sendModuleResult(message, callbackId);
        }
    }

    public void success() {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.OK));
    }

    public void success(String message) {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.OK, message));
    }

    public void error(String message) {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendModuleResult(new ModuleMessage(ModuleMessage.Status.ERROR, message));
    }
}
