package com.baidu.walknavi.overlay;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Marks the simulated position used in indoor tests on the navigation map.
 */
public class LocationTestOverlay {
    private static LocationTestOverlay sInstance = null;
    private Point mPoint = null;
    private boolean mShown = false;

    public static synchronized LocationTestOverlay getInstance() {
        if (sInstance == null) {
            sInstance = new LocationTestOverlay();
        }
        return sInstance;
    }

    public void show(Point point) {
        mPoint = point;
        mShown = point != null;
    }

    public void hide() {
        mShown = false;
    }

    public boolean isShown() {
        return mShown;
    }

    public Point getPoint() {
        return mPoint;
    }
}
