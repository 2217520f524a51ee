/*
 * Replies SUCCESS with a JSON object whose "sign" field is MD5.signOpra of the raw param.
 */
package com.baidu.mapframework.webview.handler;

import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.util.MD5;

import org.json.JSONObject;

public class SignHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String params = message.param;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sign", MD5.signOpra(params));
            callback.onResult(WebSDKMessage.SUCCESS, jsonObject);
        } catch (Exception e) {
            // Any exception, from signing or from a null callback, is only printed, and then no
            // reply is sent.
            e.printStackTrace();
        }
    }

}
