/*
 * Runnable that delivers a service result to page JavaScript by calling BNJS.callBackJs with the
 * result's string form and the callback id in single quotes. It returns early when the host
 * reports it is not loading, and skips a null WebView. On API 19 and above the code runs through
 * evaluateJavascript; below that it is loaded as a javascript: URL.
 */
package com.baidu.bainuo.component.context;

import android.os.Build;
import android.webkit.WebView;

import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

final class JsCallbackTask implements Runnable {
    final HybridBridge bridge;
    final HostContext webViewHost;
    final ServiceResult result;
    final String callbackId;

    JsCallbackTask(HybridBridge bridge, HostContext host, ServiceResult result, String callbackId) {
        this.bridge = bridge;
        this.webViewHost = host;
        this.result = result;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        if (!webViewHost.isLoading()) {
            Log.w("comp_hybridbridge", "callbackJS:cannot access WebView now, probably already destroyed..");
            return;
        }
        WebView webView = this.webViewHost.getWebView();
        String code = "javascript:" + "BNJS.callBackJs(" + this.result.toString() + ", '" + this.callbackId + "')";
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(code, null);
            } else {
                webView.loadUrl(code);
            }
        }
    }
}
