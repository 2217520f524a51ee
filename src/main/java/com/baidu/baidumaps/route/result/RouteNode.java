/*
 * Mutable route node holding a location, display text and identifiers. Index and subtype start at
 * -1 until they are assigned.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.platform.comapi.basestruct.Point;

public class RouteNode  {
    public Point point;
    public String name;
    public String address;
    public String uid;
    public String tagText;
    public String distance;
    public int index = -1;
    public int subtype = -1;
    public String floorId;
    public String buildingId;
}
