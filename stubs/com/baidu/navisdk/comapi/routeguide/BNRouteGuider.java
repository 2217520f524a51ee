// Stand-in for the car-navigation SDK's guidance engine (JNI). No engine runs: it keeps the
// modes, settings and GPS fixes handed to it and answers from them; a guidance started on a
// route's points moves on with the fixes (distance driven, distance left) and arrives within
// 30 m of the last point.
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;
import android.os.SystemClock;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comjni.tools.AppTools;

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
    private static final int ARRIVE_RADIUS = 30;
    private int[] mRouteX = new int[0];
    private int[] mRouteY = new int[0];
    private int mNextPoint = 1;
    private int mRouteDistance = 0;
    private int mRemainDistance = 0;
    private boolean mGuiding = false;
    private long mGuideStart = 0;
    private long mGuideEnd = 0;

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

    /** Starts guidance along the route's points (map coordinates); false without two points. */
    public boolean startRouteGuide(int[] x, int[] y) {
        if (x == null || y == null || x.length < 2 || x.length != y.length) {
            return false;
        }
        mRouteX = x.clone();
        mRouteY = y.clone();
        mNextPoint = 1;
        mRouteDistance = 0;
        for (int i = 1; i < x.length; i++) {
            mRouteDistance += (int) AppTools.getDistanceByMc(x[i - 1], y[i - 1], x[i], y[i]);
        }
        mRemainDistance = mRouteDistance;
        mDriveDistance = 0;
        mLastX = 0;
        mLastY = 0;
        mGuiding = true;
        mGuideStart = SystemClock.elapsedRealtime();
        mGuideEnd = 0;
        return true;
    }

    public boolean stopRouteGuide() {
        mGuiding = false;
        return true;
    }

    public boolean isGuiding() {
        return mGuiding;
    }

    /** True once a guidance reached the route's end. */
    public boolean isArrived() {
        return mGuideEnd != 0;
    }

    public int getRouteDistance() {
        return mRouteDistance;
    }

    public int getRemainDistance() {
        return mRemainDistance;
    }

    /** Seconds from the guidance start to its arrival (or to now). */
    public int getGuideSeconds() {
        return mGuideStart == 0 ? 0
                : (int) (((mGuideEnd != 0 ? mGuideEnd : SystemClock.elapsedRealtime()) - mGuideStart) / 1000);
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
        if ((mCruising || mGuiding) && (mLastX != 0 || mLastY != 0)) {
            double dx = (x - mLastX) / 1e5 * 111000 * Math.cos(Math.toRadians(y / 1e5));
            double dy = (y - mLastY) / 1e5 * 111000;
            mDriveDistance += (int) Math.sqrt(dx * dx + dy * dy);
        }
        mLastX = x;
        mLastY = y;
        mLastSpeed = speed;
        mLastDirection = direction;
        if (mGuiding) {
            guide(x / 1e5, y / 1e5);
        }
    }

    /** Moves on along the route to the fix (longitude, latitude); arrives near the last point. */
    private void guide(double lng, double lat) {
        GeoPoint mc = MapUtils.ll2mc(new GeoPoint(lat, lng));
        double px = mc.getLongitude();
        double py = mc.getLatitude();
        int last = mRouteX.length - 1;
        double next = AppTools.getDistanceByMc(px, py, mRouteX[mNextPoint], mRouteY[mNextPoint]);
        while (mNextPoint < last && next <= ARRIVE_RADIUS) {
            mNextPoint++;
            next = AppTools.getDistanceByMc(px, py, mRouteX[mNextPoint], mRouteY[mNextPoint]);
        }
        double remain = next;
        for (int i = mNextPoint + 1; i <= last; i++) {
            remain += AppTools.getDistanceByMc(mRouteX[i - 1], mRouteY[i - 1], mRouteX[i], mRouteY[i]);
        }
        mRemainDistance = (int) Math.round(remain);
        if (mNextPoint == last && next <= ARRIVE_RADIUS) {
            mGuiding = false;
            mGuideEnd = SystemClock.elapsedRealtime();
        }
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
