/*
 * Turns a finished navigation trajectory into a car-navigation track record. It first reads the
 * trajectory's summary bundle and GPS points from NavTrajectoryController, and solveTrajectory
 * checks them and converts them into a CarNaviModel plus a filtered point list. dispatchResult
 * posts the resulting NaviRecord to the UI handler as what 0, then writes the points to a file
 * and, if the track preferences allow, adds the track to TrackDataManager. Each rejected
 * trajectory posts what 1. Once handled, a trajectory is deleted from the controller.
 */
package com.baidu.baidumaps.track.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.ReverseGeoCollector;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.baidumaps.track.navi.promote.PromoteInfo.PromoteEntry;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.baidumaps.ugc.mileage.MileageReporter;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class TrajectoryUploader {

    private Handler uiHandler;
    private static final String TAG = TrajectoryUploader.class.getSimpleName();
    /**
     * Trips shorter than this many meters are rejected in solveTrajectory.
     */
    private static final int MIN_DISTANCE_METERS = 200;
    private static final String DEFAULT_TRAJECTORY_ID = "1111111111";

    public TrajectoryUploader(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * All work, including file writes, runs off the calling thread.
     */
    public void start() {
        ThreadUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                uploadCurrentTrajectory();
            }
        });
    }

    /**
     * Only silences the UI messages. Work already started still writes files and adds tracks.
     */
    public void release() {
        uiHandler = null;
    }

    private void uploadCurrentTrajectory() {
        TrajectorySummaryInfo summary = NavTrajectoryController.getInstance()
                .getCurrentTrajectorySummaryInfo();
        if (summary == null) {
            sendFailure();
        } else {
            Bundle bundle = summary.toBundle();
            String guid = bundle.getString("guid");
            // GPS_MOCK_CASE
            boolean hasGpsMocked = bundle.getBoolean("has_gps_mock", true);
            SolveData solve = solveTrajectory(bundle, guid);
            if (solve == null) {
                sendFailure();
            } else {
                int pointCount = solve.beanList.size();
                // The last point is the end of the filtered list, which solveTrajectory guarantees
                // is non-empty.
                PromoteEntry correction = buildCorrection(bundle, hasGpsMocked,
                        solve.beanList.get(pointCount - 1));
                // Removed from the controller only after a successful solve. A rejected trajectory
                // stays in the controller.
                NavTrajectoryController.getInstance().delete(guid);
                dispatchResult(solve.model, solve.beanList, hasGpsMocked, correction);
            }
        }
    }

    /**
     * 逐条处理以1111111111存储的轨迹，直到没有轨迹、轨迹重复或轨迹不符合条件时退出
     */
    public void uploadAllSavedTrajectories() {
        // Starts empty, so a summary whose UUID is empty stops the loop at once.
        String mUUID = "";

        TrajectorySummaryInfo summary = NavTrajectoryController.getInstance()
                .getTrajectoryById(DEFAULT_TRAJECTORY_ID);
        while (summary != null) {
            if (mUUID.equals(summary.mUUID)) {
                //重复的，应该不存在。做兼容
                LogUtil2.e(TAG, "mUUID is duplicate = " + mUUID);
                break;
            }
            mUUID = summary.mUUID;
            Bundle bundle = summary.toBundle();
            // GPS_MOCK_CASE
            boolean hasGpsMocked = bundle.getBoolean("has_gps_mock", true);
            // A trajectory that fails the checks ends the loop and is not deleted.
            SolveData solve = solveTrajectory(bundle, DEFAULT_TRAJECTORY_ID);
            if (solve == null) {
                //不符合条件时退出
                break;
            } else {
                NavTrajectoryController.getInstance().delete(DEFAULT_TRAJECTORY_ID);
                // Saved trajectories get no correction entry and no mileage report.
                dispatchResult(solve.model, solve.beanList, hasGpsMocked, null);
            }
        }
    }

    private PromoteEntry buildCorrection(Bundle bundle, boolean hasGpsMocked,
            TrackNaviGpsBean endPoint) {
        String dist = bundle.getString("distance");
        // solveTrajectory has already parsed this same value from the bundle, so the parse has
        // succeeded once before this point.
        int distance = Integer.valueOf(dist);
        PromoteEntry correction = null;
        // GPS_MOCK_CASE
        if (!hasGpsMocked) {
            // Reported only for trajectories not flagged as mocked, using the last point as the
            // end location.
            reportEndDistance(distance, endPoint);
            RouteNode endNode = NavRoutePlanModel.getInstance().getEndRouteNode();
            if (endNode == null || TextUtils.isEmpty(endNode.mUID)) {
                return null;
            }
            String trackKey = NavTrajectoryController.getInstance().getTrackKeyUrl();
            if (TextUtils.isEmpty(trackKey)) {
                return null;
            }
            // The entry's fields carry the end node's data: the UID in title, the track key URL in
            // link, the name in buttonText, the address in iconUrl and the trip distance in type.
            // A missing UID or track key gives no entry.
            correction = new PromoteEntry();
            correction.title = endNode.mUID;
            correction.link = trackKey;
            if (!TextUtils.isEmpty(endNode.mName)) {
                correction.buttonText = endNode.mName;
            }
            if (!TextUtils.isEmpty(endNode.mAddr)) {
                correction.iconUrl = endNode.mAddr;
            }
            correction.type = distance;
        }
        return correction;
    }

    private SolveData solveTrajectory(Bundle bundle, String guid) {
        // Any parse error in the bundle values, such as a null or non-numeric distance, is caught
        // at the bottom and gives null.
        try {
            ArrayList<TrajectoryGPSData> trackDataList = NavTrajectoryController.getInstance()
                    .getTrajectoryGPSList(guid);
            String start = bundle.getString("start_addr");
            String end = bundle.getString("end_addr");
            String dist = bundle.getString("distance");
            int distance = Integer.valueOf(dist);
            String curTime = bundle.getString("c_time");
            int cTime = Integer.valueOf(curTime);
            String ctm = bundle.getString("duration");
            int duration = Integer.valueOf(ctm);
            String speed = bundle.getString("ave_speed");
            double aveSpeed = Double.valueOf(speed);
            // For example a distance of 150 fails here because it is below 200. A zero time,
            // duration or average speed fails too.
            if (TextUtils.isEmpty(guid) || trackDataList == null || trackDataList.size() < 2
                    || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)
                    || distance < MIN_DISTANCE_METERS || cTime == 0 || duration == 0
                    || aveSpeed == 0) {
                return null;
            }
            List<TrackNaviGpsBean> beanList = new ArrayList<TrackNaviGpsBean>();
            JSONArray accelerateArray = new JSONArray();
            JSONArray brakeArray = new JSONArray();
            JSONArray speedArray = new JSONArray();
            JSONArray turnArray = new JSONArray();
            double maxSpeed = 0;
            for (TrajectoryGPSData data : trackDataList) {
                TrackNaviGpsBean bean = TrackNaviGpsBean.fromGpsData(data);
                // Points at zero coordinates and points flagged as yaw are left out of both the
                // event lists and the stored points.
                if (bean == null || data.bYaw) {
                    continue;
                }
                if (data.bRapidAcc) {
                    accelerateArray.put(bean.toCoordinateKey());
                }
                if (data.bBrake) {
                    brakeArray.put(bean.toCoordinateKey());
                }
                if (data.bOverSpeed) {
                    String speedValue = bean.toSpeedKey(data.unLimitSpeed);
                    if (!TextUtils.isEmpty(speedValue)) {
                        speedArray.put(speedValue);
                    }
                }
                if (data.bCurve) {
                    turnArray.put(bean.toCoordinateKey());
                }
                if (bean.speed > maxSpeed) {
                    maxSpeed = bean.speed;
                }
                beanList.add(bean);
            }
            // A trip with no recorded speed above zero is rejected.
            if (maxSpeed == 0 || beanList.size() == 0) {
                return null;
            }
            TrackNaviGpsBean startPoint = beanList.get(0);
            TrackNaviGpsBean endPoint = beanList.get(beanList.size() - 1);
            // Both ends need two non-zero coordinates, or the method falls through and returns
            // null.
            if (startPoint.isValid() && endPoint.isValid()) {
                CarNaviModel model = new CarNaviModel();
                model.setSyncState(0);

                CarNaviInfo info = new CarNaviInfo();
                // The record gets a fresh random guid instead of the controller's id. This guid
                // later names the track file.
                guid = UUID.randomUUID().toString();
                info.setGuid(guid);
                OptionalFields startFields = new OptionalFields();
                startFields.setSummary(start);
                // The start and end coordinates are stored as text, longitude in the name field
                // and latitude in the tag field.
                startFields.setName(String.valueOf(startPoint.longitude));
                startFields.setTag(String.valueOf(startPoint.latitude));
                info.setStartPoint(startFields);

                OptionalFields endFields = new OptionalFields();
                endFields.setSummary(end);
                endFields.setName(String.valueOf(endPoint.longitude));
                endFields.setTag(String.valueOf(endPoint.latitude));
                info.setEndPoint(endFields);

                info.setType("car_navi");
                info.setDetail("");
                info.setAvgSpeed(String.valueOf(aveSpeed));
                info.setCtime(cTime);
                info.setDistance(String.valueOf(distance));
                info.setDuration(String.valueOf(duration));
                info.setMaxSpeed(String.valueOf(maxSpeed));
                TrackDescriber.TrackUserDesc userDesc = TrackDescriber.describe(distance, aveSpeed, maxSpeed);
                info.setTitle(userDesc.title);
                info.setDesc(userDesc.desc);
                // Each event list is stored as a JSON array string, and only when it has at least
                // one entry.
                if (accelerateArray.length() > 0) {
                    info.setOverAccelerate(accelerateArray.toString());
                }
                if (brakeArray.length() > 0) {
                    info.setOverBrake(brakeArray.toString());
                }
                if (speedArray.length() > 0) {
                    info.setOverSpeed(speedArray.toString());
                }
                if (turnArray.length() > 0) {
                    info.setOverTurn(turnArray.toString());
                }
                model.setCarNavi(info);
                SolveData result = new SolveData();
                result.model = model;
                result.beanList = beanList;
                return result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void reportEndDistance(int distanceMeter, TrackNaviGpsBean endPoint) {
        MileageReporter.sendMileage(distanceMeter, endPoint.longitude,
                endPoint.latitude);
    }

    private void dispatchResult(CarNaviModel model, List<TrackNaviGpsBean> beanList,
            boolean hasGpsMocked, PromoteEntry correction) {
        NaviRecord uiModel = new NaviRecord();
        uiModel.loadFromCarNavi(model, beanList);
        if (uiModel.holder != null) {
            // The promote info is turned on by the mock flag as it stands, with the entry built
            // only for unmocked trips.
            uiModel.holder.promoteInfo.enabled = hasGpsMocked;
            uiModel.holder.promoteInfo.entry = correction;
        }
        // The UI gets its result before the file is written, so a failed write does not change
        // what it shows.
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage(0);
            msg.obj = uiModel;
            msg.sendToTarget();
        }
        // 保存轨迹文件,判断开关状态.
        if (TrackPreferences.getInstance().isAutoNavigateCollect()
                && TrackPreferences.getInstance().isRecord()) {
            //只要轨迹是记录状态，就上报终点
            if (TrackFileStore.writeTrackFile(model.getCarNavi().getGuid(), beanList)) {
                // The track is added only when its file was written, which needs at least two
                // stored points.
                TrackDataManager.getInstance().addTrack(model, true);
            }
            if (!beanList.isEmpty() && TrackPreferences.getInstance().isRecord()
                    && TrackPreferences.getInstance().isNaviEndLocCollect()) {
                final TrackNaviGpsBean data = beanList.get(beanList.size() - 1);
                ReverseGeoCollector.reverseGeocode(data.longitude, data.latitude,
                        TrackLocation.RecordSource.NAVIDEST);
            }
        } else {
            // 假guid
            model.getCarNavi().setGuid("invalid_cache");
            TrackFileStore.writeTrackFile(model.getCarNavi().getGuid(), beanList);
        }
    }


    private void sendFailure() {
        if (uiHandler != null) {
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Pairs the built record with the filtered points that dispatchResult stores and shows.
     */
    private class SolveData {
        CarNaviModel model;
        List<TrackNaviGpsBean> beanList;
    }
}
