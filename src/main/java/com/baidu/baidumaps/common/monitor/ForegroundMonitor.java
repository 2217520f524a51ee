package com.baidu.baidumaps.common.monitor;

/**
 * Remembers whether the home map page is the page the user sees, for work that should only run
 * while the map is in front.
 */
public class ForegroundMonitor {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private volatile boolean mapPageVisible;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    private ForegroundMonitor() {
    }

    public void setMapPageVisible(boolean visible) {
        mapPageVisible = visible;
    }

    public boolean isMapPageVisible() {
        return mapPageVisible;
    }
}
