package com.baidu.sapi2.ui.util;

import android.content.Context;

/** The background the user chose for the user centre, kept per account until sign-out. */
public final class SetUserCenterBgUtil {
    private static final String PREFS = "user_center_bg";

    private SetUserCenterBgUtil() {
    }

    public static void clear(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
