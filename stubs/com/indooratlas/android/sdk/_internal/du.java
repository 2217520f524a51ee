// Stand-in for the shrunk sensor service of the outside indoor positioning SDK: it turns Wi-Fi
// scans into records and hands them to its listener. The positioning engine is not there, so the
// default listener drops them.
package com.indooratlas.android.sdk._internal;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

public class du {

    public interface Listener {
        void a(int sensorId, cq record);
    }

    public final Context f;
    public Listener e = new Listener() {
        @Override
        public void a(int sensorId, cq record) {
        }
    };

    public du(Context context) {
        this.f = context;
    }

    public cq a(int sensorId, List<ScanResult> results) {
        return new cq(sensorId, System.currentTimeMillis(), results);
    }
}
