// Stand-in for the outside aggregate-pay SDK. No pay service is there: every payment answers
// "failed" (status 3) at once, so nothing is ever paid.
package com.baidu.android.lbspay;

import android.content.Context;

import java.util.Map;

public class BaiduLBSPay {
    public static final int STATUS_FAILED = 3;

    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    public void doPolymerPay(Context context, LBSPayBack callback, Map params) {
        if (callback != null) {
            callback.onPayResult(STATUS_FAILED, "the pay service is not available");
        }
    }
}
