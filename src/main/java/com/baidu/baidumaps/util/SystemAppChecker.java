/*
 * Reports whether an installed package is a system app, counting updated system apps. It returns
 * false for a null context, an empty name or any lookup failure, and logs the failure.
 */
package com.baidu.baidumaps.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

public class SystemAppChecker {
    static public final String TAG = "SystemAppUtil";

    static public boolean isSystemApp(Context context, String packageName) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return ret;
        }

        try {
            // A package that is not installed makes getApplicationInfo throw
            // NameNotFoundException, which is logged and yields false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                return ret;
            }
            // Either flag counts: an app preinstalled in the system image, or one that was and has
            // since been updated.
            if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isSystemApp exception :" + e.getMessage());
        }

        return ret;
    }
}
