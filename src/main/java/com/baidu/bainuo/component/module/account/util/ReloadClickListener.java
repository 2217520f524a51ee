/*
 * Click handler that reloads the given SAPI web view: the click posts a ReloadRunnable onto the
 * web view's message queue instead of reloading inline.
 */
package com.baidu.bainuo.component.module.account.util;

import android.view.View;

import com.baidu.sapi2.SapiWebView;

/**
 * 重新加载页面
 */
final class ReloadClickListener implements View.OnClickListener {

    final SapiWebView webView;
    final View loadingView;

    ReloadClickListener(SapiWebView webView, View loadingView) {
        this.webView = webView;
        this.loadingView = loadingView;
    }

    @Override
    public final void onClick(View v) {
        webView.post(new ReloadRunnable(this));
    }
}
