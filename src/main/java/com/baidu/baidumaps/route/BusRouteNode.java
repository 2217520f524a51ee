/*
 * Mutable holder for an int type, a map Point and a name.
 */
package com.baidu.baidumaps.route;

import com.baidu.platform.comapi.basestruct.Point;

public class BusRouteNode {

    public int type;

    public Point location;

    public String name;

    public static final String BUS_TYPE_KEY = "bus_type";
}
