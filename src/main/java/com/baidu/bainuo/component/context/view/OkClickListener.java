/*
 * Positive-button listener for DialogView.showConfirm; it reports {"button": "ok"} to the provider
 * callback as a successful ServiceResult.
 */
package com.baidu.bainuo.component.context.view;

import android.content.DialogInterface;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

final class OkClickListener implements DialogInterface.OnClickListener {

    final DialogView dialogView;
    final Service2.ProviderCallback callback;

    OkClickListener(DialogView dialogView,Service2.ProviderCallback callback) {
        this.dialogView = dialogView;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JSONObject event = new JSONObject();
        // A failure to build the event, or an exception from the callback's success call, is
        // caught and answered with ServiceResult.failure().
        try {
            event.put("button", "ok");
            callback.onResult(ServiceResult.success(event));
        } catch (Exception e) {
            callback.onResult(ServiceResult.failure());
        }
    }
}
