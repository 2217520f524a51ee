package com.baidu.mecp.util;

import android.util.Log;

/**
 * MECP模块的日志，默认标签为 "Mecp"；trace 与 debug 只在调试开启时输出
 */
public class Logger {
    private static final String TAG = "Mecp";
    public static boolean DEBUG = false;

    public static void trace(String msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
