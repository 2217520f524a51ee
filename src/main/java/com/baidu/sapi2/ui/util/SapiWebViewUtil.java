package com.baidu.sapi2.ui.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;

/** Puts the program's own loading indicator over a sign-in web page. */
public final class SapiWebViewUtil {
    private SapiWebViewUtil() {
    }

    public static void addCustomView(Activity activity, SapiWebView webView) {
        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        webView.addView(progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
