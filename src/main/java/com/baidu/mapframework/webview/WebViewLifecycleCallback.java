package com.baidu.mapframework.webview;

/**
 * 与 WebViewLifecycleListener 相同：网页所在页面的前后台变化
 */
public interface WebViewLifecycleCallback extends WebViewLifecycleListener {
}
