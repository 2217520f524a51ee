package com.baidu.baidunavis.ui;

/**
 * The driving tools (quick buttons) shown over car navigation; hidden while the screen is
 * dimmed.
 */
public class NavDrivingToolsManager {
    private static NavDrivingToolsManager sInstance = null;
    private boolean mVisible = true;
    private android.view.View mToolsView = null;

    private NavDrivingToolsManager() {
    }

    public static synchronized NavDrivingToolsManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavDrivingToolsManager();
        }
        return sInstance;
    }

    public void setToolsView(android.view.View view) {
        mToolsView = view;
        apply();
    }

    public void setDrivingToolsVisibility(boolean visible) {
        mVisible = visible;
        apply();
    }

    public boolean isDrivingToolsVisible() {
        return mVisible;
    }

    private void apply() {
        if (mToolsView != null) {
            mToolsView.setVisibility(mVisible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
