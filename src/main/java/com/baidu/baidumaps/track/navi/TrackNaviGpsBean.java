/*
 * A single GPS point of a track, plus its conversions. It is built from navigation trajectory data
 * or a location fix. It renders itself as the keys used in the driving-event lists and as the CSV
 * line stored by TrackFileStore.
 */
package com.baidu.baidumaps.track.navi;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.mapframework.location.LocationManager;

public class TrackNaviGpsBean {
    /**
     * GPS经度.
     */
    public double longitude;

    /**
     * GPS纬度.
     */
    public double latitude;

    /**
     * 速度.
     */
    public float speed;

    /**
     * 方向.
     */
    public float bearing;

    /**
     * 精确度.
     */
    public float accuracy;

    public static TrackNaviGpsBean fromGpsData(TrajectoryGPSData data) {
        TrackNaviGpsBean bean = new TrackNaviGpsBean();
        bean.accuracy = data.mAccuracy;
        bean.speed = data.mSpeed;
        bean.bearing = data.mBearing;
        // A point is dropped only when both coordinates are exactly zero. One zero coordinate
        // still yields a bean, which isValid will then reject.
        if (data.mLongitude != 0 || data.mLatitude != 0) {
            bean.longitude = data.mLongitude;
            bean.latitude = data.mLatitude;
        } else {
            bean = null;
        }
        return bean;
    }

    /**
     * Unlike fromGpsData, no zero check is made here. The direction value becomes the bearing.
     */
    public static TrackNaviGpsBean fromLocData(LocationManager.LocData locData) {
        TrackNaviGpsBean bean = new TrackNaviGpsBean();
        bean.accuracy = locData.accuracy;
        bean.bearing = locData.direction;
        bean.latitude = locData.latitude;
        bean.longitude = locData.longitude;
        bean.speed = locData.speed;
        return bean;
    }

    public TrackNaviGpsBean() {
    }

    public TrackNaviGpsBean(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }

    /**
     * Needs both coordinates non-zero. For example (116.3, 0) is invalid.
     */
    public boolean isValid() {
        return (longitude != 0 && latitude != 0);
    }

    public String toCoordinateKey() {
        // For example longitude 116.3 and latitude 39.9 give "116.3&39.9".
        return longitude + "&" + latitude;
    }

    public String toSpeedKey(int limitSpeed) {
        // Null when the speed or the limit is zero. A speed of 22.5 at limit 60 gives
        // "116.3&39.9&22.5&60".
        return (speed != 0 && limitSpeed != 0) ? (toCoordinateKey() + "&" + speed + "&"
                + limitSpeed) : null;
    }

    public String toCsvLine() {
        StringBuffer buffer = new StringBuffer();
        // The field order must match the indexes TrackFileStore.loadTrack reads. The trailing
        // newline separates the points.
        buffer.append(longitude).append(",").append(latitude).append(",").append(speed).append(",")
                .append(bearing).append(",").append(accuracy).append("\n");
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "TrackNaviGpsBean [longitude=" + longitude + ", latitude=" + latitude + ", speed="
                + speed + ", bearing=" + bearing + ", accuracy=" + accuracy + "]";
    }
}
