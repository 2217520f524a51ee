/*
 * Starts a movie order payment and reports its outcome to a ServiceCallback. pay copies the JSON
 * parameters into a string map. For order type 1 it reports success at once and finishes the
 * hosting activity. Otherwise it passes the map to the BaiduLBSPay polymer pay call with a
 * PayCallback, whose posted tasks later call reportSuccess, reportFailure or reportCancel on this
 * handler.
 */
package com.baidu.bainuo.component.module.moviepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.provider.ServiceResult;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MoviePayHandler {

    private Context context;

    public MoviePayHandler(Context context) {
        this.context = context;
    }

    /**
     * param must be non-null because optInt is read from it directly; a missing orderType reads as
     * 0 and goes to the pay SDK.
     */
    public void pay(JSONObject param, final ServiceCallback callback) {
        HashMap orderParams = parseParams(param);

        int orderType = param.optInt("orderType");
        final String orderId = (String) orderParams.get("orderId");

        // order type 1 completes at once without calling the pay SDK
        if (orderType == 1) {
            reportSuccess(orderId, callback);
            finishActivity();
        } else {
            BaiduLBSPay.getInstance().doPolymerPay(context, new PayCallback(this, orderId, callback), orderParams);
        }
    }

    /**
     * Keeps each non-empty key with its string form, so {"orderType":2} gives orderType "2"; a
     * null object gives an empty map.
     */
    private HashMap parseParams(JSONObject params) {
        HashMap map = new HashMap<>();
        if (params != null) {
            Iterator<String> iterator = params.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, params.optString(key));
                }
            }
        }
        return map;
    }

    /**
     * If building the result or delivering it throws, the callback then receives a failure result.
     */
    void reportSuccess(String orderId, ServiceCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            callback.onResult(ServiceResult.success(object));
        } catch (Exception e) {
            callback.onResult(ServiceResult.failure());
        }
    }

    void reportFailure(ServiceCallback callback) {
        callback.onResult(ServiceResult.create(1, "pay fail"));
    }

    final void reportCancel(ServiceCallback callback) {
        callback.onResult(ServiceResult.create(-1, "pay cancel"));
    }

    private void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void openPaidPage(String orderId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://moviepaydone?movie_order_id=" + orderId));
        context.startActivity(intent);
    }
}
