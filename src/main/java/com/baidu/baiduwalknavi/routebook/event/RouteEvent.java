package com.baidu.baiduwalknavi.routebook.event;

import com.baidu.baiduwalknavi.routebook.model.RouteBrief;

/**
 * Posted when a route book in a list changed (liked, favourited); carries its summary.
 */
public class RouteEvent {
    public RouteBrief brief;
}
