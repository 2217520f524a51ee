package com.baidu.baidumaps.common.status;

import com.baidu.platform.comapi.util.BMEventBus;

/**
 * Keeps when the app's status (new version, notices) was last checked and asks for a check at most
 * once a day, or at once when forced.
 */
public class StatusController {
    private static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;
    private static final StatusController INSTANCE = new StatusController();

    private long lastUpdateTime;
    private boolean stale = true;

    public static StatusController getInstance() {
        return INSTANCE;
    }

    private StatusController() {
    }

    /** The status should be checked again at the next update. */
    public synchronized void refresh() {
        stale = true;
    }

    /** Posts a StatusEvent when forced, stale, or older than a day. */
    public void update(boolean force) {
        boolean post;
        synchronized (this) {
            long now = System.currentTimeMillis();
            post = force || stale || now - lastUpdateTime > CHECK_INTERVAL_MS;
            if (post) {
                lastUpdateTime = now;
                stale = false;
            }
        }
        if (post) {
            BMEventBus.getInstance().post(new StatusEvent());
        }
    }
}
