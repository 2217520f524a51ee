/*
 * Holds a default activity class and an array of route entries, and looks entries up by name.
 */
package com.baidu.bainuo.component.context.route.table;

import android.text.TextUtils;

/**
 * 路由表，将路由映射到类
 */
public final class RouteTable {
    public Class activityClass; // 默认Activity
    public RouteEntry[] routes; // 路由表列表

    public RouteTable(Class activityClass, RouteEntry[] routes) {
        this.activityClass = activityClass;
        this.routes = routes;
    }

    /**
     * 根据路由名称查找路由条目，不区分大小写
     */
    public final RouteEntry findRoute(String name) {
        RouteEntry route = null;
        if (!TextUtils.isEmpty(name)) {
            // Scans in array order and skips null entries; when names repeat, the first match
            // wins. A null or empty name returns null without reading routes, but any other name
            // needs routes to be non-null.
            for (RouteEntry r : routes) {
                if (r != null && name.equalsIgnoreCase(r.name)) {
                    route = r;
                    break;
                }
            }
        }
        return route;
    }
}
