// Stand-in for the car-navigation SDK's log switch and logger.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {
    public static boolean LOGGABLE = false;
    /** Whether logs are also written to the log file. */
    public static boolean LOGWRITE = false;

    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag == null ? "navisdk" : tag, msg == null ? "null" : msg);
        }
    }
}
