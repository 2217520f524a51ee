/*
 * Integer values for a switch: 0 means off and 1 means on.
 */
package com.baidu.baiduwalknavi.routebook.config;

public class RouteBookFlags {
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
}
