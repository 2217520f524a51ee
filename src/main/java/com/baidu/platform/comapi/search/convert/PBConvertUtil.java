package com.baidu.platform.comapi.search.convert;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.List;

/** Reads points out of protobuf answers: "x,y" geo strings and [x, y] integer lists. */
public class PBConvertUtil {

    /** The point of a geo string; (0, 0) when it has none. */
    public static Point decryptPoint(String geo) {
        Point p = AppTools.getGeoPointFromString(geo);
        return p == null ? new Point(0, 0) : p;
    }

    /** The point of an [x, y] list; (0, 0) when it has fewer than two values. */
    public static Point decryptPointFromArray(List<? extends Number> xy) {
        if (xy == null || xy.size() < 2) {
            return new Point(0, 0);
        }
        return new Point(xy.get(0).doubleValue(), xy.get(1).doubleValue());
    }
}
