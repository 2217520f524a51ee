// Stand-in for the log helper of the outside wallet SDK: writes to the Android log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "WalletSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
