package com.baidu.baidumaps.base.localmap;

/**
 * Java-side life cycle of the offline (local) maps: started once storage may be used, paused and
 * resumed with the app, and asked whether a download is running. Downloads themselves belong to
 * the map engine; this keeps the state the pages read back.
 */
public class LocalMapManager2 {
    private static final LocalMapManager2 INSTANCE = new LocalMapManager2();

    private boolean initialized;
    private boolean prepared;
    private boolean started;
    private boolean foreground = true;
    private boolean downloading;
    private boolean upgradeEntered;
    private int updateCount;

    public static LocalMapManager2 getInstance() {
        return INSTANCE;
    }

    private LocalMapManager2() {
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void prepare() {
        if (initialized) {
            prepared = true;
        }
    }

    public synchronized void start() {
        if (prepared) {
            started = true;
        }
    }

    public synchronized void onForeground() {
        foreground = true;
    }

    public synchronized void onBackground() {
        foreground = false;
    }

    public synchronized void destroy() {
        downloading = false;
        started = false;
        prepared = false;
        initialized = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isDownloading() {
        return started && downloading;
    }

    /**
     * Pauses every running download (offline maps and navigation data); reason 0 is a user or
     * storage action.
     */
    public synchronized void pauseAllDownloads(int reason) {
        downloading = false;
    }

    /** Starts downloading the newer version of every city that has one. */
    public synchronized void startUpdateAll() {
        if (started && updateCount > 0) {
            downloading = true;
        }
    }

    /** The user followed the "update now" prompt into the offline map page. */
    public synchronized void markUpgradeEntered() {
        upgradeEntered = true;
    }

    /** Downloaded cities whose offline map has a newer version. */
    public synchronized int getUpdateCount() {
        return started ? updateCount : 0;
    }

    /**
     * Imports map packages copied onto the storage card. Nothing is imported until the manager
     * has started; the flags choose which dialog and notifications report the result.
     */
    public synchronized void importLocalMap(boolean showDialog, boolean showNotification,
                                            boolean onlyFailedNotification, boolean importOffline) {
        if (!started) {
            return;
        }
        downloading = false;
    }
}
