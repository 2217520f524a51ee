package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.WalkPlan;

/** The engine layer of a planned route; keeps the route data set on it. */
public class RouteOverlay extends InnerOverlay {
    /** Which kind of walking-style plan the overlay shows. */
    public enum WalkPlanTag {
        walk, bike, routebook
    }

    private WalkPlanTag walkPlanTag;
    private boolean hasIndoor;
    private java.util.List<WalkPlan> routeBookLegs;

    private int busRouteIndex;
    private WalkPlan pbData;

    public void setWalkTag(WalkPlanTag tag, boolean hasIndoor) {
        this.walkPlanTag = tag;
        this.hasIndoor = hasIndoor;
        mDirty = true;
    }

    public void setBikeTag(WalkPlanTag tag) {
        this.walkPlanTag = tag;
        this.hasIndoor = false;
        mDirty = true;
    }

    /** A route book: several walking plans shown one after another. */
    public void setRouteBookTag(java.util.List<WalkPlan> legs, WalkPlanTag tag) {
        this.routeBookLegs = legs;
        this.walkPlanTag = tag;
        mDirty = true;
    }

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
