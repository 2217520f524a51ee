/*
 * Measures this app's network bytes and logs them split into foreground Wi-Fi, foreground mobile
 * and background totals. It keeps the last cumulative receive and transmit counts for the process
 * UID. At each foreground/background switch it adds the difference since that snapshot to the
 * bucket for the phase just ended, then logs nonzero buckets and resets them. Callers must match
 * onEnterBackground and onEnterForeground to the actual transitions, since each assumes the time
 * since the last snapshot belongs to the other phase.
 */
package com.baidu.baidumaps.common.network;

import android.net.TrafficStats;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONObject;

public final class TrafficMonitor {

    private static final String KEY_NET_TRAFFIC = "net_traffic";
    public static final String KEY_FORE_WIFI = "fore_wifi";
    public static final String KEY_FORE_MO = "fore_mo";
    private static final String KEY_BACK_GROUND = "back_ground";
    private long foreWifiBytes;
    private long foreMoBytes;
    private long backgroundBytes;
    private long lastRxBytes;
    private long lastTxBytes;
    /**
     * Network type seen at the previous snapshot; it decides which foreground bucket the next
     * delta lands in.
     */
    private int netType;

    private boolean disabled = false;

    private TrafficMonitor() {
        lastRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        lastTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());

        netType = Integer.valueOf(SysOSAPIv2.getInstance().getNetType());

        // If the platform cannot report UID counters, every public entry point becomes a no-op.
        disabled = lastRxBytes == TrafficStats.UNSUPPORTED || lastTxBytes == TrafficStats.UNSUPPORTED;
    }

    private static final class InstanceHolder {
        private static final TrafficMonitor INSTANCE = new TrafficMonitor();
    }

    public static TrafficMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onEnterForeground() {
        if (disabled) {
            return;
        }

        updateBackgroundTraffic();
        // Skips logging when nothing was used in the background.
        if (backgroundBytes != 0) {
            ControlLogStatistics.getInstance().addLogWithArgs(KEY_NET_TRAFFIC, buildTrafficArgs(KEY_BACK_GROUND));
            backgroundBytes = 0;
        }
    }

    public void onEnterBackground() {
        if (disabled) {
            return;
        }

        // Bytes since the last snapshot are credited to the foreground before logging, and each
        // bucket is logged as its own entry.
        updateForegroundTraffic();
        if (foreWifiBytes != 0) {
            ControlLogStatistics.getInstance().addLogWithArgs(KEY_NET_TRAFFIC, buildTrafficArgs(KEY_FORE_WIFI));
            foreWifiBytes = 0;
        }

        if (foreMoBytes != 0) {
            ControlLogStatistics.getInstance().addLogWithArgs(KEY_NET_TRAFFIC, buildTrafficArgs(KEY_FORE_MO));
            foreMoBytes = 0;
        }
    }

    private void updateForegroundTraffic() {
        long curRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long curTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());

        // Delta of the combined counters: a snapshot of 1000 rx + 500 tx and current values of
        // 1800 + 700 give 1000 bytes.
        long delt = curRxBytes + curTxBytes - lastRxBytes - lastTxBytes;
        // Type 1 goes to the fore_wifi total; any other value goes to fore_mo.
        if (netType == 1) {
            foreWifiBytes += delt;
        } else {
            foreMoBytes += delt;
        }

        lastRxBytes = curRxBytes;
        lastTxBytes = curTxBytes;

        // Re-read only after crediting, so traffic from before a network change is charged to the
        // old type.
        netType = Integer.valueOf(SysOSAPIv2.getInstance().getNetType());
    }

    private void updateBackgroundTraffic() {
        long curRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long curTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());

        long delt = curRxBytes + curTxBytes - lastRxBytes - lastTxBytes;
        backgroundBytes += delt;

        lastRxBytes = curRxBytes;
        lastTxBytes = curTxBytes;
    }

    /**
     * Lets callers close the current foreground interval without logging, for example before the
     * network type changes.
     */
    void refreshForegroundTraffic() {
        if (disabled) {
            return;
        }

        updateForegroundTraffic();
    }

    /**
     * Returns a one-field object such as {"fore_wifi": 1000}; an unknown key yields an empty
     * object.
     */
    private JSONObject buildTrafficArgs(String key) {
        JSONObject output = new JSONObject();
        try {
            switch (key) {
                case KEY_FORE_WIFI:
                    output.put(key, foreWifiBytes);
                    break;
                case KEY_FORE_MO:
                    output.put(key, foreMoBytes);
                    break;
                case KEY_BACK_GROUND:
                    output.put(key, backgroundBytes);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }

        return output;
    }
}
