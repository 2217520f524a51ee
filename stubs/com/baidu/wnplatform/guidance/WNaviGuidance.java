// Stand-in for the native walk/bike navigation engine (JNI front). It plans a plain route on the
// nodes handed in (distance from the coordinates, time from a speed a mode), posts the route
// result (message 4099), counts the distance walked from the GPS fixes while guiding, guides along
// the nodes as the fixes come (guide info 4100, remaining distance/time 4101, speed 4107; arrival
// 4098 ARRIVE_DEST then FINAL_END within 20 m of the end point; a fix 50 m or more off the route:
// 4098 FARAWAY, YAWING, a plain route planned from it to the end, REPLAN_OK), measures a point's
// distance to the route it holds, and keeps the positions, sensor values, modes and route data
// handed to it and gives them back.
package com.baidu.wnplatform.guidance;

import android.os.Bundle;
import android.os.SystemClock;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WNaviGuidance {
    private int mLocateMode = 1;
    private int mNaviMode = 0;
    private int mRotateMode = 0;
    private int mNaviType = 0;
    private int mOperateStatus = 0;
    private int mGuidanceSpeed = 0;
    private int mGuideTextMaxWordCnt = 0;
    private int mNetStatus = 0;
    private boolean mBrowse = false;
    private boolean mGuiding = false;
    private boolean mPaused = false;
    private boolean mReRoutePaused = false;
    private boolean mSupportIndoor = false;
    private boolean mShowNpc = false;
    private boolean mShowPoiPano = false;
    private boolean mTrackRecordValid = false;
    private boolean mRecording = false;
    private String mRecordUserId = null;
    private String mGpsTrackFile = null;
    private String mNetStatistics = null;
    private Bundle mPhoneConfig = new Bundle();
    private byte[] mRouteData = null;
    private int mRouteDataMode = 0;
    private int mOriOverlooking = 0;
    private long mLaunchTime = 0;

    private int[] mNodeX = new int[0];
    private int[] mNodeY = new int[0];
    private int mVehicleX = 0;
    private int mVehicleY = 0;
    private String mVehicleBuilding = null;
    private String mVehicleFloor = null;

    private double mLongitude = 0;
    private double mLatitude = 0;
    private float mSpeed = 0;
    private float mDirection = 0;
    private double mHeading = 0;
    private float mAltitude = 0;

    private int mPlanMode = 13;
    private int mTotalDistance = 0;
    private int mTotalTime = 0;
    private double mWalked = 0;
    private long mGuideStart = 0;
    private double mLastLon = Double.NaN;
    private double mLastLat = Double.NaN;
    private long mGuideEnd = 0;
    private JSONArray mTrack = new JSONArray();
    private int mNextNode = 1;
    private int mNextDist = 0;
    private int mRemainDist = 0;
    private int mRemainTime = 0;
    private float mMaxSpeed = 0;
    private static final int ARRIVE_RADIUS = 20;
    /** Metres from the route at which a fix is off it. */
    private static final int OFF_ROUTE = 50;

    public void release() {
        mGuiding = false;
        mRouteData = null;
        mRecording = false;
    }

    public void registerGetLaunchSystemTime() {
        mLaunchTime = System.currentTimeMillis();
    }

    public void setLocateMode(int mode) {
        mLocateMode = mode;
    }

    public void setNaviMode(int onOff) {
        mNaviMode = onOff;
    }

    public void setRotateMode(int mode) {
        mRotateMode = mode;
    }

    public void SetNaviType(int type) {
        mNaviType = type;
    }

    public void SetOperateStatus(int status) {
        mOperateStatus = status;
    }

    public void SetPhoneConfig(Bundle bundle) {
        mPhoneConfig = bundle == null ? new Bundle() : bundle;
    }

    public void TriggerNetStatusChange(int type) {
        mNetStatus = type;
    }

    public void setGuidanceSpeed(int kph) {
        mGuidanceSpeed = kph;
    }

    public void setGuideTextMaxWordCnt(int count) {
        mGuideTextMaxWordCnt = count;
    }

    public void setNetStatistics(String statistics) {
        mNetStatistics = statistics;
    }

    public void setBrowseStatus(boolean browse) {
        mBrowse = browse;
    }

    public void supportIndoorNavi(boolean support) {
        mSupportIndoor = support;
    }

    public void ShowNPCModel(boolean show) {
        mShowNpc = show;
    }

    public void needShowPoiPanoImage(boolean show) {
        mShowPoiPano = show;
    }

    public void setTrackRecordValid(boolean valid) {
        mTrackRecordValid = valid;
    }

    public void setGpsTrackFile(String file) {
        mGpsTrackFile = file;
    }

    public void playSound(String text) {
    }

    public boolean setOriNaviOverlooking(int angle) {
        mOriOverlooking = angle;
        return true;
    }

    public boolean setWalkNaviNodes(int[] x, int[] y, int[] cityId, int[] serial, String[] floors, String[] buildings) {
        return keepNodes(x, y);
    }

    public boolean setBikeNaviNodes(int[] x, int[] y, int[] cityId, int[] serial) {
        return keepNodes(x, y);
    }

    private boolean keepNodes(int[] x, int[] y) {
        if (x == null || y == null || x.length != y.length || x.length == 0) {
            return false;
        }
        mNodeX = x.clone();
        mNodeY = y.clone();
        return true;
    }

    public void setVehiclePos(int x, int y, int cityId, String building, String floor) {
        mVehicleX = x;
        mVehicleY = y;
        mVehicleBuilding = building;
        mVehicleFloor = floor;
    }

    /**
     * Plans along the nodes: distance is the sum of the legs, time from 1.2 m/s walking (mode 13)
     * or 4 m/s cycling (mode 14); posts message 4099 with the result (0, or -1 without two nodes)
     * and the data mode (a plan handed in with its route, 2, is the outside plan taken whole, 1).
     */
    public int calcRoute(int mode, int dataMode, byte[] protoData) {
        mRouteData = protoData == null ? new byte[0] : protoData.clone();
        mRouteDataMode = dataMode;
        mPlanMode = mode;
        double dist = 0;
        for (int i = 1; i < mNodeX.length; i++) {
            dist += AppTools.getDistanceByMc(mNodeX[i - 1], mNodeY[i - 1], mNodeX[i], mNodeY[i]);
        }
        mTotalDistance = (int) Math.round(dist);
        mTotalTime = (int) Math.round(dist / (mode == 14 ? 4.0 : 1.2));
        MessageProxy.dispatchMessage(4099, mNodeX.length < 2 ? -1 : 0, dataMode == 2 ? 1 : dataMode, null);
        return 1;
    }

    public int calcRouteForRouteBook(int mode, int dataMode, byte[] protoData) {
        return calcRoute(mode, dataMode, protoData);
    }

    public Bundle getRoutePlanResult(int calcMode) {
        Bundle bd = new Bundle();
        bd.putInt("totaldistance", mTotalDistance);
        bd.putInt("totaltime", mTotalTime);
        return bd;
    }

    /** The route the engine guides along, parsed; the stand-in parses nothing, so none. */
    public AbstractSearchResult getRouteDataBuffer() {
        return null;
    }

    public byte[] getRouteDataBytes() {
        return mRouteData;
    }

    public void PrepareRouteGuide() {
    }

    public boolean startRouteGuide() {
        mGuiding = mRouteData != null;
        mPaused = false;
        mWalked = 0;
        mGuideStart = SystemClock.elapsedRealtime();
        mGuideEnd = 0;
        mTrack = new JSONArray();
        mNextNode = 1;
        mRemainDist = mTotalDistance;
        mRemainTime = mTotalTime;
        mMaxSpeed = 0;
        mLastLon = Double.NaN;
        mLastLat = Double.NaN;
        return mGuiding;
    }

    public boolean stopRouteGuide() {
        mGuiding = false;
        return true;
    }

    public boolean pauseRouteGuide() {
        mPaused = true;
        return true;
    }

    public boolean resumeRouteGuide() {
        mPaused = false;
        return true;
    }

    public boolean getStartGuidanceFlag() {
        return mGuiding;
    }

    public void pauseReRouteCalcRoute() {
        mReRoutePaused = true;
    }

    public void resumeReRouteCalcRoute() {
        mReRoutePaused = false;
    }

    public void startWalkRecord(String userId) {
        mRecording = true;
        mRecordUserId = userId;
    }

    public void StopWalkRecord() {
        mRecording = false;
    }

    public int getNavId() {
        return 0;
    }

    /** Distance walked (m), time (s), calories, average and top speed (m/s) and the points of the guidance so far, as JSON. */
    public String GetWalkCountData() {
        double seconds = Math.max(1, ((mGuideEnd != 0 ? mGuideEnd : SystemClock.elapsedRealtime()) - mGuideStart) / 1000.0);
        try {
            return new JSONObject().put("dDistance", mWalked)
                    .put("nTotalTime", mGuideStart == 0 ? 0 : (int) Math.round(seconds))
                    .put("fCalorie", mWalked * (mPlanMode == 14 ? 0.03 : 0.06))
                    .put("fAverageSpeed", mGuideStart == 0 ? 0 : mWalked / seconds)
                    .put("fMaxSpeed", mMaxSpeed)
                    .put("points", mTrack).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Speeds (km/h), calories and altitude of the guidance so far. */
    public void GetTravelData(Bundle out) {
        double seconds = Math.max(1, ((mGuideEnd != 0 ? mGuideEnd : SystemClock.elapsedRealtime()) - mGuideStart) / 1000.0);
        out.putDouble("speed", mSpeed * 3.6);
        out.putDouble("avgSpeed", mGuideStart == 0 ? 0 : mWalked / seconds * 3.6);
        out.putDouble("maxSpeed", mMaxSpeed * 3.6);
        out.putDouble("calorie", mWalked * (mPlanMode == 14 ? 0.03 : 0.06));
        out.putDouble("altitude", mAltitude);
    }

    public int UploadOperationIntegral(int operationId, int msgId, String bduss, Bundle out) {
        return -1;
    }

    public void GetNormalWalkSignDes(Bundle in, Bundle out) {
    }

    public void triggerGPSDataChange(double longitude, double latitude, float speed, float direction,
                                     float accuracy, float altitude, String buildingId, String floorId,
                                     int locType, int coordType) {
        // a fix of the location SDK (BD09, coordinate type 2) gives its speed in km/h, the system's in m/s
        speed = coordType == 2 ? speed / 3.6f : speed;
        if (mGuiding && !mPaused) {
            keepPoint(longitude, latitude);
        }
        if (mGuiding && !mPaused && !Double.isNaN(mLastLon)) {
            mWalked += Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90
                    ? degreesDistance(mLastLon, mLastLat, longitude, latitude)
                    : AppTools.getDistanceByMc(mLastLon, mLastLat, longitude, latitude);
        }
        mLastLon = longitude;
        mLastLat = latitude;
        mLongitude = longitude;
        mLatitude = latitude;
        mSpeed = speed;
        mMaxSpeed = Math.max(mMaxSpeed, speed);
        mDirection = direction;
        mAltitude = altitude;
        if (mGuiding && !mPaused && mNodeX.length >= 2) {
            guide(longitude, latitude);
        }
    }

    private void keepPoint(double x, double y) {
        try {
            boolean degrees = Math.abs(x) <= 180 && Math.abs(y) <= 90;
            mTrack.put(new JSONObject().put(degrees ? "lng" : "x", x).put(degrees ? "lat" : "y", y));
        } catch (JSONException e) {
            // a point that JSON can't hold (NaN) is left out
        }
    }

    /** Moves on along the nodes to the fix and tells the guidance; arrives within 20 m of the end. */
    private void guide(double x, double y) {
        if (Math.abs(x) <= 180 && Math.abs(y) <= 90) {
            GeoPoint mc = MapUtils.ll2mc(new GeoPoint(y, x));
            x = mc.getLongitude();
            y = mc.getLatitude();
        }
        if (distanceToRoute(x, y) >= OFF_ROUTE) {
            // off the route: far away, yawing, then a plain route planned from the fix to the end,
            // on which the next fix is guided (this one keeps the notice)
            MessageProxy.dispatchMessage(4098, 2, 0, null);
            MessageProxy.dispatchMessage(4098, 3, 0, null);
            keepNodes(new int[] {(int) x, mNodeX[mNodeX.length - 1]}, new int[] {(int) y, mNodeY[mNodeY.length - 1]});
            mNextNode = 1;
            mTotalDistance = (int) Math.round(AppTools.getDistanceByMc(x, y, mNodeX[1], mNodeY[1]));
            mTotalTime = (int) Math.round(mTotalDistance / (mPlanMode == 14 ? 4.0 : 1.2));
            MessageProxy.dispatchMessage(4098, 4, 0, null);
            return;
        }
        int last = mNodeX.length - 1;
        double next = AppTools.getDistanceByMc(x, y, mNodeX[mNextNode], mNodeY[mNextNode]);
        while (mNextNode < last && next <= ARRIVE_RADIUS) {
            mNextNode++;
            next = AppTools.getDistanceByMc(x, y, mNodeX[mNextNode], mNodeY[mNextNode]);
        }
        double remain = next;
        for (int i = mNextNode + 1; i <= last; i++) {
            remain += AppTools.getDistanceByMc(mNodeX[i - 1], mNodeY[i - 1], mNodeX[i], mNodeY[i]);
        }

        mNextDist = (int) Math.round(next);
        mRemainDist = (int) Math.round(remain);
        mRemainTime = (int) Math.round(remain / (mPlanMode == 14 ? 4.0 : 1.2));
        MessageProxy.dispatchMessage(4100, 0, 0, null);
        MessageProxy.dispatchMessage(4101, mRemainDist, mRemainTime, null);
        MessageProxy.dispatchMessage(4107, 0, 0, null);
        if (mNextNode == last && next <= ARRIVE_RADIUS) {
            mGuiding = false;
            mGuideEnd = SystemClock.elapsedRealtime();
            MessageProxy.dispatchMessage(4098, 5, 0, null);
            MessageProxy.dispatchMessage(4098, 7, 0, null);
        }
    }

    /** Metres from the point (map coordinates) to the nearest point of the route held (its nodes' legs). */
    private double distanceToRoute(double x, double y) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mNodeX.length; i++) {
            double px = mNodeX[i];
            double py = mNodeY[i];
            if (i > 0) {
                double dx = mNodeX[i] - mNodeX[i - 1];
                double dy = mNodeY[i] - mNodeY[i - 1];
                double t = dx == 0 && dy == 0 ? 0
                        : Math.max(0, Math.min(1, ((x - mNodeX[i - 1]) * dx + (y - mNodeY[i - 1]) * dy) / (dx * dx + dy * dy)));
                px = mNodeX[i - 1] + t * dx;
                py = mNodeY[i - 1] + t * dy;
            }
            best = Math.min(best, AppTools.getDistanceByMc(x, y, px, py));
        }
        return best;
    }

    private static double degreesDistance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
    }

    public void updateSensor(double accX, double accY, double accZ, double heading, double pitch, double roll) {
        mHeading = heading;
    }

    /** The heading of the route where the walker is; without guidance the last GPS direction. */
    public double getCurCorrectDirection() {
        return mDirection;
    }

    /**
     * Whether the point (map coordinates) lies within the threshold (metres) of the route's legs: the
     * plan handed in whole (data mode 2), from its start through its ends, else the nodes.
     */
    public boolean CheckPointNearbyRoute(double x, double y, int pixelThreshold) {
        int[] rx = mNodeX;
        int[] ry = mNodeY;
        if (mRouteDataMode == 2 && mRouteData != null && mRouteData.length > 0) {
            try {
                WalkPlan.Option o = WalkPlan.parseFrom(mRouteData).getOption();
                rx = new int[o.getEndCount() + 1];
                ry = new int[o.getEndCount() + 1];
                rx[0] = o.getStart().getSpt(0);
                ry[0] = o.getStart().getSpt(1);
                for (int i = 0; i < o.getEndCount(); i++) {
                    rx[i + 1] = o.getEnd(i).getSpt(0);
                    ry[i + 1] = o.getEnd(i).getSpt(1);
                }
            } catch (Exception e) {
                rx = mNodeX;
                ry = mNodeY;
            }
        }
        for (int i = 0; i < rx.length; i++) {
            double px = rx[i];
            double py = ry[i];
            if (i > 0) {
                double dx = rx[i] - rx[i - 1];
                double dy = ry[i] - ry[i - 1];
                double len2 = dx * dx + dy * dy;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - rx[i - 1]) * dx + (y - ry[i - 1]) * dy) / len2));
                px = rx[i - 1] + t * dx;
                py = ry[i - 1] + t * dy;
            }
            if (AppTools.getDistanceByMc(x, y, px, py) <= pixelThreshold) {
                return true;
            }
        }
        return false;
    }

    /** The next guide: the distance to the next node, and what remains of the route. */
    public void getSimpleGuideInfo(Bundle out) {
        boolean end = mNextNode >= mNodeX.length - 1;
        out.putInt("updatetype", 2);
        out.putString("usGuideText", "前方" + mNextDist + "米" + (end ? "到达终点" : "到达途经点"));
        out.putInt("nRemainDist", mNextDist);
        out.putInt("totaldist", mRemainDist);
        out.putInt("totaltime", mRemainTime);
    }

    public byte[] getCurPanoImage() {
        return null;
    }

    public void getCurViaPoiPanoImage(Bundle out) {
    }

    public Bundle getFirstParagraph() {
        return new Bundle();
    }

    /** Bounds (left, bottom, right, top) of the nodes handed in. */
    public Bundle getNaviRouteBoundWithNoMargin() {
        Bundle bd = new Bundle();
        if (mNodeX.length > 0) {
            int left = Integer.MAX_VALUE;
            int bottom = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int top = Integer.MIN_VALUE;
            for (int i = 0; i < mNodeX.length; i++) {
                left = Math.min(left, mNodeX[i]);
                right = Math.max(right, mNodeX[i]);
                bottom = Math.min(bottom, mNodeY[i]);
                top = Math.max(top, mNodeY[i]);
            }
            bd.putInt("left", left);
            bd.putInt("bottom", bottom);
            bd.putInt("right", right);
            bd.putInt("top", top);
        }
        return bd;
    }

    public Bundle getParagraphBound(int routeNodeNum) {
        return getNaviRouteBoundWithNoMargin();
    }
}
