package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/** A closed area through map points. */
public class Polygon extends Geometry {
    private final List<Point> points = new ArrayList<Point>();

    public Polygon(Style style) {
        super(style);
    }

    public void addPoint(Point pt) {
        points.add(pt);
    }

    public List<Point> getPoints() {
        return points;
    }
}
