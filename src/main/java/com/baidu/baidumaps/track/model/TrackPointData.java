package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;

/**
 * A point of the running recording as the recording page draws it.
 */
public class TrackPointData {
    public TrackNaviGpsBean point;
}
