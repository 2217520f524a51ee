/*
 * Shows the first argument as a toast for the toast action and always answers success.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.widget.MToast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹出Toast提示
 */
public class Toast extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {
        if ("toast".equals(action)) {
            // optString returns an empty string for a missing element, so an empty array shows an
            // empty toast.
            if (rawArgs != null && rawArgs.optString(0) != null) {
                MToast.show(BaiduMapApplication.getInstance(), rawArgs.optString(0));
            }
            callbackContext.success();
            return true;
        }
        return false;
    }
}
