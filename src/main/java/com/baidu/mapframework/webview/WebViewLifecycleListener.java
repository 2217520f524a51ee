package com.baidu.mapframework.webview;

/**
 * 网页所在页面的前后台变化
 */
public interface WebViewLifecycleListener {

    void onWebViewResume();

    void onWebViewPause();
}
