// Stand-in for the outside account sign-in SDK: its helpers that carry a sign-in into web
// pages. Without the SDK's servers no web session is set up.
package com.baidu.sapi2.utils;

import android.content.Context;

public final class SapiUtils {
    private SapiUtils() {
    }

    public static boolean webLogin(Context context, String bduss) {
        return false;
    }

    public static boolean webLogout(Context context) {
        return false;
    }

    public static void resetSilentShareStatus(Context context) {
    }
}
