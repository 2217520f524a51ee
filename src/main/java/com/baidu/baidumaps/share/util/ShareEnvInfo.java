package com.baidu.baidumaps.share.util;

import android.os.Build;
import android.webkit.WebView;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Device and location facts handed to H5 pages (share, operation and web shell pages) in their
 * "native info" callback: current location, city, OS, model, versions, screen and network.
 */
public class ShareEnvInfo {

    protected ShareEnvInfo() {
    }

    /** Longitude of the current fix in map coordinates, 0 without one. */
    public static int getLocX() {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        return loc == null ? 0 : (int) loc.longitude;
    }

    public static int getLocY() {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        return loc == null ? 0 : (int) loc.latitude;
    }

    /** City code of the last located city. */
    public static int getCityCode() {
        return GlobalConfig.getInstance().getLastLocationCityCode();
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOs() {
        return getOsName();
    }

    public static String getMobileType() {
        return Build.MODEL;
    }

    public static String getMobileModel() {
        return getMobileType();
    }

    public static String getOverlayVersion() {
        return SysOSAPIv2.getInstance().getOSVersion();
    }

    public static String getOsVersion() {
        return getOverlayVersion();
    }

    public static String getSoftVersion() {
        return SysOSAPIv2.getInstance().getVersionName();
    }

    public static String getSoftwareVersion() {
        return getSoftVersion();
    }

    public static String getXdpi() {
        return String.valueOf(SysOSAPIv2.getInstance().getXDpi());
    }

    public static String getYdpi() {
        return String.valueOf(SysOSAPIv2.getInstance().getYDpi());
    }

    public static String getNetType() {
        return SysOSAPIv2.getInstance().getNetType();
    }

    public static String getUserAgent(WebView webView) {
        if (webView == null || webView.getSettings() == null) {
            return "";
        }
        String ua = webView.getSettings().getUserAgentString();
        return ua == null ? "" : ua;
    }
}
