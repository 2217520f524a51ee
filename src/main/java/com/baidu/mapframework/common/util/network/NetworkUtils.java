package com.baidu.mapframework.common.util.network;

import android.content.Context;

/**
 * Whether the device is online (see NetworkUtils2).
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isConnected(context);
    }
}
