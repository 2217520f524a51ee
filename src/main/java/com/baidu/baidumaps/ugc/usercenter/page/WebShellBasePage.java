package com.baidu.baidumaps.ugc.usercenter.page;

import android.webkit.WebViewClient;

import com.baidu.mapframework.webshell.WebShellPage;

/**
 * Web shell page that lets a subclass add its own WebViewClient next to the shell's. The shell
 * keeps handling the page; the sub client is asked first whether to take over a url
 * (shouldOverrideUrlLoading) and is told when a page starts and finishes loading.
 */
public class WebShellBasePage extends WebShellPage {

    private WebViewClient subWebViewClient;

    /** Sets the extra client; null removes it. */
    public void setSubWebViewClient(WebViewClient client) {
        subWebViewClient = client;
    }

    public WebViewClient getSubWebViewClient() {
        return subWebViewClient;
    }

    @Override
    protected boolean onLoadEvent(WebViewEvent event, String url) {
        WebViewClient client = subWebViewClient;
        if (client != null && mWebView != null && event != null) {
            switch (event) {
                case ShouldOverrideUrl:
                    if (client.shouldOverrideUrlLoading(mWebView, url)) {
                        return true;
                    }
                    break;
                case PageStarted:
                    client.onPageStarted(mWebView, url, null);
                    break;
                case PageFinished:
                    client.onPageFinished(mWebView, url);
                    break;
                default:
                    break;
            }
        }
        return super.onLoadEvent(event, url);
    }
}
