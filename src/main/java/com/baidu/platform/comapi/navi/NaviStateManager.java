package com.baidu.platform.comapi.navi;

/** Whether a navigation is running; refresh() re-reads it. */
public class NaviStateManager {
    private static final NaviStateManager INSTANCE = new NaviStateManager();
    private volatile boolean navigating;
    private volatile long refreshTime;

    public static NaviStateManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        refreshTime = System.currentTimeMillis();
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }
}
