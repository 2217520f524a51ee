/*
 * Broadcast receiver bound to one action name; when a matching intent arrives it parses the
 * "_params" string extra as JSON and forwards it to the page callback. Every matching broadcast
 * triggers another callback, so the page can be notified many times.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

final class DataReceiver extends BroadcastReceiver {

    final RegisterReceiverAction owner;
    final String action;
    final Service2.ServiceCallback callback;

    DataReceiver(RegisterReceiverAction owner, String action, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(this.action)) {
            String params = intent.getStringExtra("_params");

            try {
                JSONObject json;
                // A missing or empty extra yields an empty object rather than an error.
                if (!TextUtils.isEmpty(params)) {
                    json = new JSONObject(params);
                } else {
                    json = new JSONObject();
                }
                this.callback.onResult(ServiceResult.success(json));
            } catch (Exception e) {
                // Malformed JSON in the extra ends here with error 50015.
                Log.e(RegisterReceiverAction.TAG, "getData failed", e);
                this.callback.onResult(ServiceResult.create(50015L, "getData failed"));
            }
        }
    }
}
