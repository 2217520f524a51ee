package com.baidu.platform.comapi.map;

/** The engine layer of traffic-coloured routes; its content is the JSON data set on it. */
public class ITSRouteOverlay extends InnerOverlay {
    public ITSRouteOverlay() {
        super(9);
    }
}
