/*
 * Writes debug messages at the wtf level under a tag that is given or the default TAG, guarded by
 * isDebuggable.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.util.Log;

public class DebugLog {
    public static final String TAG = "com.nuomi";

    public static void wtf(String tag, String msg) {
        if (isDebuggable()) {
            Log.wtf(tag, msg);
        }
    }
    public static  void printCallTrack(String tag) {
        if (isDebuggable()) {
            Log.wtf(tag, "print call track!");
        }
    }

    public  static  void printCallTrack() {
        if (isDebuggable()) {
            Log.wtf(TAG, "print call track!");
        }
    }

    public static boolean isDebuggable() {
        // Hard-wired to true, so each logging method here always writes its message.
        return true;
    }
}
