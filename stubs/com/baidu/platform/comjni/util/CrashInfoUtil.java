// Stand-in for the native crash collector's helpers: stack traces and memory figures from the JVM.
package com.baidu.platform.comjni.util;

import android.util.Log;

public class CrashInfoUtil {
    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        return "max:" + rt.maxMemory() + " total:" + rt.totalMemory() + " free:" + rt.freeMemory();
    }
}
