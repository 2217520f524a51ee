package com.baidu.baiduwalknavi.event;

/**
 * Posted when the street view of a route segment could not be loaded.
 */
public class StreetScapeLoadFailEvent {
}
