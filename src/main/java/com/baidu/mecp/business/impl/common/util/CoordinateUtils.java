package com.baidu.mecp.business.impl.common.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CoordinateUtils {
    /**
     * Converts a Mercator point to longitude/latitude rounded to six decimals.
     * @param mc mercator point
     * @return longitude/latitude point
     */
    public static Point toLatLng(Point mc) {
        // GeoPoint takes latitude (y) first and longitude (x) second; swapping them transposes the
        // coordinates.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(mc.getDoubleY(), mc.getDoubleX()));
        Point llPoint = new Point(roundCoordinate(ll.getLongitude()), roundCoordinate(ll.getLatitude()));
        return llPoint;
    }

    /**
     * Converts a longitude/latitude point to Mercator.
     * @param p longitude/latitude point
     * @return mercator point
     */
    public static Point toMercator(Point p) {
        GeoPoint ll = MapUtils.ll2mc(new GeoPoint(p.getDoubleY(), p.getDoubleX()));
        return new Point(ll.getLongitude(), ll.getLatitude());
    }

    /**
     * Rounds to six decimals, e.g. 116.4039748 becomes 116.403975. Values between -1 and 1 format
     * without a leading zero (".500000"), which Double.valueOf still parses.
     */
    public static double roundCoordinate(double source) {
        DecimalFormat df = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(df.format(source));
    }

    /**
     * Both axes must be strictly positive; zero or negative counts as invalid.
     */
    public static boolean isValid(Point mc) {
        return mc != null && mc.getDoubleX() > 0 && mc.getDoubleY() > 0;
    }

}
