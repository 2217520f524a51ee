package com.baidu.baidumaps.common.util;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Puts values from parsed URLs into page arguments, leaving out the ones the URL did not carry.
 */
public class BundleUtils {

    private BundleUtils() {
    }

    /** Puts a non-empty text; null or "" leaves the key absent. */
    public static void putString(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    /** Puts a positive number as an int; 0 or less (not given in the URL) leaves the key absent. */
    public static void putString(Bundle bundle, String key, int value) {
        if (bundle != null && value > 0) {
            bundle.putInt(key, value);
        }
    }

    public static void putValue(Bundle bundle, String key, String value) {
        putString(bundle, key, value);
    }

    public static void putValue(Bundle bundle, String key, int value) {
        if (bundle != null) {
            bundle.putInt(key, value);
        }
    }

    public static void putValue(Bundle bundle, String key, long value) {
        if (bundle != null) {
            bundle.putLong(key, value);
        }
    }

    public static void putValue(Bundle bundle, String key, float value) {
        if (bundle != null) {
            bundle.putFloat(key, value);
        }
    }

    public static void putValue(Bundle bundle, String key, double value) {
        if (bundle != null) {
            bundle.putDouble(key, value);
        }
    }

    public static void putValue(Bundle bundle, String key, boolean value) {
        if (bundle != null) {
            bundle.putBoolean(key, value);
        }
    }
}
