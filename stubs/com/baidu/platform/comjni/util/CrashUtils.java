// Stand-in for the native crash collector's helpers: stack traces and memory figures from the JVM.
package com.baidu.platform.comjni.util;

import android.util.Log;

public class CrashUtils {
    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String getMemInfo() {
        return CrashInfoUtil.getMemoryInfo();
    }
}
