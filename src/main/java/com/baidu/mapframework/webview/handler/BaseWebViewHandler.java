package com.baidu.mapframework.webview.handler;

import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

/**
 * 需要网页视图本身的消息处理器的公共部分：保存网页、待回复的回调和本次处理的时间戳
 */
public abstract class BaseWebViewHandler implements IWebSDKMessageHandler {

    protected final MapWebView rootView;
    protected WebSDKMessage.MessageCallback messageCallback;
    protected long timestamp;

    public BaseWebViewHandler(MapWebView rootView) {
        this.rootView = rootView;
    }
}
