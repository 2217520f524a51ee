// Stand-in for the car-navigation SDK's guidance map-mode screen; keeps the last share result.
package com.baidu.navisdk.ui.routeguide.mapmode;

public class RGMapModeViewController {
    private static RGMapModeViewController sInstance = null;
    private int mLastShareCode = 0;

    public static synchronized RGMapModeViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGMapModeViewController();
        }
        return sInstance;
    }

    public void shareSafetyEnd(int code) {
        mLastShareCode = code;
    }
}
