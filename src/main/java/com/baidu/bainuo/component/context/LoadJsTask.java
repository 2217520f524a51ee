/*
 * Runnable that runs a script in the host's WebView by loading it as a URL. It adds the
 * "javascript:" prefix unless the script already starts with "javascript". It returns early when
 * the host is not loading or has no WebView, and it logs any exception instead of throwing it.
 */
package com.baidu.bainuo.component.context;

import com.baidu.tuan.core.util.Log;

final class LoadJsTask implements Runnable {
    final HybridBridge owner;
    final HostContext host;
    final String script;

    LoadJsTask(HybridBridge bridge, HostContext host, String script) {
        this.owner = bridge;
        this.host = host;
        this.script = script;
    }

    @Override
    public final void run() {
        try {
            if (!host.isLoading() || host.getWebView() == null) {
                Log.w("comp_hybridbridge", "loadJavascript:cannot access WebView now, probably already destroyed..");
                return;
            }

            String url = script.startsWith("javascript") ? script : ("javascript:" + script);
            host.getWebView().loadUrl(url);
        } catch (Exception e) {
            Log.e("comp_hybridbridge", "loadJavascript failed..", e);
        }
    }
}
