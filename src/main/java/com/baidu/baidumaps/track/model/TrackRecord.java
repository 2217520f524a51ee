/*
 * Plain holder for one record's count, type, address, status and coordinates.
 */
package com.baidu.baidumaps.track.model;

public class TrackRecord {
    public int count;
    public int type;
    public String address;
    public int status;
    public double latitude;
    public double longitude;
}
