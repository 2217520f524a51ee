/*
 * Describes one stop on a route: its name, type, index, location and whether it is shown.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteStopInfo {
    public String name;
    public int type;
    public int index;
    public GeoPoint location;
    public boolean visible;

    public RouteStopInfo() {
        name = null;
        type = 0;
        index = 0;
        location = null;
        // Stops are visible unless set otherwise; toString gives, for example, "Gate,1,0,true".
        visible = true;
    }
    @Override
    public String toString() {
        String str = String.format("%s,%d,%d,%b", name, type, index, visible);
        return str;
    }
}
