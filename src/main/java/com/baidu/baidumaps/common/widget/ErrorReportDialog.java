package com.baidu.baidumaps.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog holding the web form where the user reports a wrong place; the form is opened by
 * posting the prepared data to its URL. The dialog can be shown again with a new request.
 */
public class ErrorReportDialog extends Dialog {

    private WebView webView;
    private String url;
    private String postData;

    public ErrorReportDialog(Context context) {
        super(context);
    }

    public void setRequest(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }

    /** Shows the dialog titled with the string resource titleId; nothing without a URL. */
    public void showWithTitle(int titleId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setTitle(titleId);
        if (webView == null) {
            webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        byte[] body = postData == null ? new byte[0] : postData.getBytes();
        webView.postUrl(url, body);
        show();
    }
}
