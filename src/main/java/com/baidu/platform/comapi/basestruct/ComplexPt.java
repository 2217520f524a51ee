package com.baidu.platform.comapi.basestruct;

import java.util.ArrayList;
import java.util.List;

/**
 * A geometry read from a route's "spath" list: the first five values are the geometry type and
 * its bound (left, bottom, right, top); then come x,y pairs, each a delta added to the point
 * before it.
 */
public class ComplexPt {
    public int mType;
    public Point mLL = new Point();
    public Point mRu = new Point();
    public ArrayList<ArrayList<Point>> mGeoPt = new ArrayList<ArrayList<Point>>();

    public boolean isEmpty() {
        for (ArrayList<Point> line : mGeoPt) {
            if (!line.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The path form createComplexPt reads: type, bounds, then each point as a step from the last. */
    public List<Integer> toIntArray() {
        List<Integer> out = new ArrayList<Integer>();
        out.add(mType);
        out.add(mLL.getIntX());
        out.add(mLL.getIntY());
        out.add(mRu.getIntX());
        out.add(mRu.getIntY());
        int x = 0;
        int y = 0;
        for (ArrayList<Point> line : mGeoPt) {
            for (Point p : line) {
                out.add(p.getIntX() - x);
                out.add(p.getIntY() - y);
                x = p.getIntX();
                y = p.getIntY();
            }
        }
        return out;
    }

    public static ComplexPt createComplexPt(List<Integer> spath) {
        ComplexPt pt = new ComplexPt();
        if (spath == null || spath.size() < 5) {
            return pt;
        }
        pt.mType = spath.get(0);
        pt.mLL = new Point(spath.get(1), spath.get(2));
        pt.mRu = new Point(spath.get(3), spath.get(4));
        ArrayList<Point> line = new ArrayList<Point>();
        int x = 0;
        int y = 0;
        for (int i = 5; i + 1 < spath.size(); i += 2) {
            x += spath.get(i);
            y += spath.get(i + 1);
            line.add(new Point(x, y));
        }
        pt.mGeoPt.add(line);
        return pt;
    }
}
