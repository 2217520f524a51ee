package com.baidu.baiduwalknavi.routebook.event;

/**
 * Posted when the route-book detail bar should switch between its states.
 */
public class RouteBookToggleEvent {
}
