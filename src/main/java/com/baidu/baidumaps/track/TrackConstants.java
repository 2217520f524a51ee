package com.baidu.baidumaps.track;

/**
 * Footprint names shared outside the track package.
 */
public class TrackConstants {

    /**
     * The footprint settings store; everything, including getInstance(), comes from
     * com.baidu.baidumaps.track.common.TrackPreferences.
     */
    public static class TrackPreferences extends com.baidu.baidumaps.track.common.TrackPreferences {
        private TrackPreferences() {
        }
    }
}
