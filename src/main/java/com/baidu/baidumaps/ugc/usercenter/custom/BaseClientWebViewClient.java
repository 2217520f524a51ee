package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapframework.widget.MapClientWebView;

/**
 * Shared part of the user-centre web clients: drives the loading, content and error states of
 * the {@link MapClientWebView}, and hands tel: and mailto: links to the system.
 */
abstract class BaseClientWebViewClient extends WebViewClient {

    protected final Context context;
    protected final MapClientWebView clientWebView;

    BaseClientWebViewClient(Context context, MapClientWebView clientWebView) {
        this.context = context;
        this.clientWebView = clientWebView;
    }

    /** Opens tel: and mailto: links with the system; true when the url was one of those. */
    protected boolean handleSystemLink(String url) {
        if (url.startsWith("tel") || url.startsWith("mailto")) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (clientWebView != null) {
            clientWebView.onPageLoadStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (clientWebView == null || clientWebView.hasError() || clientWebView.isDestroyed()) {
            return;
        }
        clientWebView.hideLoading();
        clientWebView.showContent();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (clientWebView != null) {
            clientWebView.setError(true);
            clientWebView.showErrorView();
        }
    }
}
