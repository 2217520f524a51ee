/*
 * Starts voice recognition when a web page asks for it and returns the recognized text to that
 * page. handleMessage keeps the page's callback in a field and calls requestReport, which starts a
 * 60-second voice search for the city at the map centre. The recognition listener passes its
 * answer to handleReportResult, which replies through sendResult or reports an error. Each new
 * message overwrites the stored callback, so a late answer goes to the most recent caller.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportHandler implements IWebSDKMessageHandler {

    private static final int TIMEOUT_MS = 60 * 1000;

    private static final String TAG = ErrorReportHandler.class.getName();
    /**
     * Assigned in handleMessage before requestReport runs, because the asynchronous listener path
     * reads it later.
     */
    private WebSDKMessage.MessageCallback callback;
    private com.baidu.baidumaps.ugc.erroreport.manager.ErrorReportManager reportManager;

    private MapWebViewClient webViewClient;

    public ErrorReportHandler(MapWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        LogUtil2.log(TAG, "handleMessage", message.param == null ? "NULL" : message.param);
        // A null or empty param is dropped without invoking the callback.
        if (!TextUtils.isEmpty(message.param)) {
            this.callback = callback;
            reportManager = new com.baidu.baidumaps.ugc.erroreport.manager.ErrorReportManager();
            JSONObject jsonParams = null;
            try {
                jsonParams = new JSONObject(message.param);
            } catch (JSONException e) {
                LogUtil2.log(TAG, "handleMessage", e.getMessage());
                callback.onResult(WebSDKMessage.ERROR, null);
            }
            // Parsing only checks that the param is well-formed JSON; its fields are never read.
            if (jsonParams != null) {
                requestReport();
            }
        }
    }

    private void sendResult(String spokenString) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("result", spokenString);
        } catch (JSONException e) {
            LogUtil2.log(TAG, "callbackResult", e.getMessage());
        }
        LogUtil2.log(TAG, "callbackResult", jsonResult.toString());
        // The reply has the shape {"result": text}. The voice manager is released only after the
        // page has been answered.
        callback.onResult(WebSDKMessage.SUCCESS, jsonResult);
        com.baidu.baidumaps.voice.VoiceSearchManager.release();
    }

    private void requestReport() {
        // If startVoiceSearch returns false, recognition never starts and the page gets ERROR at
        // once.
        if (com.baidu.baidumaps.voice.VoiceSearchManager.getInstance().startVoiceSearch(webViewClient.getContext(),
                TIMEOUT_MS, RouteSearchUtils2.getMapCenterCityId())) {
            com.baidu.baidumaps.voice.VoiceSearchManager.getInstance().startRecognition(new VoiceResultListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String[] results, int orgin) {
                    handleReportResult(results, orgin);
                }
            }, true);
        } else {
            callback.onResult(WebSDKMessage.ERROR, null);
        }
    }

    private void handleReportResult(String[] results, int orgin) {
        // Only origin 3 counts as success. A null results array then replies with an empty string,
        // and otherwise with the first candidate. Any other origin replies ERROR.
        switch (orgin) {
            case 3:
                if (results == null) {
                    sendResult("");
                } else {
                    sendResult(results[0]);
                }

                break;
            default:
                callback.onResult(WebSDKMessage.ERROR, null);
                break;
        }
    }

}
