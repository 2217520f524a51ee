// Stand-in for the car-navigation SDK's recorded-GPS playback; no track file is installed.
package com.baidu.navisdk.util.logic;

public class BNLocateTrackManager {
    private static BNLocateTrackManager sInstance = null;

    public static synchronized BNLocateTrackManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNLocateTrackManager();
        }
        return sInstance;
    }

    public boolean isGpsTrackFileInstalled() {
        return false;
    }
}
