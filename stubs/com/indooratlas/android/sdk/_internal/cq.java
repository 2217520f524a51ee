// Stand-in for the shrunk Wi-Fi scan record of the outside indoor positioning SDK: the sensor id,
// the time and the scan results.
package com.indooratlas.android.sdk._internal;

import android.net.wifi.ScanResult;

import java.util.List;

public class cq {
    public final int a;
    public final long b;
    public final List<ScanResult> c;

    public cq(int sensorId, long timeMillis, List<ScanResult> results) {
        this.a = sensorId;
        this.b = timeMillis;
        this.c = results;
    }
}
