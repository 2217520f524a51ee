/*
 * Callback for a script produced by the preload manager: it appends the stored suffix to the
 * script text and loads the result as one URL in the host's WebView.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.service.JsbPreloadManager;

final class UrlSuffixCallback implements JsbPreloadManager.ScriptCallback {
    final HybridBridge owner;
    final HostContext host;
    final String suffix;

    UrlSuffixCallback(HybridBridge bridge, HostContext host, String suffix) {
        this.owner = bridge;
        this.host = host;
        this.suffix = suffix;
    }

    @Override
    public final void onScript(String result) {
        this.host.getWebView().loadUrl(result + this.suffix);
    }
}
