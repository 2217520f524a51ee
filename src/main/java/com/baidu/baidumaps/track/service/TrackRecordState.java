/*
 * Holds, as one process-wide instance, the recording status, a recording flag and the live track
 * list the recording service fills.
 */
package com.baidu.baidumaps.track.service;

import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;

import java.util.ArrayList;

/**
 * 轨迹记录状态
 */
public class TrackRecordState {

    private TrackStatus status = TrackStatus.NONE;
    /**
     * getTrackList returns this live list itself, so callers that add to it change the shared
     * track; setTrackList replaces the reference.
     */
    private ArrayList<TrackNaviGpsBean> trackList = new ArrayList<>();
    private boolean recording = false;

    /**
     * Created on the first getInstance call; class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static final TrackRecordState INSTANCE = new TrackRecordState();
    }

    private TrackRecordState() {
    }

    public static TrackRecordState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 记录状态
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * 判断是否记录状态
     */
    public boolean isRecording() {
        return recording;
    }

    public void setStatus(TrackStatus status) {
        this.status = status;
    }

    public TrackStatus getStatus() {
        return status;
    }

    public void setTrackList(ArrayList<TrackNaviGpsBean> list) {
        this.trackList = list;
    }

    public ArrayList<TrackNaviGpsBean> getTrackList() {
        return trackList;
    }

    public ArrayList<TrackNaviGpsBean> getDisplayTrackList() {
        ArrayList<TrackNaviGpsBean> tempTrackList;

        // 超过300个点时抽样
        if (trackList.size() > 300) {
            // Over 300 points, the step passed to sampleTrackPoints is size/300 truncated plus
            // one, e.g. 750 points gives 3; otherwise the live list itself is returned.
            int num = (int) (trackList.size() / 300.0F) + 1;
            tempTrackList = TrackFormatUtils.sampleTrackPoints(trackList, num);
        } else {
            tempTrackList = trackList;
        }
        return tempTrackList;
    }

    public void clearTrackList() {
        trackList.clear();
    }
}
