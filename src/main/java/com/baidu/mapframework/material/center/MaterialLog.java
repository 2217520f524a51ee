/*
 * Sends material-center debug messages through LogUtil2 under one fixed tag, and logs a
 * placeholder message when given null.
 */
package com.baidu.mapframework.material.center;

import com.baidu.platform.comapi.util.LogUtil2;

public class MaterialLog {

    public static final String TAG = "MaterialCenter";

    public static void log(String str) {
        if (str != null) {
            LogUtil2.debug(TAG, str);
        } else {
            LogUtil2.debug(TAG, "no log data");
        }
    }
}
