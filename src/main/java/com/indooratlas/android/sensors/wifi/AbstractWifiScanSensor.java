/*
 * Base class for WiFi scan receivers that switches delivery of scan results on and off and passes
 * each batch to a sensor service. a(long) sets the flag c and registers for the platform
 * SCAN_RESULTS broadcast, a() clears the flag and unregisters, and a(List) forwards results only
 * while the flag is set. This abstract class leaves onReceive undefined, so subclasses supply it.
 * ScanStats is a plain mutable record whose only logic is toString.
 */
package com.indooratlas.android.sensors.wifi;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.indooratlas.android.sdk._internal.cq;
import com.indooratlas.android.sdk._internal.cs;
import com.indooratlas.android.sdk._internal.du;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for the WiFi scanning sensors.
 */
public abstract class AbstractWifiScanSensor extends BroadcastReceiver {
    public final class ScanStats {
        public int timesReceived;
        public long startTime;
        public long minInterval;
        public long maxInterval;
        public float averageFrequency;
        public int timesScanned;
        public long lastReceivedMillis;
        public int maxResults;
        public int minResults;

        @Override
        public final String toString() {
            StringBuilder append = new StringBuilder("ScanStats{timesReceived=").append(this.timesReceived).append(", startTime=").append(this.startTime).append(", minInterval=").append(this.minInterval).append(", maxInterval=").append(this.maxInterval).append(", averageFrequency=").append(this.averageFrequency).append(", timesScanned=").append(this.timesScanned).append(", lastReceivedMillis=").append(this.lastReceivedMillis).append(", maxResults=").append(this.maxResults).append(", minResults=");
            return append.append(this.minResults).append('}').toString();
        }
    }

    /**
     * Volatile, so a stop on one thread is seen by a(List) on the receiving thread. It also keeps
     * the receiver from being registered or unregistered twice.
     */
    public volatile boolean c;

    public final WifiManager b;

    protected final int d;
    protected final du a;
    public Handler e;

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one or it throws.
     */
    public AbstractWifiScanSensor(int i, WifiManager wm, du sensorService) {
        this.d = i;
        this.b = wm;
        this.a = sensorService;
        this.e = new Handler();
    }

    public final void a(List<ScanResult> list) {
        if (this.c) {
            // A null batch becomes an empty list, so a.a never receives null; d is passed to both
            // the conversion and the hand-off to a.e.
            List<ScanResult> emptyList = list == null ? new ArrayList<ScanResult>(0) : list;
            String tag = cs.a;
            Object[] args = {list};
            cq result = a.a(d, emptyList);
            a.e.a(d, result);
        }
    }

    public boolean a(long intervalMs) {
        if (c) {
            String tag = cs.a;
            return false;
        }
        // The flag is set before registering, so a broadcast that arrives at once is not dropped
        // by the check in a(List).
        c = true;
        String tag = cs.a;
        Object[] args = {d, this};
        a.f.registerReceiver(this, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        return true;
    }

    public boolean a() {
        // Returning false here also avoids calling unregisterReceiver on a receiver that is not
        // registered, which the platform rejects with IllegalArgumentException.
        if (!c) {
            String tag = cs.a;
            Object[] args = {getClass().getSimpleName()};
            return false;
        }
        c = false;
        String tag = cs.a;
        Object[] args = {d, this};
        a.f.unregisterReceiver(this);
        return true;
    }
}
