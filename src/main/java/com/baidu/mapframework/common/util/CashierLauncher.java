package com.baidu.mapframework.common.util;

import android.content.Context;

import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Map;

/**
 * Opens the wallet cashier for a payment asked by a web page. The wallet's cashier is not part of
 * this build, so nothing is paid and the page is left as it is.
 */
public class CashierLauncher {
    private static final String TAG = "CashierLauncher";

    private CashierLauncher() {
    }

    public static void launch(Context context, MapWebViewClient webViewClient, String payBackUrl,
                              Map<String, String> params) {
        LogUtil2.debug(TAG, "cashier not available, unpaid: " + payBackUrl);
    }
}
