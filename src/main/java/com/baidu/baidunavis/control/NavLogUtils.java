/*
 * Logging helpers: one passes messages to the SDK logger and swallows its exceptions, the other
 * writes under a fixed tag only when the switch is on.
 */
package com.baidu.baidunavis.control;

import android.util.Log;

import com.baidu.navisdk.util.common.LogUtil;

public class NavLogUtils {
    /**
     * 线上开关
     */
    public static boolean LOGGABLE = false;

    /**
     * Copied from LOGGABLE once, when the class loads; later changes to LOGGABLE do not reach
     * e(String).
     */
    private static boolean log = LOGGABLE;

    /**
     * @param moduleName 模块名称
     * @param message    打印内容
     */
    public static void e(String moduleName, String message) {
        try {
            LogUtil.e(moduleName, message);
        } catch (Exception e) {

        }
    }

    /**
     * 仅在调试开关打开时输出
     */
    public static void e(String e) {
        if (log) {
            Log.e("navlog", e);
        }
    }
}
