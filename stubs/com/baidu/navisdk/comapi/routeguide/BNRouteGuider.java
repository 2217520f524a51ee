// Stand-in for the car-navigation SDK's guidance engine (JNI). No engine runs: it keeps the
// modes, settings and GPS fixes handed to it and answers from them.
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;

public class BNRouteGuider {
    private static BNRouteGuider sInstance = null;

    private int mLocateMode = 1;
    private int mVoiceMode = 0;
    private boolean mBrowse = false;
    private boolean mCruising = false;
    private Bundle mCruiseSetting = new Bundle();
    private boolean mOtherCameraSpeak = true;
    private boolean mOverspeedSpeak = true;
    private boolean mStraightSpeak = false;
    private int mLastX = 0;
    private int mLastY = 0;
    private float mLastSpeed = 0;
    private float mLastDirection = 0;
    private int mDriveDistance = 0;

    public static synchronized BNRouteGuider getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteGuider();
        }
        return sInstance;
    }

    public void setLocateMode(int mode) {
        mLocateMode = mode;
    }

    public int getLocateMode() {
        return mLocateMode;
    }

    public void setVoiceMode(int mode) {
        mVoiceMode = mode;
    }

    public void setBrowseStatus(boolean browse) {
        mBrowse = browse;
    }

    public boolean startRouteCruise() {
        mCruising = true;
        mDriveDistance = 0;
        return true;
    }

    public boolean stopRouteCruise() {
        mCruising = false;
        return true;
    }

    public void SetCruiseSetting(Bundle setting) {
        mCruiseSetting = setting == null ? new Bundle() : setting;
    }

    public void SetOtherCameraSpeak(boolean enable) {
        mOtherCameraSpeak = enable;
    }

    public void SetOverspeedSpeak(boolean enable) {
        mOverspeedSpeak = enable;
    }

    public void SetStraightSpeak(boolean enable) {
        mStraightSpeak = enable;
    }

    /**
     * A GPS fix in 1e-5 degrees; while cruising, the straight-line distance between fixes is
     * counted as driven.
     */
    public void triggerGPSDataChange(int x, int y, float speed, float direction, float accuracy,
                                     float altitude, int satellites, int locType) {
        if (mCruising && (mLastX != 0 || mLastY != 0)) {
            double dx = (x - mLastX) / 1e5 * 111000 * Math.cos(Math.toRadians(y / 1e5));
            double dy = (y - mLastY) / 1e5 * 111000;
            mDriveDistance += (int) Math.sqrt(dx * dx + dy * dy);
        }
        mLastX = x;
        mLastY = y;
        mLastSpeed = speed;
        mLastDirection = direction;
    }

    public int getCurrentRouteDrvieDistance() {
        return mDriveDistance;
    }

    public void getVehicleInfo(Bundle info) {
        if (info != null) {
            info.putDouble("vehicle_angle", mLastDirection);
            info.putInt("vehicle_angle_add_dist", 0);
            info.putDouble("vehicle_speed", mLastSpeed);
        }
    }

    public double GetCarRotateAngle() {
        return mLastDirection;
    }

    /** No guidance runs, so no animated car position exists. */
    public boolean getCarInfoForAnim(com.baidu.nplatform.comapi.basestruct.GeoPoint carPt, int[] angle) {
        return false;
    }
}
