// Stand-in for the car-navigation SDK's package info; keeps the device id handed to it.
package com.baidu.navisdk.util.common;

public class PackageUtil {
    private static String sCuid = null;

    public static void setCuid(String cuid) {
        sCuid = cuid;
    }

    public static String getCuid() {
        return sCuid;
    }
}
