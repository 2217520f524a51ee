/*
 * Script-callable payment service. It flattens the JSON parameters into a string map, then either
 * reports the order as already paid or hands the map to the host app's pay API. Status callbacks
 * from that API are translated into script results. Success carries a small JSON body with the
 * order id, cancellation and failure use codes -1 and 1, and the in-progress status sends nothing.
 */
package com.baidu.e.a.a.a.a.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.PayCallback;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayPlugin extends Service2 {
    /**
     * Internal status values produced by toStatusCode; the invalid value covers any raw status
     * outside 0 to 2.
     */
    public static final int STATUS_INVALID = -10000;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_CANCELLED = 2;

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject param, ServiceCallback callback, Component component, String eventName) {
        HashMap<String, String> params = parseParams(param);
        // Read from the JSON itself so a numeric value is honored; a missing key gives 0 and takes
        // the payment path.
        int orderType = param.optInt("orderType");
        String orderId = params.get("orderId");
        // Order type 1 skips payment and reports success straight away.
        if (orderType == 1) {
            onPaySuccess(orderId, callback);
        } else {
            requestPay2(orderId, params, callback);
        }
    }

    private void onPaySuccess(final String orderId, final ServiceCallback callback) {
        // Posted through ThreadUtil rather than called inline, so the success result arrives
        // asynchronously; the pay callback reuses this method.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // Example: order id 123 produces {"orderId":"123"}, and a missing id is formatted
                // as the text null inside the quotes.
                callback.onResult(ServiceResult.success(String.format("{\"orderId\":\"%1$s\"}", orderId)));
            }
        });
    }

    private void onPayFailed(ServiceCallback callback) {
        callback.onResult(ServiceResult.create(1, "pay fail"));
    }

    private void onPayCancelled(ServiceCallback callback) {
        callback.onResult(ServiceResult.create(-1, "pay cancel"));
    }

    /**
     * Copies each non-empty key with its value as text via optString, so numbers and nested
     * objects become strings; a null param yields an empty map.
     */
    private static HashMap<String, String> parseParams(JSONObject param) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (param != null) {
            Iterator<String> iterator = param.keys();
            String key;
            while (iterator != null && iterator.hasNext()) {
                key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, param.optString(key));
                }
            }
        }

        return params;

    }

    public void requestPay2(final String orderId, Map<String, String> params,
                            final ServiceCallback callback) {
        // The callback may fire more than once; only terminal statuses send a result.
        ComAPIManager.getComAPIManager().getPayAPI().requestPay(params,
                new PayCallback() {
                    @Override
                    public void onPayStatusChanged(int status, Bundle bundle) {
                        // The raw status is mapped first, so values 0, 1 and 2 reach the first
                        // three cases and anything else falls through to failure.
                        switch (toStatusCode(status)) {
                            case STATUS_SUCCESS:
                                onPaySuccess(orderId, callback);
                                break;
                            case STATUS_PROCESSING:
                                // Still processing: no result is sent, leaving the script waiting
                                // for a later status.
                                break;
                            case STATUS_CANCELLED:
                                onPayCancelled(callback);
                                break;
                            case STATUS_INVALID:
                            default:
                                onPayFailed(callback);
                                break;
                        }
                    }

                });
    }

    /**
     * Maps 0, 1 and 2 to themselves and everything else to STATUS_INVALID; for example a raw
     * status of 5 becomes -10000 and is reported as "pay fail".
     */
    private static int toStatusCode(int statusCode) {
        int bnStatusCode = 0;
        switch (statusCode) {
            case 0:
                bnStatusCode = STATUS_SUCCESS;
                break;
            case 1:
                bnStatusCode = STATUS_PROCESSING;
                break;
            case 2:
                bnStatusCode = STATUS_CANCELLED;
                break;
            default:
                bnStatusCode = STATUS_INVALID;
                break;
        }

        return bnStatusCode;
    }
}
