/*
 * WebChromeClient that answers every JavaScript prompt with the string form of a failure
 * ServiceResult instead of handling the prompt's message.
 */
package com.baidu.bainuo.component.context;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.bainuo.component.provider.ServiceResult;

final class PromptWebChromeClient extends WebChromeClient {
    final HybridView view;

    PromptWebChromeClient(HybridView view) {
        this.view = view;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        // The string becomes the return value of the page's prompt call; returning true tells the
        // WebView the prompt is handled, so no dialog appears.
        result.confirm(ServiceResult.failure().toString());
        return true;
    }
}
