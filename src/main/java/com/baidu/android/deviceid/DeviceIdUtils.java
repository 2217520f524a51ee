/*
 * Returns the device ID for a given context by delegating to DeviceIdProvider.getDeviceId.
 */
package com.baidu.android.deviceid;

import android.content.Context;

public class DeviceIdUtils {
    private static final String TAG = DeviceIdUtils.class.getSimpleName();

    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }
}
