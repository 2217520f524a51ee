package com.baidu.baidunavis.model;

import android.os.Bundle;

/**
 * Summary of a recorded car-navigation trajectory.
 */
public class TrajectorySummaryInfo {
    public String mUUID;
    public String mStartName;
    public String mEndName;
    /** Metres. */
    public int mDistance;
    /** Seconds since 1970 when recording started. */
    public int mCreateTime;
    /** Seconds. */
    public int mDuration;
    /** km/h. */
    public double mAverageSpeed;
    public double mMaxSpeed;
    public int mFromType;
    public boolean mHasGpsMock;

    /**
     * The summary as the uploader reads it (numbers as strings).
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("guid", mUUID);
        bundle.putString("start_addr", mStartName);
        bundle.putString("end_addr", mEndName);
        bundle.putString("distance", String.valueOf(mDistance));
        bundle.putString("c_time", String.valueOf(mCreateTime));
        bundle.putString("duration", String.valueOf(mDuration));
        bundle.putString("ave_speed", String.valueOf(mAverageSpeed));
        bundle.putString("max_speed", String.valueOf(mMaxSpeed));
        bundle.putInt("from_type", mFromType);
        bundle.putBoolean("has_gps_mock", mHasGpsMock);
        return bundle;
    }
}
