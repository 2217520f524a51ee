// Stand-in for the car-navigation SDK's navigation statistics; keeps the figures in memory.
package com.baidu.navisdk.util.statistic;

public class NaviStatItem {
    private static NaviStatItem sInstance = null;
    private int mRoutePlanTime;
    private int mRoutePlanDist;

    public static synchronized NaviStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new NaviStatItem();
        }
        return sInstance;
    }

    public void setRoutePlanTimeAndDist(int time, int dist) {
        mRoutePlanTime = time;
        mRoutePlanDist = dist;
    }

    public void init() {
    }
}
