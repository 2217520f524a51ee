/*
 * Declares a filter that decides whether a WebSDK message may be sent or received.
 */
package com.baidu.mapframework.webview.core.websdk;

/**
 * 消息过滤器
 */
public interface WebSDKFilter {

    boolean shouldSend(@org.jetbrains.annotations.NotNull WebSDKMessage message);

    boolean shouldReceive(@org.jetbrains.annotations.NotNull WebSDKMessage message);
}
