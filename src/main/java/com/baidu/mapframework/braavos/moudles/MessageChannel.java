/*
 * Passes every web message, whatever its action, on to the message binder of the attached web
 * view.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息通道
 * 作用：接收H5的消息，转发给相应的监听者.如：Fragment中的Web
 * <p>
 */
public class MessageChannel extends BraavosModule {

    public static final String HIDE_LOADING = "hideLoading";
    public static final String PAGE_READY = "ready";

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {
        // With no web view or no binder the message is dropped, no callback is answered, and true
        // is still returned.
        if (webView != null && webView.getBinder() != null) {
            webView.getBinder().dispatchMessage(action, rawArgs, callbackContext);
        }
        return true;
    }
}
