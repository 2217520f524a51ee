// Stand-in for the navigation SDK's logger; hands on to android.util.Log.
package com.baidu.util;

public class Logger {
    public static void log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
