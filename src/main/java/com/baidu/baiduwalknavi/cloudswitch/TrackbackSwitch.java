/*
 * Reads the trackback key from BikeNaviModule's config, so its value is independent of the
 * walknavi module's trackback key read by WalkNaviSwitches.
 */
package com.baidu.baiduwalknavi.cloudswitch;

public class TrackbackSwitch {

    public static final String TRACKBACK_KEY = "trackback";

    public static TrackbackSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final TrackbackSwitch INSTANCE = new TrackbackSwitch();
    }

    public boolean isEnabled() {
        return BikeNaviModule.getInstance().isEnabled(TRACKBACK_KEY);
    }

}
