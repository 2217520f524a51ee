package com.baidu.mapframework.braavos.core;

import android.content.Context;
import android.view.View;

import com.baidu.mapframework.braavos.BraavosWebView;
import com.baidu.mapframework.braavos.BraavosWebViewCore;

/**
 * 以 DefaultWebView 为视图的网页内核
 */
public class DefaultWebViewCore implements BraavosWebViewCore {

    private final DefaultWebView webView;

    public DefaultWebViewCore(Context context) {
        webView = new DefaultWebView(context);
    }

    @Override
    public void attach(BraavosWebView parent) {
        webView.attach(parent);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        if (clearNavigationStack) {
            webView.clearHistory();
        }
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void evaluate(String script) {
        webView.evaluate(script);
    }

    @Override
    public void setPaused(boolean paused) {
        webView.setPaused(paused);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
