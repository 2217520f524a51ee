package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A line through map points. */
public class PolyLine extends Geometry {
    private final List<GeoPoint> points = new ArrayList<GeoPoint>();

    public PolyLine(Style style) {
        super(style);
    }

    public void addPoint(GeoPoint pt) {
        points.add(pt);
    }

    public void setPoints(List<GeoPoint> pts) {
        points.clear();
        if (pts != null) {
            points.addAll(pts);
        }
    }

    public void removeAllPoints() {
        points.clear();
    }

    public List<GeoPoint> getPoints() {
        return points;
    }
}
