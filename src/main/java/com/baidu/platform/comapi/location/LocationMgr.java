package com.baidu.platform.comapi.location;

import com.baidu.platform.comapi.basestruct.Point;

/** The platform's coordinate service: turns positions of other systems into map points. */
public class LocationMgr {
    private static final LocationMgr INSTANCE = new LocationMgr();

    public static LocationMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Longitude/latitude given in the named system ("wgs84", "gcj02", "bd09ll") to a map point;
     * the systems are taken as the same (no datum shift).
     */
    public Point Coordinate_encryptEx(float lon, float lat, String coordType) {
        return CoordinateUtil.gcj02Tobd09mc(lon, lat);
    }

    public Point Coordinate_encryptEx(double lon, double lat, String coordType) {
        return CoordinateUtil.gcj02Tobd09mc(lon, lat);
    }
}
