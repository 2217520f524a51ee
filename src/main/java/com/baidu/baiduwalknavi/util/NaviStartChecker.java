package com.baidu.baiduwalknavi.util;

import com.baidu.walknavi.ui.model.WNavConfig;

/**
 * Whether the check that the walker stands near the route start may be skipped: in track
 * playback (mode 3) the position is simulated, and without a fix there is nothing to compare.
 */
public class NaviStartChecker {
    public static boolean shouldSkipStartCheck() {
        return WNavConfig.pNaviMode == 3 || GpsPermissionChecker.isLocationUnavailable();
    }
}
