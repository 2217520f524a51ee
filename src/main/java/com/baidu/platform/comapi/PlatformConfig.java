package com.baidu.platform.comapi;

/** Platform switches set at run time. */
public class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();
    private volatile boolean mmproxyEnabled = true;

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    /** Whether every request must use https, whatever the debug switch says (always here). */
    public boolean isHttpsForced() {
        return true;
    }

    /** Whether requests may go through the operator's proxy. */
    public boolean isMmproxyEnabled() {
        return mmproxyEnabled;
    }

    public void setMmproxyEnabled(boolean enabled) {
        mmproxyEnabled = enabled;
    }
}
