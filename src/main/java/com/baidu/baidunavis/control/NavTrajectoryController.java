package com.baidu.baidunavis.control;

import android.text.TextUtils;

import com.baidu.baidumaps.track.helper.TrackNaviLauncher;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records car-navigation trajectories: one is open while a navigation runs; points are added as
 * fixes come in; ending the record fills in its summary (distance, duration, speeds). Records stay
 * in memory until deleted.
 */
public class NavTrajectoryController {
    private static final String TAG = "NavTrajectoryController";
    private static NavTrajectoryController sInstance = null;

    private final Map<String, TrajectorySummaryInfo> mSummaries = new LinkedHashMap<String, TrajectorySummaryInfo>();
    private final Map<String, ArrayList<TrajectoryGPSData>> mPoints = new LinkedHashMap<String, ArrayList<TrajectoryGPSData>>();
    private String mCurrentUUID = null;
    private boolean mRecording = false;
    private boolean mEndNaviByOpenApi = false;
    private boolean mCarNaviRecording = false;
    private int mNaviResultFrom = 0;
    private String mTrackKeyUrl = null;

    private NavTrajectoryController() {
    }

    public static synchronized NavTrajectoryController getInstance() {
        if (sInstance == null) {
            sInstance = new NavTrajectoryController();
        }
        return sInstance;
    }

    public synchronized String getCurrentUUID() {
        return mCurrentUUID;
    }

    public synchronized boolean isRecording() {
        return mRecording;
    }

    /**
     * Opens a new record. Returns 0 when it was opened, 1 when one is already open.
     */
    public synchronized int startRecord(String userId, String startName, int fromType,
                                        boolean selfRegisterLocation, boolean notInputStartEndGeo) {
        if (mRecording) {
            return 1;
        }
        mCurrentUUID = UUID.randomUUID().toString();
        TrajectorySummaryInfo info = new TrajectorySummaryInfo();
        info.mUUID = mCurrentUUID;
        info.mStartName = startName;
        info.mFromType = fromType;
        info.mCreateTime = (int) (System.currentTimeMillis() / 1000);
        mSummaries.put(mCurrentUUID, info);
        mPoints.put(mCurrentUUID, new ArrayList<TrajectoryGPSData>());
        mRecording = true;
        LogUtil.e(TAG, "startRecord " + mCurrentUUID);
        return 0;
    }

    public int startRecordInner(String userId, String startName, int fromType,
                                boolean selfRegisterLocation, boolean notInputStartEndGeo) {
        return startRecord(userId, startName, fromType, selfRegisterLocation, notInputStartEndGeo);
    }

    public void startRecordCarNavi(boolean fromRouteGuide) {
        if (startRecord(JNITrajectoryControl.sInstance.getUid(), "", fromRouteGuide ? 1 : 2, true, false) == 0) {
            mCarNaviRecording = true;
        }
    }

    public void endRecordCarNavi(String reason) {
        if (mCarNaviRecording) {
            mCarNaviRecording = false;
            // The drive is named after the route's ends, as the track store needs both names.
            RouteNode start = NavRoutePlanModel.getInstance().getStartRouteNode();
            RouteNode end = NavRoutePlanModel.getInstance().getEndRouteNode();
            checkRecordStartName(null, start == null ? "" : start.mName, mCurrentUUID);
            if (endRecord(end == null ? "" : end.mName, false, false, true) == 0) {
                // The drive just ended goes to the tracks, uploaded as car_navi.
                TrackNaviLauncher.startNavi();
            }
        }
        LogUtil.e(TAG, "endRecordCarNavi " + reason);
    }

    public void startRecordForNaviResult(int from) {
        mNaviResultFrom = from;
    }

    /**
     * Sets the start name when the record has none yet.
     */
    public synchronized void checkRecordStartName(Object startPoint, String startName, String uuid) {
        TrajectorySummaryInfo info = uuid == null ? null : mSummaries.get(uuid);
        if (info != null && TextUtils.isEmpty(info.mStartName)) {
            info.mStartName = startName;
        }
    }

