package com.baidu.mapframework.common.system.network;

import android.content.Context;

/**
 * Network restrictions of the device (see common.network.util.NetworkUtils).
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isRestricted(Context context) {
        return com.baidu.mapframework.common.network.util.NetworkUtils.isRestricted(context);
    }
}
