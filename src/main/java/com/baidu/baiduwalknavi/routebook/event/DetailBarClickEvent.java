package com.baidu.baiduwalknavi.routebook.event;

/**
 * Posted when the route-book detail bar was tapped.
 */
public class DetailBarClickEvent {
}
