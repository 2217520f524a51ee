package com.baidu.baiduwalknavi.routebook.listener;

import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;

/**
 * Map taps on the route-book detail page: the usual map handling, street view included.
 */
public class RouteMapViewListener extends StreetRoadClickListener {
}
