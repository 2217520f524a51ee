/*
 * Exposes three walking-navigation switches: poistreet, trackback and indoornavi. Each is read
 * from WalkNaviModule's saved config on every call and is on unless that key is stored with a
 * value other than 1. The trackback switch here is separate from TrackbackSwitch, which reads the
 * bikenavi module.
 */
package com.baidu.baiduwalknavi.cloudswitch;

/**
 * 步行导航云控开关
 */

public class WalkNaviSwitches {
    public static final String POI_STREET_KEY = "poistreet";
    public static final String TRACKBACK_KEY = "trackback";
    public static final String INDOOR_NAVI_KEY = "indoornavi";

    public static WalkNaviSwitches getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final WalkNaviSwitches INSTANCE = new WalkNaviSwitches();
    }

    public boolean isPoiStreetEnabled() {
        return WalkNaviModule.getInstance().isEnabled(POI_STREET_KEY);
    }

    public boolean isTrackbackEnabled() {
        return WalkNaviModule.getInstance().isEnabled(TRACKBACK_KEY);
    }

    /** 是否启用室内导航 */
    public boolean isIndoorNaviEnabled() {
        return WalkNaviModule.getInstance().isEnabled(INDOOR_NAVI_KEY);
    }

}
