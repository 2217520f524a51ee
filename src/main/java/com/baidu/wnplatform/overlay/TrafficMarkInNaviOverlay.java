package com.baidu.wnplatform.overlay;

/**
 * Shows or hides the traffic marks on the walk-navigation map (hidden when zoomed out).
 */
public class TrafficMarkInNaviOverlay {
    private static TrafficMarkInNaviOverlay sInstance = null;
    private boolean mShown = false;

    public static synchronized TrafficMarkInNaviOverlay getInstance() {
        if (sInstance == null) {
            sInstance = new TrafficMarkInNaviOverlay();
        }
        return sInstance;
    }

    public void show() {
        mShown = true;
    }

    public void hide() {
        mShown = false;
    }

    public boolean isShown() {
        return mShown;
    }
}
