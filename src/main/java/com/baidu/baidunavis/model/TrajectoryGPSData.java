package com.baidu.baidunavis.model;

/**
 * One recorded point of a car-navigation trajectory, with the driving events found there.
 */
public class TrajectoryGPSData {
    public double mLongitude;
    public double mLatitude;
    public float mSpeed;
    public float mBearing;
    public float mAccuracy;
    public long mTime;
    /** Off the route here. */
    public boolean bYaw;
    public boolean bRapidAcc;
    public boolean bBrake;
    public boolean bOverSpeed;
    public boolean bCurve;
    /** Speed limit at this point (km/h). */
    public int unLimitSpeed;
}
