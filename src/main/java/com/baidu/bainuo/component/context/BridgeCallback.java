/*
 * Delivers the result of an asynchronous bridge service call back to the page that made it.
 * HybridBridge.invokeService creates one for each asynchronous call and passes the call's key as
 * callbackId. When the service calls onResult, the host is read back from the WeakHostRef. If that
 * host is still loading, a JsCallbackTask carrying the bridge, host, result and callbackId is
 * posted to the main looper.
 */
package com.baidu.bainuo.component.context;

import android.os.Handler;
import android.os.Looper;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.ThreadUtils;
import com.baidu.bainuo.component.util.WeakHostRef;
import com.baidu.tuan.core.util.Log;

final class BridgeCallback implements Service2.ServiceCallback {
    final HybridBridge owner;
    final WeakHostRef responder;
    final String service;
    final String action;
    final Component comp;
    final String pageId;
    final String callbackId;

    BridgeCallback(HybridBridge owner, WeakHostRef responder, String service, String action, Component comp,
                   String pageId, String callbackId) {
        this.owner = owner;
        this.responder = responder;
        this.service = service;
        this.action = action;
        this.comp = comp;
        this.pageId = pageId;
        this.callbackId = callbackId;
    }

    @Override
    public final void onResult(ServiceResult result) {
        // A host that is gone or no longer loading gets nothing: the result is dropped and only a
        // warning is logged.
        final HostContext respondHost = (HostContext) responder.get();

        if (respondHost != null && respondHost.isLoading()) {
            if (Log.isLoggable(3)) {
                Log.d("comp_hybridbridge", "callback:" + service + "." + action + " [comps:"
                        + (comp == null ? "" : comp.getId()) + "." + pageId + "]");
            }
            HybridBridge bridge = owner;
            String callbackId2 = callbackId;
            if (respondHost != null) {
                // A new main-looper Handler is made for each result, so the task runs on the UI
                // thread whichever thread the service answered on.
                ThreadUtils.post(new JsCallbackTask(bridge, respondHost, result, callbackId2),
                        new Handler(Looper.getMainLooper()));
            }
        } else {
            Log.w("comp_hybridbridge", "callNative callback:cannot access WebView now, probably already destroyed..");
        }
    }
}
