package com.baidu.platform.comapi.map;

/** The engine layer of POIs along a route; its content is the JSON data set on it. */
public class RoutePoiOverlay extends InnerOverlay {
    public RoutePoiOverlay() {
        super(16);
    }
}
