/*
 * Converts between the GeoPoint and Point coordinate types in both directions, pairing longitude
 * with x and latitude with y; a null input gives null.
 */
package com.baidu.mapframework.componentimpl;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

public class PointConverter {

    public static Point toPoint(GeoPoint v) {
        if(v == null) return null;
        return new Point(v.getLongitude(), v.getLatitude());
    }

    public static GeoPoint toGeoPoint(Point v) {
        if(v == null) return null;
        return new GeoPoint(v.getDoubleY(), v.getDoubleX());
    }

}
