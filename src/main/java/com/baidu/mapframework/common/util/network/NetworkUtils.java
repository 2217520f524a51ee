package com.baidu.mapframework.common.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Network state, the install channel, and whether sharing is offered.
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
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

    /**
     * The market (store) the app was installed from: "meizu" for the Meizu build, else the channel.
     */
    public static String getMarket(Context context) {
        return GlobalConfig.getInstance().isMeizuVersion() ? "meizu" : getMarketChannel(context);
    }

    /**
     * The install channel of this build.
     */
    public static String getMarketChannel(Context context) {
        return SysOSAPIv2.getInstance().getChannel();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
