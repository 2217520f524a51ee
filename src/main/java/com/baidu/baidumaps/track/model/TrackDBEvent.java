package com.baidu.baidumaps.track.model;

import java.util.List;
import java.util.Map;

public class TrackDBEvent {
    /**
     * Octal literals with the values 0 and 1. After a leading zero, 8 or 9 would not compile.
     */
    public static final int TYPE_LOAD = 00;
    public static final int TYPE_SAVE = 01;
    
    public int status;
    public int type;
    public List<Object> list;
    public Map<String, Integer> counts;
    public TrackInfo statistic;
    public BaseTrackModel item;
    public int number;
	public int extraCount;
    /** Token of the request this answers ("token_int_key"), -1 when none was given. */
    public int requestCode;
    /** Result payload of a non-list query (e.g. a map of sync states). */
    public Object data;
    public List<Object> dataList;
    
    @Override
    public String toString() {
        // The text leaves out counts and extraCount.
        return "TrackDBEvent [type=" + type + ", status=" + status + ", list="
                + list + ", statistic=" + statistic + ", number=" + number
                + ", item=" + item + "]";
    }
    
}
