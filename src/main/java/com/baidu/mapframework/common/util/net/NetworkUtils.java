package com.baidu.mapframework.common.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * Network state, and whether sharing is offered.
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isOffline(Context context) {
        return !isConnected(context);
    }

    /**
     * Sharing is not offered in the Meizu build.
     */
    public static boolean isShareDisabled(Context context) {
        return GlobalConfig.getInstance().isMeizuVersion();
    }

    public static boolean shouldHideShare(Context context) {
        return isShareDisabled(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
