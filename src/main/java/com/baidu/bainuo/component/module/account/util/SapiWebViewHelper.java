package com.baidu.bainuo.component.module.account.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.baidu.sapi2.SapiWebView;

/**
 * 登录网页的通用设置：开启脚本与本地存储；页面中有 "sapi_network_error" 布局时，
 * 加上重试与打开系统网络设置的按钮
 */
public class SapiWebViewHelper {

    public static void setup(Activity activity, SapiWebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        int layoutId = ResourceUtils.getResourceId(activity, "sapi_network_error", "layout");
        if (layoutId <= 0 || !(webView.getParent() instanceof ViewGroup)) {
            return;
        }
        View errorView = activity.getLayoutInflater().inflate(layoutId, (ViewGroup) webView.getParent(), false);
        errorView.setVisibility(View.INVISIBLE);
        ((ViewGroup) webView.getParent()).addView(errorView);
        int retryId = ResourceUtils.getResourceId(activity, "sapi_retry", "id");
        View retry = retryId > 0 ? errorView.findViewById(retryId) : null;
        if (retry != null) {
            retry.setOnClickListener(new ReloadClickListener(webView, errorView));
        }
        int settingsId = ResourceUtils.getResourceId(activity, "sapi_settings", "id");
        View settingsButton = settingsId > 0 ? errorView.findViewById(settingsId) : null;
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new SettingsClickListener(activity));
        }
    }
}
