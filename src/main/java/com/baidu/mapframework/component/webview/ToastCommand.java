/*
 * Shows the "text" field of the JSON parameter as a toast, posting the display onto the main
 * looper so execute can be called from any thread. A parse failure is logged and nothing is shown.
 */
package com.baidu.mapframework.component.webview;

import android.content.Context;
import android.os.Handler;

import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提示组件
 *
 */
public class ToastCommand extends BaseCommand{

    private static final String TAG = "ToastCommand";

    /**
     * Both static fields are resolved once at class load, so AppContextHolder must already hold a
     * context by then.
     */
    private static final Context appContext = AppContextHolder.getContext();

    private static Handler mainHandler = new Handler(appContext.getMainLooper());

    @Override
    public void execute() {
        String param = getParam();
        try {
            JSONObject json = new JSONObject(param);
            // optString gives an empty string when "text" is absent, so an empty toast is shown in
            // that case.
            final String text = json.optString("text");
            //主线程处理
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MToast.show(appContext,text);
                }
            });
        } catch (JSONException e) {
            LogUtil2.warn(TAG,"",e);
        }

    }
}
