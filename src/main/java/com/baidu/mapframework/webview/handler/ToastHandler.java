/*
 * Shows the "text" field of the page's JSON param as a toast, using the Context given at
 * construction; the page gets no reply.
 */
package com.baidu.mapframework.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ToastHandler implements IWebSDKMessageHandler {

    private static final String TAG = ToastHandler.class.getName();
    /**
     * Fixed when the handler is built and used for every toast.
     */
    private final Context context;

    public ToastHandler(Context context){
        this.context = context;
    }

    @Override
    public void handleMessage(@NotNull WebSDKMessage message, @Nullable WebSDKMessage.MessageCallback callback) {
        if(!TextUtils.isEmpty(message.param)){
            try {
                JSONObject obj = new JSONObject(message.param);
                // A missing "text" gives "", so an empty toast is still shown.
                String text = obj.optString("text");
                MToast.show(context, text);
            } catch (Exception e) {
                // Malformed JSON is reported to CrashLogger and logged as a warning instead of
                // reaching the caller.
                CrashLogger.logException(e);
                LogUtil.w(TAG, "handleMessage exception", e);
            }
        }
    }

}