    /**
     * Adds a fix to the open record.
     */
    public synchronized void addGPSData(TrajectoryGPSData data) {
        if (!mRecording || data == null) {
            return;
        }
        ArrayList<TrajectoryGPSData> list = mPoints.get(mCurrentUUID);
        if (list != null) {
            if (data.mTime == 0) {
                data.mTime = System.currentTimeMillis();
            }
            list.add(data);
        }
    }

    /**
     * Closes the open record. Returns 0 when a record was closed, 1 when none was open.
     */
    public synchronized int endRecord(String endName, boolean sync, boolean fromOpenApi, boolean save) {
        if (!mRecording) {
            return 1;
        }
        mRecording = false;
        TrajectorySummaryInfo info = mSummaries.get(mCurrentUUID);
        ArrayList<TrajectoryGPSData> list = mPoints.get(mCurrentUUID);
        if (info != null) {
            info.mEndName = endName;
            summarize(info, list);
        }
        if (!save) {
            delete(mCurrentUUID);
        }
        return 0;
    }

    private static void summarize(TrajectorySummaryInfo info, ArrayList<TrajectoryGPSData> list) {
        double distance = 0;
        double maxSpeed = 0;
        if (list != null) {
            TrajectoryGPSData prev = null;
            for (int i = 0; i < list.size(); i++) {
                TrajectoryGPSData p = list.get(i);
                maxSpeed = Math.max(maxSpeed, p.mSpeed);
                if (p.mLatitude == 0 && p.mLongitude == 0) {
                    continue;
                }
                if (prev != null) {
                    distance += distanceMeters(prev, p);
                }
                prev = p;
            }
        }
        info.mDistance = (int) distance;
        info.mDuration = (int) (System.currentTimeMillis() / 1000) - info.mCreateTime;
        info.mMaxSpeed = maxSpeed;
        info.mAverageSpeed = info.mDuration > 0 ? distance / info.mDuration * 3.6 : 0;
    }

    private static double distanceMeters(TrajectoryGPSData a, TrajectoryGPSData b) {
        double r = 6378137.0;
        double lat1 = Math.toRadians(a.mLatitude);
        double lat2 = Math.toRadians(b.mLatitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.mLongitude - a.mLongitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public synchronized TrajectorySummaryInfo getCurrentTrajectorySummaryInfo() {
        return mCurrentUUID == null ? null : mSummaries.get(mCurrentUUID);
    }

    public synchronized TrajectorySummaryInfo getTrajectoryById(String uuid) {
        return uuid == null ? null : mSummaries.get(uuid);
    }

    public synchronized ArrayList<TrajectoryGPSData> getTrajectoryGPSList(String uuid) {
        ArrayList<TrajectoryGPSData> list = uuid == null ? null : mPoints.get(uuid);
        return list == null ? null : new ArrayList<TrajectoryGPSData>(list);
    }

    public synchronized int delete(String uuid) {
        if (uuid == null || !mSummaries.containsKey(uuid)) {
            return 1;
        }
        mSummaries.remove(uuid);
        mPoints.remove(uuid);
        if (uuid.equals(mCurrentUUID)) {
            mCurrentUUID = null;
            mRecording = false;
        }
        return 0;
    }

    public String getTrackKeyUrl() {
        return mTrackKeyUrl;
    }

    public void setTrackKeyUrl(String url) {
        mTrackKeyUrl = url;
    }

    public boolean isEndNaviByOpenApi() {
        return mEndNaviByOpenApi;
    }

    public void setEndNaviByOpenApi(boolean byOpenApi) {
        mEndNaviByOpenApi = byOpenApi;
    }

    public void backToMapPage() {
        endRecordCarNavi("back_to_map");
    }
}
