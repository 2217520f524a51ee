package com.baidu.mapframework.component.webview;

import android.os.Message;

/**
 * 接收 ComWebView 转发的页面消息（页面切换、页面就绪、刷新、回传参数等）
 */
public interface ComWebViewListener {

    void onComWebViewMessage(Message msg);
}
