package com.baidu.mapframework.webview.core;

import android.content.Context;

/**
 * 网页处理器回到网页的出口：加载 URL（含 javascript:）和取得上下文
 */
public interface MapWebViewClient {

    void loadUrl(String url);

    Context getContext();
}
