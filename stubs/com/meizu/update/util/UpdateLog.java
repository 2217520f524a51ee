// Stand-in for the update log of the outside app update SDK: writes to the Android log.
package com.meizu.update.util;

import android.content.Context;
import android.util.Log;

public class UpdateLog {
    private static final String TAG = "MzUpdateComponent";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void record(Context context, String msg) {
        Log.i(TAG, msg);
    }

    public static void trace(Context context, String msg) {
        Log.i(TAG, msg);
    }
}
