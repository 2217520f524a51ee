package com.baidu.baidumaps.common.network;

import android.net.TrafficStats;
import android.os.Process;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Measures the data the app used while in the foreground and logs it when the app goes to the
 * background.
 */
public class TrafficMonitor {
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    private long startRx = -1;
    private long startTx = -1;

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    private TrafficMonitor() {
    }

    public synchronized void onAppForeground() {
        int uid = Process.myUid();
        startRx = TrafficStats.getUidRxBytes(uid);
        startTx = TrafficStats.getUidTxBytes(uid);
    }

    public synchronized void onAppBackground() {
        if (startRx < 0 || startTx < 0) {
            return;
        }
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid) - startRx;
        long tx = TrafficStats.getUidTxBytes(uid) - startTx;
        startRx = -1;
        startTx = -1;
        if (rx >= 0 && tx >= 0) {
            ControlLogStatistics.getInstance().addArg("rx", String.valueOf(rx));
            ControlLogStatistics.getInstance().addArg("tx", String.valueOf(tx));
            ControlLogStatistics.getInstance().addLog("App.foregroundTraffic");
        }
    }
}
