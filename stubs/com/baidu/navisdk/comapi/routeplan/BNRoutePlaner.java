// Stand-in for the car-navigation SDK's route planner over its native engine. There is no engine:
// calculation requests are refused; route data handed in is kept and given back.
package com.baidu.navisdk.comapi.routeplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.model.datastruct.LocData;

public class BNRoutePlaner {
    private static BNRoutePlaner sInstance = null;

    /** Entry of the next calculation, -1 when none is pending. */
    public int mEntryCache = -1;

    private Context mContext;
    private int mPreference = 1;
    private String mStatisticsUrl = "";
    private int mGpsStatus = 0;
    private byte[] mResultProtoBuf = null;
    private int mSelectedRoute = 0;

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setCalcPrference(int preference) {
        mPreference = preference;
    }

    public int getCalcPreference() {
        return mPreference;
    }

    public void setRoutePlanStatistcsUrl(String url) {
        mStatisticsUrl = url;
    }

    public void triggerGPSStatus(int status) {
        mGpsStatus = status;
    }

    public void stopWatchRoutePlanStat() {
    }

    /** No engine: no calculation starts. */
    public boolean calcRoute(int preference, int entry) {
        mPreference = preference;
        return false;
    }

    public boolean setRoutePlanResultProtoBuf(byte[] data, int length) {
        if (data == null || length <= 0 || length > data.length) {
            return false;
        }
        mResultProtoBuf = new byte[length];
        System.arraycopy(data, 0, mResultProtoBuf, 0, length);
        return true;
    }

    public byte[] getRoutePlanResultMapProtoBuf() {
        return mResultProtoBuf;
    }

    public byte[] getRoutePlanResultMapProtoBuf(int entry) {
        return mResultProtoBuf;
    }

    public void cancleCalcRouteRequest() {
    }

    public void clearRouteBuffer() {
        mResultProtoBuf = null;
    }

    public boolean searchPoi(String keyword, int range, int pageNum, int numPerPage, Handler handler) {
        return false;
    }

    public void selectRoute(int routeId) {
        mSelectedRoute = routeId;
    }

    /** No engine: guidance does not start. */
    public boolean startNavi(String mrsl, boolean isGpsNavi) {
        return false;
    }

    public void getRouteBound(Bundle bound) {
    }

    public Bundle getHomeAndCompanyRouteInfo(int fromType, int count) {
        return null;
    }

    /** Distance from the location to the route's start node; -1 when unknown. */
    public int getLineDist2RpNode(LocData locData, boolean isStart) {
        return -1;
    }
}
