package com.baidu.mapframework.webview;

import android.content.Intent;

import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.handler.ErrorReportHandler;
import com.baidu.mapframework.webview.handler.MapSelectPointHandler;
import com.baidu.mapframework.webview.handler.PhoneDialHandler;
import com.baidu.mapframework.webview.handler.PhotoPickHandler;
import com.baidu.mapframework.webview.handler.ShakeHandler;
import com.baidu.mapframework.webview.handler.ShareHandler;
import com.baidu.mapframework.webview.handler.SignHandler;
import com.baidu.mapframework.webview.handler.StatHandler;
import com.baidu.mapframework.webview.handler.ToastHandler;

import java.util.HashMap;

/**
 * 承载 MapWebView 的页面：初始化网页并装入标准的网页 SDK 处理器，
 * 把页面的生命周期、Activity 结果和权限结果转给网页的处理器
 */
public class MapWebViewPage extends BaseGPSOffPage {

    private MapWebView pageWebView;

    /**
     * 初始化网页，按事件名分派标准消息：toast、sign、dial、share、shake、pickPhoto、selectPoint、
     * errorReport、stat
     */
    protected void initWebView(MapWebView webView) {
        if (webView == null) {
            return;
        }
        pageWebView = webView;
        webView.init();
        final HashMap<String, IWebSDKMessageHandler> handlers = new HashMap<String, IWebSDKMessageHandler>();
        handlers.put("toast", new ToastHandler(webView.getContext()));
        handlers.put("sign", new SignHandler());
        handlers.put("dial", new PhoneDialHandler());
        handlers.put("share", new ShareHandler(webView));
        handlers.put("shake", new ShakeHandler());
        handlers.put("pickPhoto", new PhotoPickHandler());
        handlers.put("selectPoint", new MapSelectPointHandler());
        handlers.put("errorReport", new ErrorReportHandler(webView));
        handlers.put("stat", new StatHandler());
        for (IWebSDKMessageHandler handler : handlers.values()) {
            webView.addListener(handler);
        }
        webView.setWebSDKMessageHandler(new IWebSDKMessageHandler() {
            @Override
            public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
                IWebSDKMessageHandler handler = handlers.get(message.invokeEvent);
                if (handler != null) {
                    handler.handleMessage(message, callback);
                } else if (callback != null) {
                    callback.onResult(WebSDKMessage.ERROR, null);
                }
            }
        });
    }

    /**
     * 只是普通网页视图时，设置网页能力（脚本、存储）
     */
    protected void initWebView(android.webkit.WebView webView) {
        if (webView instanceof MapWebView) {
            initWebView((MapWebView) webView);
            return;
        }
        if (webView == null) {
            return;
        }
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageWebView != null) {
            pageWebView.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageWebView != null) {
            pageWebView.dispatchPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageWebView != null) {
            pageWebView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageWebView != null) {
            pageWebView.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
