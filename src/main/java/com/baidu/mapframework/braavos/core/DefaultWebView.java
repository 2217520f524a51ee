package com.baidu.mapframework.braavos.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.mapframework.braavos.BraavosWebView;
import com.baidu.mapframework.braavos.ModuleManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 默认的网页内核。网页以 prompt(参数数组, "braavos:" + [服务, 动作, 回调id]) 调用模块
 */
@SuppressLint("SetJavaScriptEnabled")
public class DefaultWebView extends CustomWebView {

    private static final String BRIDGE_PREFIX = "braavos:";

    private BraavosWebView parent;
    private boolean paused = false;

    public DefaultWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebViewClient(new CoreClient());
        setWebChromeClient(new CoreChromeClient());
    }

    public void attach(BraavosWebView parent) {
        this.parent = parent;
    }

    public void evaluate(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setOnPause() {
        onPause();
        paused = true;
    }

    public void setOnResume() {
        onResume();
        paused = false;
    }

    private ModuleManager modules() {
        return parent == null ? null : parent.getModuleManager();
    }

    private class CoreClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ModuleManager modules = modules();
            if (modules == null) {
                return false;
            }
            if (modules.onOverrideUrlLoading(url)) {
                return true;
            }
            return !modules.shouldAllowNavigation(url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (parent == null) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (Exception e) {
                // ignore
            }
            parent.postMessage("onReceivedError", data);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (parent != null) {
                parent.postMessage("onPageFinished", url);
            }
        }
    }

    private class CoreChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (defaultValue == null || !defaultValue.startsWith(BRIDGE_PREFIX)) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            ModuleManager modules = modules();
            if (modules != null && (url == null || !modules.shouldAllowNavigation(url))) {
                result.cancel();
                return true;
            }
            try {
                JSONArray call = new JSONArray(defaultValue.substring(BRIDGE_PREFIX.length()));
                if (modules != null) {
                    modules.exec(call.getString(0), call.getString(1), call.optString(2, null), message);
                }
                result.confirm("");
            } catch (Exception e) {
                result.cancel();
            }
            return true;
        }
    }
}
