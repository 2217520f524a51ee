package com.baidu.baidunavis.wrapper;

import android.util.Log;

/**
 * Log output of the navigation bridge, written only while LOGGABLE is on.
 */
public class LogUtil {
    public static boolean LOGGABLE = false;

    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag == null ? "BaiduNavi" : tag, msg == null ? "null" : msg);
        }
    }
}
