/*
 * Bridges page-status actions from JavaScript to native code. "ready" posts a WebReadyEvent on
 * BMEventBus and acknowledges it. "heightChange" reads newHeight from the first argument and posts
 * a WebHeightChangedEvent. "pageGoBack" steps back in web history, or else sends the hosting
 * BaseTask back. Any other action returns false to mark it unhandled.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.braavos.event.WebHeightChangedEvent;
import com.baidu.mapframework.braavos.event.WebReadyEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPageStatus extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean ret = true;
        if ("ready".equals(action)) {
            BMEventBus.getInstance().post(new WebReadyEvent());
            callbackContext.success();
        } else if ("heightChange".equals(action)) {
            // Any exception is swallowed, for example a first argument that is not an object,
            // which leaves obj null; no event is posted and the callback is never called.
            try {
                WebHeightChangedEvent event = new WebHeightChangedEvent();
                JSONObject obj = args.optJSONObject(0);
                // optInt yields 0 when newHeight is missing.
                event.newHeight = obj.optInt("newHeight");
                BMEventBus.getInstance().post(event);
            } catch (Exception e) {
                //no op
            }
        } else if ("pageGoBack".equals(action)) {
            if (webView != null && webView.isInitialized() && webView.canGoBack()
                    && webView.getWebViewCore() != null && webView.getWebViewCore().goBack()) {
                callbackContext.success();
            } else if (braavosContext.getActivity() != null && braavosContext.getActivity() instanceof BaseTask) {
                BaseTask baseTask = (BaseTask) braavosContext.getActivity();
                baseTask.goBack();
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
