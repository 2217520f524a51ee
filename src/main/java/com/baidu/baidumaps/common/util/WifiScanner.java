/*
 * Collects nearby Wi-Fi access points and adds them, encrypted and URL-encoded, to a JsonBuilder
 * under wlist. putWifiList reads the scan results sorted strongest first and keeps up to 15
 * sufficiently strong ones as mac_addr/strength entries. When connected to Wi-Fi, it records the
 * 1-based position of the connected access point as wf_n, appending that access point if the scan
 * did not include it. The helpers are public and can be called separately.
 */
package com.baidu.baidumaps.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WifiScanner {

    private static final int MAX_RESULTS = 15;

    public WifiScanner() {
    }

    /**
     * Gets the list of nearby Wi-Fi signals, sorted by signal strength,
     * and puts into a JsonBuilder.
     *
     * @param config The JsonBuilder to put the list into.
     */
    public void putWifiList(JsonBuilder config) {
        Context context = BaiduMapApplication.getInstance().
                getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        try {
            // Scanning can return results with Wi-Fi off when always-on scanning is available, so
            // either condition is enough to continue.
            boolean wifiEnabled = wifiManager != null && (wifiManager.isWifiEnabled() || isAlwaysScanEnabled(wifiManager));
            if (!wifiEnabled) {
                return;
            }

            List<ScanResult> scanResults = getSortedScanResults();
            if (scanResults == null) {
                return;
            }

            JSONArray wifiArray = buildWifiJsonArray(scanResults);

            // -1 is written as wf_n when not connected or when the lookup fails.
            int connectedIndex = -1;
            if (NetworkUtil.isWifiConnected(context)) {
                connectedIndex = findConnectedIndex(wifiArray);
            }

            // Checked after the connected lookup, which may have appended the connected access
            // point to an otherwise empty list.
            if (wifiArray.length() == 0) {
                return;
            }

            JSONObject wifiListConfig = new JSONObject();
            wifiListConfig.put("wf_n", connectedIndex);
            wifiListConfig.put("list", wifiArray);

            // Any exception here or above is swallowed, leaving config without wlist.
            config.putStringValue(
                    "wlist",
                    URLEncoder.encode(
                            SysOSAPIv2.getInstance().enCrypt(wifiListConfig.toString(), "sinan"),
                            "utf-8"
                    )
            );
        } catch (Exception ignored) {
        }
    }

    @TargetApi(18)
    private static boolean isAlwaysScanEnabled(WifiManager wifiManager) {
        // isScanAlwaysAvailable exists only from API 18, hence the version guard.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && wifiManager.isScanAlwaysAvailable();
    }

    public List<ScanResult> getSortedScanResults() {
        WifiManager wifiManager = (WifiManager)
                BaiduMapApplication.getInstance().getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = wifiManager.getScanResults();

        if (wifiList != null) {
            // Sorts the list returned by the WifiManager in place.
            Collections.sort(wifiList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByLevel((ScanResult) lhs, (ScanResult) rhs);
                }

                public int compareByLevel(ScanResult lhs, ScanResult rhs) {
                    // Sorts descending by level, so -45 dBm comes before -70 dBm; equal levels
                    // compare as 0.
                    return lhs.level > rhs.level ? -1 : lhs.level == rhs.level ? 0 : 1;
                }
            });
        }

        return wifiList;
    }

    public JSONArray buildWifiJsonArray(List<ScanResult> scanResults) {
        JSONArray wifiArray = new JSONArray();
        // Counts only entries actually added, so skipped weak signals do not use up the 15 slots.
        int count = 0;

        for (ScanResult wifi : scanResults) {
            if (count >= MAX_RESULTS) {
                break;
            }

            // Maps the dBm level to a bucket from 0 to 5; buckets below 3 are dropped.
            int strength = WifiManager.calculateSignalLevel(wifi.level, 6);
            if (strength < 3) {
                continue;
            }

            try {
                JSONObject signal = new JSONObject();
                signal.put("mac_addr", wifi.BSSID);
                // Stores the raw dBm value, not the bucket.
                signal.put("strength", wifi.level);

                wifiArray.put(signal);
                count++;
            } catch (Exception ignored) {
            }
        }

        return wifiArray;
    }

    /**
     * Returns the 1-based position of the connected BSSID in wifiArray, or -1 when there is no
     * connection info, no BSSID or a JSON error. If the BSSID is absent, it appends the connected
     * access point with its RSSI and returns the new length, which is that entry's 1-based
     * position. This mutates the array and can take it past 15 entries.
     */
    public int findConnectedIndex(JSONArray wifiArray) {
        WifiManager wifiManager = (WifiManager)
                BaiduMapApplication.getInstance().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return -1;
        }

        String bssid = wifiInfo.getBSSID();
        if (TextUtils.isEmpty(bssid)) {
            return -1;
        }

        // 1-based position of the connected network in the list
        int connectedIndex = 0;
        int count = wifiArray.length();

        for (int i = 0; i < count; i++) {
            // Incremented before the comparison so the first entry is 1; a match at i = 2 returns
            // 3.
            connectedIndex++;

            try {
                JSONObject setting = wifiArray.getJSONObject(i);
                String mac = setting.optString("mac_addr");
                if (bssid.equals(mac)) {
                    return connectedIndex;
                }
            } catch (Exception ignored) {
                return -1;
            }
        }

        try {
            JSONObject signal = new JSONObject();
            signal.put("mac_addr", wifiInfo.getBSSID());
            signal.put("strength", wifiInfo.getRssi());
            wifiArray.put(signal);
        } catch (Exception ignored) {
            return -1;
        }

        return wifiArray.length();
    }

}
