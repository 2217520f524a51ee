/*
 * Pairs a timestamp with an enabled flag that starts out false.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

public class TimestampedFlag {

    public long timestamp;
    public boolean enabled = false;

    public TimestampedFlag(long timestamp) {
        this.timestamp = timestamp;
    }

}
