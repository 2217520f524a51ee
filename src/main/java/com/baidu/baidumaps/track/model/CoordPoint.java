/*
 * Holds a longitude and latitude as doubles and converts to and from other forms: a null-safe copy
 * from a GeoPoint, copy and numeric constructors, a check that both coordinates are non-zero, and
 * a string key.
 */
package com.baidu.baidumaps.track.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 基本坐标点对象
 */
public class CoordPoint {

    public double longitude;
    public double latitude;

    public static CoordPoint fromGeoPoint(GeoPoint point) {
        return point != null ? new CoordPoint(point.getLongitude(),
                point.getLatitude()) : null;
    }

    public CoordPoint(CoordPoint point) {
        longitude = point.longitude;
        latitude = point.latitude;
    }

    public CoordPoint(int longitude, int latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public CoordPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * A zero on either axis makes the point invalid, so (0, 39.9) fails as well as (0, 0).
     */
    public boolean isValid() {
        return longitude != 0 && latitude != 0;
    }

    /**
     * Joins both coordinates with an underscore, so (116.4, 39.9) gives "116.4_39.9";
     * TrackBean.getKey builds on this key.
     */
    public String toKey() {
        return new StringBuffer().append(longitude).append("_")
                .append(latitude).toString();
    }
}
