package com.baidu.mapframework.webview.core.websdk;

/**
 * 消息过滤器
 */
public interface WebSDKFilter {

    boolean shouldSend(@org.b.a.d WebSDKMessage message);

    boolean shouldReceive(@org.b.a.d WebSDKMessage message);
}
