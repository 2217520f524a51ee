package com.baidu.baiduwalknavi.routebook.event;

/**
 * Posted when a route book was added to the map.
 */
public class RouteBookChangedEvent {
}
