package com.baidu.baidumaps.track.merge;

import com.baidu.baidumaps.track.database.TrackContract;
import com.baidu.baidumaps.track.model.TrackInfo;

import java.util.List;

/**
 * Result of a track operation, posted on the event bus for the pages. type says which operation
 * it answers (e.g. 9 for a city/area map load, 11 for a rename); status/resultCode/result/
 * errorCode are 0 on success and negative on failure (-6: the record no longer exists).
 * requestId matches the id TrackDataManager.request returned.
 */
public class TrackEvent {
    public int type;
    public int status;
    public int result;
    public int resultCode;
    public int errorCode;
    public int requestId;
    public int number;
    public int count;
    public boolean hasSyncData;

    /** The record the operation was about (a renamed point, a merged item). */
    public Object payload;
    /** Extra value passed through (the item edited, the keys loaded). */
    public Object extra;
    public Object key;
    public Object deletedData;

    public List<Object> data;
    public List<Object> list;
    public List<Object> results;

    public TrackContract.TrackFilter locationType;

    public TrackInfo statistic;
    public TrackInfo trackInfo;
}
