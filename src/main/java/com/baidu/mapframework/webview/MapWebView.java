package com.baidu.mapframework.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapframework.webview.core.JsHandler;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKBridge;
import com.baidu.mapframework.webview.core.websdk.WebSDKFilter;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.jshandler.CashierUrlHandler;
import com.baidu.mapframework.webview.jshandler.LoginBridgeHandler;
import com.baidu.mapframework.webview.jshandler.MapSchemeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 应用的网页视图。网页经 prompt("BMapWebSDK", {"invokeEvent","param","callbackId"}) 发来消息，
 * 由消息处理器处理后回调 BMapWebSDK.callback(callbackId, code, result)；
 * URL 跳转和其他 prompt 先交给 JsHandler（登录、收银台、地图协议）
 */
@SuppressLint("SetJavaScriptEnabled")
public class MapWebView extends WebView implements MapWebViewClient, WebSDKBridge {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private static final String SDK_PROMPT = "BMapWebSDK";

    private final LinkedList<JsHandler> jsHandlers = new LinkedList<JsHandler>();
    private final LinkedList<WebSDKFilter> filters = new LinkedList<WebSDKFilter>();
    private final LinkedList<Object> listeners = new LinkedList<Object>();
    private IWebSDKMessageHandler messageHandler;
    private OnScrollListener onScrollListener;
    private WebViewClient userWebViewClient;
    private WebChromeClient userChromeClient;
    private String shareContent;
    private boolean destroyed = false;
    private boolean initialized = false;

    public MapWebView(Context context) {
        super(context);
    }

    public MapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置网页能力并装入默认的 JS 处理器
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        jsHandlers.add(new LoginBridgeHandler(this));
        jsHandlers.add(new CashierUrlHandler(this));
        jsHandlers.add(new MapSchemeHandler());
        super.setWebViewClient(new CoreWebViewClient());
        super.setWebChromeClient(new CoreChromeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        userWebViewClient = client;
        if (!initialized) {
            super.setWebViewClient(client == null ? new WebViewClient() : client);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        userChromeClient = client;
        if (!initialized) {
            super.setWebChromeClient(client);
        }
    }

    public void addJsHandler(JsHandler handler) {
        if (handler != null) {
            jsHandlers.add(handler);
        }
    }

    /**
     * 处理网页 SDK 消息的处理器
     */
    public void setWebSDKMessageHandler(IWebSDKMessageHandler handler) {
        messageHandler = handler;
        addListener(handler);
    }

    @Override
    public void registerHandler(IWebSDKMessageHandler handler) {
        setWebSDKMessageHandler(handler);
    }

    @Override
    public void addFilter(WebSDKFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * 向网页发送消息（调用网页的 BMapWebSDK.notify）
     */
    @Override
    public void sendMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        if (message == null) {
            return;
        }
        for (WebSDKFilter filter : filters) {
            if (!filter.shouldSend(message)) {
                return;
            }
        }
        loadUrl("javascript:window.BMapWebSDK&&BMapWebSDK.notify(" + message.toString() + ")");
        if (callback != null) {
            callback.onResult(WebSDKMessage.SUCCESS, null);
        }
    }

    /**
     * 让处理器也接收页面生命周期和 Activity 结果
     */
    public void addListener(Object listener) {
        if ((listener instanceof WebViewLifecycleListener || listener instanceof WebViewActivityResultListener)
                && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchResume() {
        for (Object listener : new LinkedList<Object>(listeners)) {
            if (listener instanceof WebViewLifecycleListener) {
                ((WebViewLifecycleListener) listener).onWebViewResume();
            }
        }
    }

    public void dispatchPause() {
        for (Object listener : new LinkedList<Object>(listeners)) {
            if (listener instanceof WebViewLifecycleListener) {
                ((WebViewLifecycleListener) listener).onWebViewPause();
            }
        }
    }

    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (Object listener : new LinkedList<Object>(listeners)) {
            if (listener instanceof WebViewActivityResultListener) {
                handled |= ((WebViewActivityResultListener) listener).onActivityResult(requestCode, resultCode, data);
            }
        }
        return handled;
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Object listener : new LinkedList<Object>(listeners)) {
            if (listener instanceof WebViewActivityResultListener) {
                ((WebViewActivityResultListener) listener).onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 网页提供的分享内容
     */
    public void onShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void clearShareContent() {
        shareContent = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listeners.clear();
        jsHandlers.clear();
        messageHandler = null;
        super.destroy();
    }

    private boolean handleUrl(String url) {
        for (JsHandler handler : jsHandlers) {
            if (handler.handleUrl(url)) {
                return true;
            }
        }
        return false;
    }

    private boolean handleSdkPrompt(String message, JsPromptResult result) {
        WebSDKMessage sdkMessage = WebSDKMessage.fromJson(message);
        if (sdkMessage == null) {
            return false;
        }
        result.confirm("");
        for (WebSDKFilter filter : filters) {
            if (!filter.shouldReceive(sdkMessage)) {
                return true;
            }
        }
        IWebSDKMessageHandler handler = messageHandler;
        if (handler == null) {
            return true;
        }
        String callbackId = null;
        try {
            callbackId = new JSONObject(message).optString("callbackId", null);
        } catch (JSONException e) {
            callbackId = null;
        }
        final String id = callbackId;
        handler.handleMessage(sdkMessage, new WebSDKMessage.MessageCallback() {
            @Override
            public void onMessage(int code, JSONObject value) {
                if (id == null || destroyed) {
                    return;
                }
                String result = value == null ? "null" : value.toString();
                loadUrl("javascript:window.BMapWebSDK&&BMapWebSDK.callback(" + JSONObject.quote(id) + ","
                        + code + "," + result + ")");
            }
        });
        return true;
    }

    private class CoreWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleUrl(url)) {
                return true;
            }
            return userWebViewClient != null && userWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            if (userWebViewClient != null) {
                userWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (userWebViewClient != null) {
                userWebViewClient.onPageFinished(view, url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * 证书错误交给页面的处理器；没有处理器时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, android.webkit.HttpAuthHandler handler, String host,
                                              String realm) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                handler.cancel();
            }
        }
    }

    private class CoreChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (SDK_PROMPT.equals(defaultValue) && handleSdkPrompt(message, result)) {
                return true;
            }
            for (JsHandler handler : jsHandlers) {
                if (handler.handlePrompt(url, message, defaultValue, result)) {
                    return true;
                }
            }
            if (userChromeClient != null) {
                return userChromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (userChromeClient != null) {
                userChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (userChromeClient != null) {
                userChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       android.webkit.GeolocationPermissions.Callback callback) {
            if (userChromeClient != null) {
                userChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
    }
}
