/*
 * Startup tip that, instead of a dialog, shows a toast suggesting GPS, Wi-Fi or high-accuracy
 * location settings. shouldPrompt refreshes GPS and Wi-Fi state into the fields and returns false
 * when the "isSetNoTip" preference is set. Otherwise it reports whether any of the three
 * conditions holds. showTip picks one message by a fixed precedence and logs a matching statistics
 * event. show drops the context after use, so any later show call does nothing.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.vi.VIContext;

public class LocationTipDialog extends StartupTip {

    /**
     * gpsAccurate becomes true when the current location reports at least this many satellites.
     */
    private static int MIN_GPS_SATELLITES = 3;

    private boolean gpsAccurate = false;
    private boolean gpsEnabled = false;
    /**
     * Only written on KitKat and later when GPS is enabled; otherwise it keeps its last value,
     * starting at false.
     */
    private boolean highAccuracyMode = false;
    private boolean wifiEnabled = false;
    private boolean wifiScanAlwaysAvailable = false;

    private boolean noMoreTips = false;

    private Preferences preferences;

    public LocationTipDialog(Context context) {
        super(context);

        preferences = Preferences.build(context);
    }

    private void showTip() {
        // Only one toast appears. For example, with GPS on, accuracy mode off and Wi-Fi off, only
        // the accuracy message is shown.
        if (isGpsDisabled() && isWifiOff()) {
            MToast.show(AppContextHolder.getContext(), "请打开设置中GPS和WLAN选项，定位更精准");
            ControlLogStatistics.getInstance().addLog("wifi_gps_tip_show");
        } else if (isGpsDisabled()) {
            MToast.show(AppContextHolder.getContext(), "请打开设置中GPS选项，定位更精准");
            ControlLogStatistics.getInstance().addLog("gps_tip_show");
        } else if (isAccuracyModeOff()) {
            MToast.show(AppContextHolder.getContext(), "建议在位置信息中打开高精度模式, 定位更精准");
            ControlLogStatistics.getInstance().addLog("accuracy_tip_show");
        } else if (isWifiOff()) {
            MToast.show(AppContextHolder.getContext(), "请打开设置中WLAN选项，定位更精准");
            ControlLogStatistics.getInstance().addLog("wifi_tip_show");
        }
    }

    @Override
    protected void show() {
        // Assumes context is an Activity; any other Context type throws ClassCastException here.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }
        showTip();
        // Clearing the context makes this a one-shot tip and stops the reference to the Activity
        // being kept.
        context = null;
    }

    @Override
    boolean isRequired() {
        return false;
    }

    @Override
    boolean shouldPrompt() {
        readGpsState();
        readWifiState();
        // Re-read on every call, so setting the preference takes effect on the next check.
        noMoreTips = preferences.getBoolean("isSetNoTip",false);
        if (noMoreTips) return false;

        return isGpsDisabled() || isWifiOff() || isAccuracyModeOff();
    }

    @Override
    void buildDialog() {
        // There is no dialog object; building shows the toast directly.
        showTip();
    }

    private void readGpsState() {
        // On devices without GPS both flags are false, and isGpsDisabled still returns false, so
        // missing hardware never produces the GPS message.
        if (!CheckSystemFunc.hasGps(AppContextHolder.getContext())) {
            gpsEnabled = false;
            gpsAccurate = false;
        } else {
            try {
                LocationManager locationManager = (LocationManager) BaiduMapApplication.getInstance()
                        .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsEnabled = true;
                    int gpsSatellitesNum = com.baidu.mapframework.location.LocationManager
                            .getInstance().getCurLocation(null).satellitesNum;
                    gpsAccurate = gpsSatellitesNum >= MIN_GPS_SATELLITES;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String locationMode = "location_mode";
                        // Reads the location mode, defaulting to LOCATION_MODE_OFF when the
                        // setting is absent.
                        int mode = Settings.Secure.getInt(BaiduMapApplication.getInstance()
                                .getContentResolver(), locationMode, Settings.Secure.LOCATION_MODE_OFF);
                        highAccuracyMode = (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                    }

                } else {
                    gpsEnabled = false;
                }
            } catch (Exception e) {
                gpsEnabled = false;
                gpsAccurate = false;
            }
        }
    }

    private void readWifiState() {

        String wifi_on = "wifi_on";
        int getWiFi = Settings.Secure.getInt(BaiduMapApplication.getInstance().getContentResolver(),
                wifi_on, 0);
        // Any nonzero value counts as Wi-Fi enabled. A missing setting reads as 0.
        wifiEnabled = (getWiFi != 0);

        // Once scan-always is seen as true it is not queried again for this instance; false
        // results are checked again on each call.
        if (!wifiScanAlwaysAvailable) {
            WifiManager manager = (WifiManager) VIContext.getContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    wifiScanAlwaysAvailable = manager.isScanAlwaysAvailable();
                } catch (NoSuchMethodError | Exception e) {
                    wifiScanAlwaysAvailable = false;
                }
            } else {
                wifiScanAlwaysAvailable = false;
            }
        }
    }

    private boolean isGpsDisabled() {
        return CheckSystemFunc.hasGps(AppContextHolder.getContext()) && !gpsEnabled;
    }

    private boolean isAccuracyModeOff() {
        // On devices older than KitKat, accuracy mode is never reported as off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !highAccuracyMode;
    }

    private boolean isWifiOff() {
        // Wi-Fi counts as off only when both the radio and scan-always scanning are off.
        return !wifiScanAlwaysAvailable && !wifiEnabled;
    }

}
