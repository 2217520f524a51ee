package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A closed area through map points. */
public class Polygon extends Geometry {
    private final List<GeoPoint> points = new ArrayList<GeoPoint>();

    public Polygon(Style style) {
        super(style);
    }

    public void addPoint(GeoPoint pt) {
        points.add(pt);
    }

    public List<GeoPoint> getPoints() {
        return points;
    }
}
