package com.baidu.mapframework.common.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Network restrictions of the device.
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * True when the system restricts the app's background data (Data Saver on for this app).
     */
    public static boolean isRestricted(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 24) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
