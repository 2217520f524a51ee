/*
 * Pairs a name with a point, defaulting to an empty name and (0, 0) rather than null.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.platform.comapi.basestruct.Point;

public class NamedPoint {
    public String name;
    public Point location;

    public NamedPoint() {
        name = "";
        location = new Point(0.0, 0.0);
    }
}
