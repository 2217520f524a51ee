package com.baidu.mapframework.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device has.
 */
public class CheckSystemFunc {
    private CheckSystemFunc() {
    }

    public static boolean hasGps(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
}
