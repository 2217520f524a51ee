package com.baidu.mapframework.webview.core.websdk;

/**
 * 处理网页 SDK 消息，结果经回调返回网页
 */
public interface IWebSDKMessageHandler {

    void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback);
}
