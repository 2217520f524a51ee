package com.baidu.mapframework.braavos;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内置模块：网页订阅页面事件（如恢复），并可清理历史
 */
public class DroidModule extends BraavosModule {

    public static final String SERVICE = "DroidModule";

    private CallbackContext messageChannel;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("messageChannel".equals(action)) {
            messageChannel = callbackContext;
            return true;
        } else if ("clearHistory".equals(action)) {
            if (webView != null) {
                webView.clearHistory();
            }
            callbackContext.success();
            return true;
        }
        return false;
    }

    /**
     * 向订阅的网页发送恢复事件
     */
    public void sendResumeEvent(ModuleMessage message) {
        if (messageChannel != null && message != null) {
            message.setKeepCallback(true);
            messageChannel.sendModuleResult(message);
        }
    }
}
