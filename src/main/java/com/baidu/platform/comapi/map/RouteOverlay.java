package com.baidu.platform.comapi.map;

/** The engine layer of a planned route; its content is the JSON data set on it. */
public class RouteOverlay extends InnerOverlay {
    public RouteOverlay() {
        super(8);
    }
}
