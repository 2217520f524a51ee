/*
 * WebViewClient that destroys its stored WebView once a page whose URL contains about:blank
 * finishes loading, so a view is freed by loading the blank page into it.
 */
package com.baidu.bainuo.component.context;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.bainuo.component.util.NetworkUtils;

/**
 * 空白页配合的WebViewClient，用来实现WebView的释放。
 */
final class BlankPageWebViewClient extends WebViewClient {
    final HybridView view;
    final WebView webView;

    BlankPageWebViewClient(final HybridView view, WebView webView) {
        this.view = view;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView web, String url) {
        // Destroys the WebView only after about:blank finishes loading.
        // Other pages leave it alive.
        if (!TextUtils.isEmpty(url) && url.contains("about:blank")) {
            try {
                // Destroys the WebView given to the constructor, not the one passed to this
                // callback; exceptions are caught and printed so the callback does not throw them.
                webView.destroy();// 清除webview
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
