/*
 * Mutable endpoint record of uid, map Point and a name starting empty.
 */
package com.baidu.baidumaps.route;

import com.baidu.platform.comapi.basestruct.Point;

public class RouteEndpoint {
    public String uid;

    public Point point;

    public String name = "";
}
