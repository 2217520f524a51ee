package com.baidu.baiduwalknavi.d;

/**
 * The shared route information of walk/bike navigation (see
 * com.baidu.baiduwalknavi.route.NaviRouteInfo); getInstance() gives the one instance.
 */
public class NaviRouteInfo extends com.baidu.baiduwalknavi.route.NaviRouteInfo {
    private NaviRouteInfo() {
    }
}
