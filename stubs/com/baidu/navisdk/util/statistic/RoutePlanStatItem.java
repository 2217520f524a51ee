// Stand-in for the car-navigation SDK's route-plan statistics; keeps the marks in memory.
package com.baidu.navisdk.util.statistic;

public class RoutePlanStatItem {
    private static RoutePlanStatItem sInstance = null;
    public long mRouteSwitchStartTime;
    public long mRouteSwitchEndTime;
    public boolean mStartNavi;
    public int mRouteIndex;
    public int mRouteCount;
    public int mSwitchRouteCount;
    private long mDetailViewStartTime = 0;
    private boolean mHasEvent = false;

    public static synchronized RoutePlanStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new RoutePlanStatItem();
        }
        return sInstance;
    }

    public void setRouPlanDetailViewStartTime(long time) {
        mDetailViewStartTime = time;
        mHasEvent = true;
    }

    public void setRoutePlanTimeAndDist(int time, int dist) {
        NaviStatItem.getInstance().setRoutePlanTimeAndDist(time, dist);
    }

    public boolean hasOnEven() {
        return mHasEvent;
    }

    public void onEvent() {
        mHasEvent = false;
    }
}
