// Stand-in for the device helpers of the outside wallet SDK: the user agent, this app's info, and
// opening an installed app (or its details page).
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

public class PhoneUtils {

    public static String getUA(Context context) {
        return "Wallet-Android_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    public static void showInstalledAppOrDetails(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", packageName, null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
