// Stand-in for the car-navigation SDK's control of its native map engine (JNI). It keeps the
// layer and route-detail state handed to it and tells its observers about changes.
package com.baidu.navisdk.comapi.mapcontrol;

import android.os.Bundle;

import com.baidu.navisdk.comapi.base.BNSubject;

public class BNMapController extends BNSubject {
    private static BNMapController sInstance = null;

    private boolean mCarResultLayerShown = false;
    private int mRouteDetailIndex = -1;
    private boolean mResumed = false;
    private boolean mTrafficOn = false;
    private int mMapMode = 0;
    private int mLastCommand = -1;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void showCarResultLayer(boolean show) {
        mCarResultLayerShown = show;
    }

    public boolean isCarResultLayerShown() {
        return mCarResultLayerShown;
    }

    public void setRouteDetailIndex(int index) {
        mRouteDetailIndex = index;
    }

    public int getRouteDetailIndex() {
        return mRouteDetailIndex;
    }

    public void resetRouteDetailIndex() {
        mRouteDetailIndex = -1;
    }

    public void resetRouteDetailIndex(boolean animate) {
        mRouteDetailIndex = -1;
    }

    /** Steps to the next (true) or previous (false) route detail. */
    public void preNextRouteDetail(boolean next) {
        mRouteDetailIndex = Math.max(-1, mRouteDetailIndex + (next ? 1 : -1));
    }

    public void allViewSerialAnimation() {
    }

    public boolean sendCommandToMapEngine(int command, Bundle args) {
        mLastCommand = command;
        return true;
    }

    public void setTrafficOn(boolean on) {
        mTrafficOn = on;
    }

    public boolean isTrafficOn() {
        return mTrafficOn;
    }

    public void setMapMode(int mode) {
        mMapMode = mode;
    }

    public int getMapMode() {
        return mMapMode;
    }
}
