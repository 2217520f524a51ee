package com.baidu.baidumaps;

/**
 * Keeps the process start time (SystemClock.elapsedRealtime) taken when the application proxy is
 * built, so later code can measure time since launch.
 */
public class StartupTimeRecorder {

    private static final StartupTimeRecorder INSTANCE = new StartupTimeRecorder();

    private long startupTime;

    public static StartupTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }
}
