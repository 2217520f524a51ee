package com.baidu.mapframework.open;

/**
 * State of the open API towards outside apps: whether the app is in front.
 */
public class OpenManager {
    private static final OpenManager INSTANCE = new OpenManager();

    private volatile long lastForegroundTime;

    private OpenManager() {
    }

    public static OpenManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app came to the front.
     */
    public void onAppForeground() {
        lastForegroundTime = System.currentTimeMillis();
    }
}
