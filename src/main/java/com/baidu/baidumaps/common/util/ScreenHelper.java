package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the developer option "don't keep activities", which breaks the page stack.
 */
public class ScreenHelper {

    private ScreenHelper() {
    }

    /** True when the system destroys every activity the user leaves. */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
