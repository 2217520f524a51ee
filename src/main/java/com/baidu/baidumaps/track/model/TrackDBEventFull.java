/*
 * Plain holder for one track database answer: status, type, sequence, a result list, counts, a
 * statistic, a single item and two filters. toString labels itself TrackDBEvent and leaves out
 * sequence, counts and both filters.
 */
package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.database.TrackContract;

import java.util.List;
import java.util.Map;

public class TrackDBEventFull {
    /**
     * The literals 00 and 01 are octal but equal 0 and 1.
     */
    public static final int TYPE_LOAD = 00;
    public static final int TYPE_SAVE = 01;
    
    public int status;
    public int type;
    public int sequence;
    public List<Object> list;
    public Map<String, Integer> counts;
    public TrackInfo statistic;
    public BaseTrackModel item;
    public int number;
    public TrackContract.TrackFilter filter;
    /** Kind of location records the answer covers. */
    public TrackContract.TrackFilter locationType;
    
    @Override
    public String toString() {
        return "TrackDBEvent [type=" + type + ", status=" + status + ", list="
                + list + ", statistic=" + statistic + ", number=" + number
                + ", item=" + item + "]";
    }
    
}
