package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.WalkPlan;

/** The engine layer of a planned route; keeps the route data set on it. */
public class RouteOverlay extends InnerOverlay {
    private int busRouteIndex;
    private WalkPlan pbData;

    public RouteOverlay() {
        super(8);
    }

    public void setBusRouteIndex(int busRouteIndex) {
        this.busRouteIndex = busRouteIndex;
        mDirty = true;
    }

    public void setPbData(WalkPlan pbData) {
        this.pbData = pbData;
        mDirty = true;
    }
}
