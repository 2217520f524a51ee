package com.baidu.wnplatform.overlay;

/**
 * Shows or hides the campaign points on the walk-navigation map (hidden when zoomed out).
 */
public class WalkOperateInNaviOverlay {
    private static WalkOperateInNaviOverlay sInstance = null;
    private boolean mShown = false;

    public static synchronized WalkOperateInNaviOverlay getInstance() {
        if (sInstance == null) {
            sInstance = new WalkOperateInNaviOverlay();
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
