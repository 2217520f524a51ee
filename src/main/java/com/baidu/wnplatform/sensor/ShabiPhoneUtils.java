/*
 * Logs the device brand and model, and reports whether the brand equals "samsung" ignoring case;
 * the model check does not change the result.
 */
package com.baidu.wnplatform.sensor;

import android.os.Build;

import com.baidu.wnplatform.log.WLog;

public class ShabiPhoneUtils {

    public static void printCurPhoneBrandInfo() {
        WLog.e("brand:" + Build.BRAND + "model:" + Build.MODEL);
    }

    public static boolean isShaBi() {
        boolean bRet = true;
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            if (Build.MODEL.equals("SM-N9006")) {
            }
        } else {
            bRet = false;
        }

        return bRet;
    }

}
