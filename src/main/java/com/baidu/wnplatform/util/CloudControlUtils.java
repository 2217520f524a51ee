package com.baidu.wnplatform.util;

/**
 * Cloud switches of walk navigation: street-view pictures at POIs, and recording the track for
 * playback.
 */
public class CloudControlUtils {
    private static boolean sPoiStreetCloudFlag = false;
    private static boolean sTrackBackCloudFlag = false;

    public static void setPoiStreetCloudFlag(boolean on) {
        sPoiStreetCloudFlag = on;
    }

    public static boolean getPoiStreetCloudFlag() {
        return sPoiStreetCloudFlag;
    }

    public static void setTrackBackCloudFlag(boolean on) {
        sTrackBackCloudFlag = on;
    }

    public static boolean getTrackBackCloudFlag() {
        return sTrackBackCloudFlag;
    }
}
