/*
 * Checks and requests the microphone and camera runtime permissions for an Activity. hasPermission
 * asks the PackageManager whether this package holds a permission. The two request methods prompt
 * the user, and each tags its request with its own code so the Activity's result handler can tell
 * the replies apart.
 */
package com.baidu.baiduwalknavi.routereport.media;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {
    /**
     * These codes come back in the Activity's permission result callback, so they must stay
     * distinct.
     */
    public static final int MIC_REQUEST_CODE = 1;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    public static final String MIC_PERMISSION_DENIED_MSG = "没有麦克风权限，请打开后重试";
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String CAMERA_PERMISSION_DENIED_MSG = "没有照相机权限，请打开后重试";

    /**
     * Returns false when the activity is null or the lookup throws, so any failure reads as not
     * granted.
     */
    public static boolean hasPermission(Activity mActivity, String authPermission,
                                        boolean isToastMsg, String toastMsg) {
        boolean result = false;
        if (mActivity != null) {
            try {
                PackageManager pm = mActivity.getPackageManager();
                result =(pm.checkPermission(authPermission, mActivity.getPackageName())
                        == PackageManager.PERMISSION_GRANTED);
            } catch (Throwable e) {
            }
        }
        return result;
    }

    public static void requestMicPermission(Activity activity) {
        String[] permissions = {RECORD_AUDIO_PERMISSION};
        // Runtime requests exist only from Android 6.0 (API 23); on older versions permissions are
        // granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, MIC_REQUEST_CODE);
        }
    }

    public static void requestCameraPermission(Activity activity) {
        String[] permissions = {CAMERA_PERMISSION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, CAMERA_REQUEST_CODE);
        }
    }
}
