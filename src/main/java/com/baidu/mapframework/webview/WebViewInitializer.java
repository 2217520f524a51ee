package com.baidu.mapframework.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

/**
 * 网页内核初始化（Cookie 管理等），完成后在主线程回调
 */
public class WebViewInitializer {

    public interface InitCallback {
        void onInit();
    }

    private static volatile boolean initialized = false;

    private final Context context;

    public WebViewInitializer(Context context) {
        this.context = context;
    }

    public void setInitCallback(final InitCallback callback) {
        if (!initialized) {
            try {
                CookieManager.getInstance().setAcceptCookie(true);
            } catch (Throwable t) {
                // 内核不可用时仍回调
            }
            initialized = true;
        }
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onInit();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInit();
                }
            });
        }
    }
}
