package com.baidu.needle.loader.util;

import android.util.Log;

/**
 * 补丁模块的日志，统一使用 "Needle" 标签
 */
public class NeedleLog {
    private static final String TAG = "Needle";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
