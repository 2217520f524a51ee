package com.baidu.baiduwalknavi.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.wnplatform.util.WNaviPreference;

/**
 * Checks walk/bike navigation needs from the device: location permission, a usable fix, and
 * the developer switch for track playback.
 */
public class GpsPermissionChecker {
    /** Preference switch that shows the track-playback navigation entry. */
    public static final String KEY_TRACK_NAVI = "WALKNAVI_TRACK_NAVI_ON_OFF";

    public static boolean hasGpsPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Activity activity) {
        return hasGpsPermission(activity);
    }

    /** True when there is no valid location fix. */
    public static boolean isLocationUnavailable() {
        return !LocationManager.getInstance().isLocationValid();
    }

    public static boolean isTrackNaviEnabled() {
        return new WNaviPreference().getBoolean(KEY_TRACK_NAVI, false);
    }
}
