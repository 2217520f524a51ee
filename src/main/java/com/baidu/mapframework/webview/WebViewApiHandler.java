package com.baidu.mapframework.webview;

/**
 * 与 WebViewActivityResultListener 相同：接收 Activity 结果和权限申请结果
 */
public interface WebViewApiHandler extends WebViewActivityResultListener {
}
