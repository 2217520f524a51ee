package com.baidu.walknavi.segmentbrowse;

/**
 * State of browsing the route segment by segment during walk/bike guidance: the show mode and
 * the segment (uid) in focus, 0 when none.
 */
public class WSegmentBrowseUtil {
    private static WRouteShowMode sRouteShowMode = WRouteShowMode.GUIDING;
    private static int sCurUid = 0;
    private static int sHighLightUid = 0;

    public static WRouteShowMode getRouteShowMode() {
        return sRouteShowMode;
    }

    public static void setRouteShowMode(WRouteShowMode mode) {
        sRouteShowMode = mode == null ? WRouteShowMode.GUIDING : mode;
    }

    public static int getCurUid() {
        return sCurUid;
    }

    public static void setCurUid(int uid) {
        sCurUid = uid;
    }

    /** Marks the segment the map highlights. */
    public static void setMapHighLightByUid(int uid) {
        sHighLightUid = uid;
    }

    public static int getHighLightUid() {
        return sHighLightUid;
    }

    public static void clean() {
        sRouteShowMode = WRouteShowMode.GUIDING;
        sCurUid = 0;
        sHighLightUid = 0;
    }
}
