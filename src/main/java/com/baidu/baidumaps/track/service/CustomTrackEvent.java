/*
 * Carries one track-recording update on EventBus: a numeric code in what, plus the payload fields
 * that code uses.
 */
package com.baidu.baidumaps.track.service;

import com.baidu.baidumaps.track.model.TrackNotification;
import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;
import com.baidu.baidumaps.track.model.TrackPointData;
import com.baidu.baidumaps.track.trace.TraceInfo;

import java.util.ArrayList;

public class CustomTrackEvent {

    /**
     * Codes posted by the recording service: 1 start, 2 pause, 3 finished, 4 point, 7 summary.
     */
    public int what;
    public TrackNotification customTrackBean;
    public TrackPointData pointData;
    public TraceInfo trackInfo;
    public ArrayList<TrackNaviGpsBean> trackList;
    public TrackStatus status;

    public Object obj;
    public String guid;

    @Override
    public String toString() {
        return "CustomTrackEvent [what=" + what + ", customTrackBean=" + customTrackBean + ", obj=" + obj + ", guid=" + guid + "]";
    }

}
