/*
 * Receives the pay SDK's status and posts a task to the main looper that reports the outcome
 * through the MoviePayHandler. As a result, the ServiceCallback runs on the main thread whatever
 * thread delivers the status.
 */
package com.baidu.bainuo.component.module.moviepay;

import android.os.Handler;
import android.os.Looper;

import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;

class PayCallback implements LBSPayBack {

    final MoviePayHandler outer;

    final String orderId;

    final ServiceCallback callback;

    PayCallback(MoviePayHandler outer, String orderId, ServiceCallback callback) {
        this.outer = outer;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void onPayResult(int status, String s) {
        // 0 reports success with the order id, 2 reports a cancel with code -1, and 3 or any
        // unlisted status reports a failure with code 1.
        switch (status) {
            case 0:
                new Handler(Looper.getMainLooper()).post(new PaySuccessTask(this));
                break;
            case 1:
                // no callback for this status
                break;
            case 2:
                new Handler(Looper.getMainLooper()).post(new PayCancelTask(this));
                break;
            case 3:
                new Handler(Looper.getMainLooper()).post(new PayFailTask(this));
                break;
            default:
                new Handler(Looper.getMainLooper()).post(new PayErrorTask(this));
        }

    }
}
