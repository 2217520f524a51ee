package com.baidu.mapframework.webview.core.websdk;

/**
 * Web SDK消息桥接接口
 */
public interface WebSDKBridge {

    /**
     * 注册消息处理器
     *
     * @param handler 处理消息的handler
     */
    void registerHandler(IWebSDKMessageHandler handler);

    /**
     * 发送消息
     *
     * @param message 要发送的消息内容
     * @param callback 回调
     */
    void sendMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback);

    void addFilter(WebSDKFilter filter);
}
