package com.baidu.mapframework.webview.core;

import android.webkit.JsPromptResult;

/**
 * 处理网页的 URL 跳转和 JS prompt 调用，处理了返回 true
 */
public interface JsHandler {

    boolean handleUrl(String url);

    boolean handlePrompt(String url, String message, String defaultValue, JsPromptResult result);
}
