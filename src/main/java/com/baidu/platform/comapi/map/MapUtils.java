package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Converts between longitude/latitude and the map's Mercator coordinates (spherical Mercator,
 * earth radius 6378137 m). GeoPoint holds (latitude, longitude) or (y, x).
 */
public class MapUtils {
    private static final double R = 6378137.0;

    public static GeoPoint ll2mc(GeoPoint ll) {
        if (ll == null) {
            return null;
        }
        double x = Math.toRadians(ll.getLongitude()) * R;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, ll.getLatitude()));
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
        return new GeoPoint(y, x);
    }

    public static GeoPoint mc2ll(GeoPoint mc) {
        if (mc == null) {
            return null;
        }
        double lon = Math.toDegrees(mc.getLongitude() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(mc.getLatitude() / R)) - Math.PI / 2);
        return new GeoPoint(lat, lon);
    }
}
