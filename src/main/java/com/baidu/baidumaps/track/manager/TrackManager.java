package com.baidu.baidumaps.track.manager;

import com.baidu.baidumaps.track.common.TrackPreferences;

/**
 * Entry to footprint state kept across runs.
 */
public class TrackManager {

    private static final TrackManager INSTANCE = new TrackManager();

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    /** When the footprint feature was last left (ms). */
    public long getExitTime() {
        return TrackPreferences.getInstance().getExitTime();
    }
}
