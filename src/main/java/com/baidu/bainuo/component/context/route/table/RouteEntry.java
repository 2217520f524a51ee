/*
 * Mutable holder for one route: its name, an optional fragment class kept in listClass, the target
 * activity class and an enabled flag that the constructor always sets to false.
 */
package com.baidu.bainuo.component.context.route.table;

/**
 * Route路由信息
 */
public final class RouteEntry {
    public String name;
    /**
     * Holds the constructor's fragmentClass; it is null for activity-only routes.
     */
    public Class listClass;
    public Class activityClass;
    public boolean enabled;

    public RouteEntry(String name, Class fragmentClass, Class activityClass) {
        this.name = name;
        this.listClass = fragmentClass;
        this.activityClass = activityClass;
        this.enabled = false;
    }
}
