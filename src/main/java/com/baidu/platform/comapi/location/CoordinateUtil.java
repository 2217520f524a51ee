package com.baidu.platform.comapi.location;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comjni.tools.AppTools;

/**
 * Coordinate conversions and geo strings. The map uses spherical Mercator of longitude and
 * latitude; positions from other coordinate systems are taken as they are (no datum shift).
 * A geo string is "x,y" in map units, optionally after a "type|" prefix.
 */
public class CoordinateUtil {

    public static Point geoStringToPoint(String geo) {
        return AppTools.getGeoPointFromString(geo);
    }

    public static String pointToGeoString(Point pt) {
        return pt == null ? "" : pt.getIntX() + "," + pt.getIntY();
    }

    /** Longitude/latitude to a map point. */
    public static Point gcj02Tobd09mc(double lon, double lat) {
        GeoPoint mc = MapUtils.ll2mc(new GeoPoint(lat, lon));
        return new Point(mc.getLongitude(), mc.getLatitude());
    }

    /** A map point to longitude (x) and latitude (y). */
    public static Point bd09mcTobd09ll(double x, double y) {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        return new Point(ll.getLongitude(), ll.getLatitude());
    }

    public static double getDistanceByMc(double x1, double y1, double x2, double y2) {
        return AppTools.getDistanceByMc(x1, y1, x2, y2);
    }
}
