package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;

/**
 * A point accepted by the running custom-track recording, or null when the fix was rejected.
 */
public class TrackNotification extends TrackPointData {
    public TrackNaviGpsBean track;
}
