package com.baidu.wnplatform.log;

import android.util.Log;

/**
 * Log output of walk and bike navigation, written only while DEBUG is on.
 */
public class WLog {
    private static final String TAG = "WalkNavi";
    public static boolean DEBUG = false;
    /** Indoor test mode: location fixes are not passed to the engine. */
    public static boolean INDOOR_TEST = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag == null ? TAG : tag, msg == null ? "null" : msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag == null ? TAG : tag, msg == null ? "null" : msg);
        }
    }

    /** Traces kept for bug reports. */
    public static void bugTrackLog(String tag, String msg) {
        d(tag, msg);
    }
}
