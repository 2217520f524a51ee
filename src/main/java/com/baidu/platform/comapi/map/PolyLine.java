package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/** A line through map points. */
public class PolyLine extends Geometry {
    private final List<Point> points = new ArrayList<Point>();

    public PolyLine(Style style) {
        super(style);
    }

    public void addPoint(Point pt) {
        points.add(pt);
    }

    public void setPoints(List<Point> pts) {
        points.clear();
        if (pts != null) {
            points.addAll(pts);
        }
    }

    public List<Point> getPoints() {
        return points;
    }
}
