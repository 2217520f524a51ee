package com.baidu.speech;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Default recognition parameters for this program.
 */
public class Policy {
    /** Audio sample rate (Hz). */
    public static int sample(Context context) {
        return 16000;
    }

    /** Application name sent to the decoder. */
    public static String app(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** Platform. */
    public static String pfm(Context context) {
        return "android";
    }

    /** Anonymous device user id (the Android id). */
    public static String uid(Context context) {
        if (context == null) {
            return "";
        }
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Program version. */
    public static String ver(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
