package com.baidu.bainuo.component.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.bainuo.component.environment.AppEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Wi-Fi信息：{"wifi": [{"mac","ssid","level"}...] 附近的热点, "wifi_conn": {"mac","ssid","level"} 当前连接}；
 * 没有权限或没有Wi-Fi时对应项为空
 */
public class WifiInfo2 {

    public static JSONObject getWifiInfo() {
        JSONObject result = new JSONObject();
        JSONArray around = new JSONArray();
        JSONObject conn = new JSONObject();
        try {
            Context context = AppEnvironment.getApplicationContext();
            WifiManager wm = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                List<ScanResult> results = wm.getScanResults();
                if (results != null) {
                    for (ScanResult r : results) {
                        JSONObject item = new JSONObject();
                        item.put("mac", r.BSSID);
                        item.put("ssid", r.SSID);
                        item.put("level", r.level);
                        around.put(item);
                    }
                }
                WifiInfo info = wm.getConnectionInfo();
                if (info != null && info.getBSSID() != null) {
                    conn.put("mac", info.getBSSID());
                    conn.put("ssid", info.getSSID());
                    conn.put("level", info.getRssi());
                }
            }
        } catch (Exception e) {
            // 没有权限时返回空信息
        }
        try {
            result.put("wifi", around);
            result.put("wifi_conn", conn);
        } catch (Exception e) {
            // 不会发生
        }
        return result;
    }
}
