package com.baidu.baidumaps.track.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the per-guid track point files of TrackFileStore for the track detail views.
 */
public class NaviTrackFiles {

    /** Makes sure the track directory exists. */
    public static void init() {
        TrackFileStore.ensureTrackDir();
    }

    /** Removes an older file for the guid, so a download writes a fresh one. */
    public static void prepareFile(String guid) {
        TrackFileStore.ensureTrackDir();
        TrackFileStore.deleteTrack(guid);
    }

    public static String getFilePath(String guid) {
        return TrackFileStore.getTrackFilePath(guid);
    }

    /** The points stored for the guid; empty when there is no file. */
    public static List<NaviPointBean> readPoints(String guid) {
        List<NaviPointBean> points = new ArrayList<NaviPointBean>();
        for (TrackNaviGpsBean bean : TrackFileStore.loadTrack(guid)) {
            NaviPointBean point = new NaviPointBean();
            point.longitude = bean.longitude;
            point.latitude = bean.latitude;
            point.speed = bean.speed;
            point.bearing = bean.bearing;
            point.accuracy = bean.accuracy;
            points.add(point);
        }
        return points;
    }
}
