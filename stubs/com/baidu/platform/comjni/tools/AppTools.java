// Stand-in for the native geometry tools (JNI): distances between map points, computed here
// on the map's spherical Mercator coordinates, and geo strings of the form "x,y".
package com.baidu.platform.comjni.tools;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

public class AppTools {
    private static final double R = 6378137.0;

    /** Metres between two Mercator points (Mercator length scaled by cos of the mean latitude). */
    public static double getDistanceByMc(double x1, double y1, double x2, double y2) {
        double midY = (y1 + y2) / 2;
        double lat = 2 * Math.atan(Math.exp(midY / R)) - Math.PI / 2;
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy) * Math.cos(lat);
    }

    public static double getDistanceByMc(GeoPoint a, GeoPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return getDistanceByMc(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude());
    }

    public static double getDistanceByMc(Point a, Point b) {
        if (a == null || b == null) {
            return 0;
        }
        return getDistanceByMc(a.getDoubleX(), a.getDoubleY(), b.getDoubleX(), b.getDoubleY());
    }

    public static double getDistanceByMc(Point a, GeoPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return getDistanceByMc(a.getDoubleX(), a.getDoubleY(), b.getLongitude(), b.getLatitude());
    }

    public static double getDistanceByMc(GeoPoint a, Point b) {
        return getDistanceByMc(b, a);
    }

    /** Reads the first "x,y" pair of a geo string (after any "type|" prefix) as a map point. */
    public static Point getGeoPointFromString(String geo) {
        if (geo == null) {
            return null;
        }
        String s = geo;
        int bar = s.lastIndexOf('|');
        if (bar >= 0) {
            s = s.substring(bar + 1);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        String[] xy = s.split(",");
        if (xy.length < 2) {
            return null;
        }
        try {
            return new Point(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
