/*
 * Debug hook with empty bodies: init and report do nothing, and isEnabled always returns false.
 */
package com.baidu.baidumaps.debug;

import android.app.Application;

public class DebugHelper {
    public static void init(@org.jetbrains.annotations.NotNull Application appContex) {
    }

    public static void report(Object object) {

    }

    public static boolean isEnabled() {
        return false;
    }
}
