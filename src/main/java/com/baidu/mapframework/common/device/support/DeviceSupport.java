package com.baidu.mapframework.common.device.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * What the device supports.
 */
public class DeviceSupport {
    private DeviceSupport() {
    }

    /**
     * True when the device can make phone calls.
     */
    public static boolean isCallAvailable(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Sharing is hidden in the Meizu build.
     */
    public static boolean isShareHidden(Context context) {
        return GlobalConfig.getInstance().isMeizuVersion();
    }
}
