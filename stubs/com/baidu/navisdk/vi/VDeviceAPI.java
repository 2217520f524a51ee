// Stand-in for the car-navigation SDK's native device info (JNI); answers from this machine.
package com.baidu.navisdk.vi;

import android.os.Build;

public class VDeviceAPI {
    public static String getPhoneType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getAppPackageVersion() {
        return "";
    }

    public static String getAppPackageName() {
        return "com.baidu.BaiduMap";
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
