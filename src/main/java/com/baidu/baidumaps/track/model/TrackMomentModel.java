package com.baidu.baidumaps.track.model;

import com.baidu.entity.pb.TrackMoments;

/**
 * One shared footprint picture of the footprint world list, converted from TrackMoments.Pic.
 * The list adapter reads the short names: a = logo (avatar url), b = name, c = date,
 * d = views, i/image = imgs.
 */
public class TrackMomentModel {
    public String logo = "";
    public String name = "";
    public String date = "";
    public int views;
    public TrackMoments.Imgs imgs;
    public int pointNum;
    public String distance = "";
    public int provinceNum;
    public int cityNum;

    public String a = "";
    public String b = "";
    public String c = "";
    public int d;
    public TrackMoments.Imgs i;
    public TrackMoments.Imgs image;
}
