/*
 * Records a custom track as an Android service driven by location updates and by start, pause and
 * stop intents. Each usable GPS fix is filtered for accuracy, jumps, speed and near-duplicates. It
 * is then appended to the shared TrackRecordState list and folded into the distance, maximum speed
 * and calorie totals, and every 100 points are written to TrackFileStore. A one-second timer posts
 * a summary, and state changes and points are posted as CustomTrackEvent on EventBus. Stopping
 * saves the remaining points and hands a CustomTrackModel to TrackDataManager, whose
 * TrackDBEventFull reply posts the result and stops the service.
 */
package com.baidu.baidumaps.track.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.helper.TrackTrafficRecorder;
import com.baidu.baidumaps.track.trace.TraceInfo;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.TrackNotification;
import com.baidu.baidumaps.track.navi.TrackDescriber;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;
import com.baidu.mapframework.app.fpstack.Const;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CustomTrackService extends Service implements LocationChangeListener {

    private static final String TAG = CustomTrackService.class.getSimpleName();

    // 交通电台入口标记
    private static final String TRAFFIC_RADIO = "traffic_radio";

    // 定义流量轨迹距离最小阀值
    public static final double MIN_TRAFFIC_DISTANCE = 50;

    // 最大轨迹尺寸为2M
    private static final int MAX_TRACK_BYTES = 2 * 1024 * 1024;

    /**
     * Running size of the track as CSV characters plus one per accepted point; once it passes
     * MAX_TRACK_BYTES (2,097,152) recording stops.
     */
    private int trackBytes;

    private LocationManager locationManager;
    /**
     * Fixes whose accuracy value is above 50 are dropped before any other check.
     */
    private final static float ACCURACY_THRESHOLD = 50f;
    private Timer timer;
    private TrackTimerTask recordTask;
    private long startTime;
    /**
     * Only set when the track is submitted, as wall-clock time since startTime, so paused periods
     * are included.
     */
    private long elapsedTime;
    private double totalDistance;
    private float maxSpeed;
    /**
     * Despite the name, holds the sum of calculateCalories results over processed fixes, and the
     * timer task reports it as calories.
     */
    private float correctedDistance;
    /**
     * Total distance divided by seconds since startTime, recomputed on every fix that passes the
     * accuracy and status checks.
     */
    private double averageSpeed;
    private float currentSpeed;

    /**
     * Identifies the current recording; created in startRecording, cleared by resetState, and used
     * as the file key and the saved-track id.
     */
    private String guid;
    private static final int SECOND = 1000;
    private static final int BATCH_SIZE = 100;
    private static final int SEGMENT_SIZE = 100;
    /**
     * Number of 100-point batches already written to file; batch k covers list indices k*100 to
     * k*100+99.
     */
    private int batchIndex;
    /**
     * Counts points appended to the track list, including flushed outliers, and drives the batch
     * boundary test.
     */
    private int pointCount;
    /**
     * Scratch list that gathers a batch for TrackFileStore.saveTrack and is cleared right after
     * each save.
     */
    private ArrayList<TrackNaviGpsBean> trackPoints = new ArrayList<>();
    /**
     * Consecutive fixes lying more than MAX_JUMP_DISTANCE from the last accepted point, held back
     * until they are either dropped or accepted as a real move.
     */
    private List<TrackNaviGpsBean> pendingPoints = new ArrayList<>();
    /**
     * Becomes true once the model is handed to TrackDataManager; it makes later stop requests
     * return early and lets onEventMainThread act on the save reply.
     */
    private boolean uploading = false;
    private boolean sizeLimitReached = false;

    // 离群点窗口大小，当连续离群点数量大于窗口则认为正常
    private static final int MIN_OUTLIER_COUNT = 5;
    // 离群点距离阀值(m)
    private static final int MAX_JUMP_DISTANCE = 2000;
    // 轨迹点重复阀值(m)
    private static final int MIN_DUPLICATE_DISTANCE = 5;
    // 上一个采样点
    private GpsPoint lastLocation = new GpsPoint();

    /**
     * Set from the start intent and never null; the traffic radio value adds a 50 m minimum before
     * upload and a statistics log.
     */
    private String entranceKey = "";

    /**
     * Intent actions are matched with valueOf, so the action string must equal a constant name
     * exactly; anything else, or no action, becomes ACTION_NONE.
     */
    public enum ServiceAction {
        // 空Intent
        ACTION_NONE,
        // 轨迹记录开始
        ACTION_START,
        // 轨迹暂停记录
        ACTION_PAUSE,
        // 轨迹结束
        ACTION_STOP
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        // Clears the shared list and totals before any fix can arrive, so a new service instance
        // never builds on a previous track.
        resetState();
        // Kept false while the service lives and set back to true in releaseResources.
        Const.DIFFERENTIATE_GPS_USAGE = false;
        locationManager = LocationManager.getInstance();
        locationManager.addLocationChangeLister(this);
        // Registration is what delivers TrackDBEventFull to onEventMainThread; releaseResources
        // undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * 释放所有资源
     */
    private void releaseResources() {
        // Cancelling the timer first means no further summaries are scheduled during teardown.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }

        Const.DIFFERENTIATE_GPS_USAGE = true;
        locationManager.removeLocationChangeLister(this);

        if (!TrackPreferences.getInstance().isRecordNotify()) {
            // With the record notification preference off, the alarm scheduler is called with
            // 20000, as at the end of stopRecording.
            TrackAlarmScheduler.schedule(CustomTrackService.this, 20000);
        }

        // Empties the shared list so other readers of TrackRecordState no longer see this
        // service's points.
        TrackRecordState.getInstance().clearTrackList();
        trackPoints.clear();
        pendingPoints.clear();

        EventBus.getDefault().unregister(this);

        entranceKey = "";
    }

    /**
     * 轨迹采集
     */
    private void startRecording() {
        // Cancels any earlier timer and task so a repeated start does not leave two timers posting
        // summaries.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }

        // Reset must run before the guid is made, since resetState sets guid to null.
        resetState();

        guid = UUID.randomUUID().toString();
        recordTask = new TrackTimerTask();
        // The first summary fires after one second, then every second until cancelled; it keeps
        // firing while paused.
        timer.schedule(recordTask, SECOND, SECOND);

        // Status is set before posting so the what=1 event carries RECORDING.
        TrackRecordState.getInstance().setStatus(TrackStatus.RECORDING);
        postTrackEvent(1, null);

        TrackRecordState.getInstance().setRecording(true);
    }

    /**
     * 暂停记录
     */
    private void pauseRecording() {
        // Pausing only changes the status: onLocationChange drops fixes unless the status is
        // RECORDING, but the timer and startTime are untouched, so reported duration keeps
        // growing.
        TrackRecordState.getInstance().setStatus(TrackStatus.PAUSE);
        postTrackEvent(2, null);
    }

    /**
     * 结束记录
     */
    private void stopRecording() {
        // Once the track has been handed off, further stop requests are ignored.
        if (uploading) {
            return;
        }
        TrackRecordState.getInstance().setStatus(TrackStatus.STOP);

        int size = TrackRecordState.getInstance().getTrackList().size();
        if (size > 0) {
            // A single point is added a second time, as the same object, so the list holds both a
            // start and an end entry.
            if (size == 1) {
                // 只有一个采集点时复制该点
                TrackNaviGpsBean gps = TrackRecordState.getInstance().getTrackList().get(0);
                TrackRecordState.getInstance().getTrackList().add(gps);
            }
            // The service keeps running here; it stops in onEventMainThread when the save reply
            // arrives, or inside uploadBatch if nothing is uploaded.
            uploadBatch();
        } else {
            // An empty track ends at once: what=3 with an empty guid, then the service stops.
            postTrackEvent(3, "");
            stopForeground(false);
            stopSelf();
        }

        // Runs for both branches, so the recording flag is cleared and an alarm scheduled even
        // while the save is still pending.
        TrackRecordState.getInstance().setRecording(false);
        TrackTrafficRecorder.onRecordingStopped();
        if (TrackPreferences.getInstance().isRecordNotify()) {
            TrackAlarmScheduler.scheduleDefault(CustomTrackService.this);
        } else {
            TrackAlarmScheduler.schedule(CustomTrackService.this, 20000);
        }
    }

    /**
     * 轨迹保存结束后回调
     */
    public void onEventMainThread(TrackDBEventFull event) {
        // Handles the save reply only after sendTrackToServer set uploading; type 1 is the only
        // type acted on, and either outcome stops the service.
        if (uploading) {
            switch (event.type) {
                case 1:
                    if (event.status == 1) {
                        // 成功后清除保存的轨迹记录信息
                        TrackPreferences.getInstance().saveCustomTrack("", 0, 0L, 0L, 0, "");
                        // Success posts what=3 with the track guid; failure posts what=3 with an
                        // empty guid, as the empty and too-short cases do.
                        postTrackEvent(3, guid);
                        if (sizeLimitReached) {
                        }
                    } else {
                        postTrackEvent(3, "");
                        if (sizeLimitReached) {
                        }
                    }

                    // Stopping leads to onDestroy, which releases the timer, listeners and lists.
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 轨迹批量上传
     */
    private void uploadBatch() {
        // Writes the points not yet saved in a batch, then submits the track; a traffic-radio
        // recording under 50 m of total distance is discarded instead.
        boolean doUpload = true;
        // 该入口下判断是否满足最小上传距离
        if (TRAFFIC_RADIO.equals(entranceKey) && totalDistance < MIN_TRAFFIC_DISTANCE) {
            doUpload = false;
        }

        int size = TrackRecordState.getInstance().getTrackList().size();
        if (doUpload && size > 0) {
            // Starts at the first unsaved index: with 250 points and batchIndex 2, indices 0 to
            // 199 are already in files, so 200 to 249 are copied and batchIndex becomes 3.
            for (int i = batchIndex * BATCH_SIZE; i < size; i++) {
                trackPoints.add(TrackRecordState.getInstance().getTrackList().get(i));
            }
            batchIndex++;

            TrackFileStore.saveTrack(guid, trackPoints);
            trackPoints.clear();
            sendTrackToServer();
        } else {
            // No upload: report an empty guid and stop without saving.
            postTrackEvent(3, "");
            if (sizeLimitReached) {
            }
            stopSelf();
        }
    }

    /**
     * 提交自定义轨迹记录
     */
    private void sendTrackToServer() {
        // Precondition: the shared list is non-empty, since its first and last entries give the
        // start and end points; uploadBatch only calls this when size > 0.
        CustomTrackModel customTrackModel = new CustomTrackModel();
        customTrackModel.setTrackType(0);

        CustomRoute custom = new CustomRoute();
        // Duration is wall-clock time from startTime to now, so paused time counts.
        elapsedTime = System.currentTimeMillis() - startTime;
        custom.setAverageSpeed(averageSpeed + "");
        custom.setStartTime((int) (startTime / 1000));

        // 根据入口获取标记信息
        TrackDescriber.TrackUserDesc userDesc = TrackDescriber.getUserDesc(entranceKey);

        // 本次记录足迹的入口信息
        custom.setDescTitle(userDesc.title);
        custom.setDescDetail(userDesc.detail);

        // 起点信息
        OptionalFields startPoint = new OptionalFields();
        startPoint.setName("地图上的点");
        startPoint.setLongitude(TrackRecordState.getInstance().getTrackList().get(0).longitude + "");
        startPoint.setLatitude(TrackRecordState.getInstance().getTrackList().get(0).latitude + "");
        custom.setStartPoint(startPoint);

        // 终点信息
        OptionalFields endPoint = new OptionalFields();
        endPoint.setName("地图上的点");
        int size = TrackRecordState.getInstance().getTrackList().size();
        endPoint.setLongitude(TrackRecordState.getInstance().getTrackList().get(size - 1).longitude + "");
        endPoint.setLatitude(TrackRecordState.getInstance().getTrackList().get(size - 1).latitude + "");
        custom.setEndPoint(endPoint);

        // Distance is truncated to a whole number, e.g. 1234.9 becomes 1234.
        custom.setDistance(((int) totalDistance) + "");
        custom.setDuration(((int) (elapsedTime / 1000)) + "");
        // Divides by 3.6 and adds 0.5 before truncating, which rounds to nearest: 40 gives 11.11 +
        // 0.5 = 11.61, sent as 11.
        custom.setMaxSpeed(((int) (maxSpeed / 3.6f + 0.5f)) + "");
        custom.setGuid(guid);
        custom.setType("custom");
        customTrackModel.setCustomRoute(custom);

        if (!TextUtils.isEmpty(entranceKey)) {
            custom.setEntranceKey(entranceKey);

            if (TRAFFIC_RADIO.equals(entranceKey)) {
                ControlLogStatistics.getInstance().addLog("FootMark_Traffic_Create");
            }
        }

        // Set before addTrack so a reply delivered during or after the call is not ignored by
        // onEventMainThread.
        uploading = true;
        TrackDataManager.getInstance().addTrack(customTrackModel, false);
    }

    /**
     * 发送轨迹事件
     */
    private void postTrackEvent(int what, String obj) {
        // The event snapshots the current status; guid stays null when obj is null, as for start
        // and pause events.
        CustomTrackEvent customtEvent = new CustomTrackEvent();
        customtEvent.what = what;
        customtEvent.status = TrackRecordState.getInstance().getStatus();
        if (obj != null) {
            customtEvent.guid = obj;
        }
        EventBus.getDefault().post(customtEvent);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 重置状态
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void resetState() {
        // Clears every total, batch counter and list a recording uses; it runs on creation and at
        // each start.
        TrackRecordState.getInstance().clearTrackList();
        startTime = System.currentTimeMillis();
        totalDistance = 0;
        elapsedTime = 0;
        maxSpeed = 0;
        correctedDistance = 0f;
        averageSpeed = 0d;
        currentSpeed = 0;
        trackBytes = 0;
        batchIndex = 0;
        pointCount = 0;
        trackPoints.clear();
        pendingPoints.clear();
        // A fresh empty point has no location, so the first fix of a new recording skips the
        // distance-based checks.
        lastLocation = new GpsPoint();
        guid = null;
        sizeLimitReached = false;
        // Clearing uploading here also re-enables stopRecording for the next recording.
        uploading = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerListeners();
        Log.e(TAG, "=================onCreate==================");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        Log.e(TAG, "=================onDestroy==================");
        TrackRecordState.getInstance().setRecording(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY the system does not restart a killed service unless intents are
        // pending, so an interrupted recording is not resumed.
        return Service.START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.e(TAG, "action=" + action);
            ServiceAction actionType = ServiceAction.ACTION_NONE;
            try {
                // valueOf throws on a null or unknown action; the catch leaves ACTION_NONE, which
                // does nothing.
                actionType = ServiceAction.valueOf(action);
            } catch (Exception e) {
                Log.e(TAG, "action type is null");
            }
            switch (actionType) {
                case ACTION_START:
                    // The entry point comes from the invoke_entrance_key extra; a missing extra
                    // becomes an empty string.
                    entranceKey = intent.getStringExtra("invoke_entrance_key");
                    if (entranceKey == null) {
                        entranceKey = "";
                    }
                    startRecording();
                    break;
                case ACTION_PAUSE:
                    pauseRecording();
                    break;
                case ACTION_STOP:
                    stopRecording();
                    break;
                case ACTION_NONE:
                default:
                    break;// do nothing
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {

        // Only updates whose type is 61 are used; other types and null data are ignored entirely.
        if (locData != null && locData.type == 61) {
            // gps条件限制
            if (locData.accuracy > ACCURACY_THRESHOLD || TrackRecordState.getInstance().getStatus() != TrackStatus.RECORDING) {
                return;
            }

            TrackNaviGpsBean preTrack = null;

            // 上一个采样点
            int size = TrackRecordState.getInstance().getTrackList().size();
            if (size > 0) {
                preTrack = TrackRecordState.getInstance().getTrackList().get(size - 1);
            }

            boolean isErrorGps = false;

            Point startPt = new Point(locData.longitude, locData.latitude);
            // Filtering needs a previous raw fix; the first usable fix after a reset is accepted
            // without checks.
            if (lastLocation.hasLocation()) {
                // gpsDis is the distance to the previous raw fix, which may itself have been
                // rejected; preTrack is the last accepted point.
                double gpsDis = AppTools.getDistanceByMc(startPt,
                        new Point(lastLocation.longitude, lastLocation.latitude));

                // 累计卡路里
                correctedDistance += TrackFormatUtils.calculateCalories(gpsDis, 3600 * locData.speed / 1000);

                Log.e(TAG, "gpsDis=" + gpsDis);
                // 与上一采样点距离过大视为异常
                if (!isErrorGps && gpsDis > MAX_JUMP_DISTANCE) {
                    isErrorGps = true;
                }

                // 速度限制<=100m/s
                if (!isErrorGps) {
                    // 计算速度 m/s
                    long timestamp = System.currentTimeMillis() - lastLocation.timestamp;
                    double speed = gpsDis / (timestamp / 1000d);
                    if (speed <= 0 || speed > 100) {
                        isErrorGps = true;
                    }
                }

                // 与上一轨迹点相距5米以内则丢弃该采样点
                if (!isErrorGps && preTrack != null) {
                    // Within 5 m of the last accepted point the fix is rejected, yet the outlier
                    // handling below still runs.
                    if (AppTools.getDistanceByMc(startPt, new Point(preTrack.longitude, preTrack.latitude)) < MIN_DUPLICATE_DISTANCE) {
                        isErrorGps = true;
                    }

                    // 离群点处理
                    double dis = AppTools.getDistanceByMc(startPt, new Point(preTrack.longitude, preTrack.latitude));
                    // Because lastLocation follows every fix, a run of fixes close to each other
                    // but over 2000 m from the track passes the checks above and is buffered here
                    // instead.
                    if (pendingPoints.isEmpty()) {
                        // 发现跳点，暂存该跳点
                        if (dis > MAX_JUMP_DISTANCE) {
                            pendingPoints.add(TrackNaviGpsBean.fromLocData(locData));
                            isErrorGps = true;
                        }
                    } else {
                        // 若存在跳点，判断当前点是否恢复到正常情况，是则清除暂存的跳点
                        if (dis < MAX_JUMP_DISTANCE) {
                            pendingPoints.clear();
                        } else {
                            // 判断连续多少个跳点
                            if (pendingPoints.size() > MIN_OUTLIER_COUNT) {
                                for (TrackNaviGpsBean temp : pendingPoints) {

                                    size = TrackRecordState.getInstance().getTrackList().size();
                                    if (size > 0) {
                                        addDistance(TrackRecordState.getInstance().getTrackList().get(size - 1), temp);
                                    }
                                    TrackRecordState.getInstance().getTrackList().add(temp);

                                    updateMaxSpeed(temp);
                                    pointCount++;
                                }
                                pendingPoints.clear();
                            } else {
                                pendingPoints.add(TrackNaviGpsBean.fromLocData(locData));
                                isErrorGps = true;
                            }
                        }
                    }
                }
            }
            // Updated for every fix that passed the accuracy and status checks, accepted or not,
            // stamped with the current time.
            lastLocation = new GpsPoint(locData.longitude, locData.latitude);

            size = TrackRecordState.getInstance().getTrackList().size();
            TrackNaviGpsBean gpsBean = null;
            if (!isErrorGps) {
                // 更新轨迹
                gpsBean = TrackNaviGpsBean.fromLocData(locData);
                // Distance is added from the last entry, which may be an outlier just flushed
                // above.
                if (size > 0) {
                    addDistance(TrackRecordState.getInstance().getTrackList().get(size - 1), gpsBean);
                }
                TrackRecordState.getInstance().getTrackList().add(gpsBean);

                updateMaxSpeed(gpsBean);
                pointCount++;

                // A batch is written each time pointCount reaches the next multiple of 100: the
                // 100th point writes indices 0 to 99 and sets batchIndex to 1, the 200th writes
                // 100 to 199.
                if (pointCount - (batchIndex + 1) * BATCH_SIZE >= 0) {
                    // Progress is stored in preferences at each batch; a successful save later
                    // clears it.
                    TrackPreferences.getInstance().saveCustomTrack(guid, totalDistance, startTime, System.currentTimeMillis(), maxSpeed, entranceKey);
                    for (int i = batchIndex * BATCH_SIZE; i < batchIndex * BATCH_SIZE + BATCH_SIZE; i++) {
                        trackPoints.add(TrackRecordState.getInstance().getTrackList().get(i));
                    }
                    TrackFileStore.saveTrack(guid, trackPoints);
                    trackPoints.clear();
                    batchIndex++;
                }

                trackBytes += gpsBean.toCsvLine().length() + 1;

                if (trackBytes > MAX_TRACK_BYTES) {
                    sizeLimitReached = true;
                    // Passing the limit stops the recording and returns before the speed update
                    // and point event.
                    stopRecording();
                    return;
                }
                sizeLimitReached = false;
            }

            // Recomputed for every fix reaching here, even one that was rejected.
            averageSpeed = totalDistance / ((System.currentTimeMillis() - startTime) / 1000d);
            currentSpeed = locData.speed;

            // 发送轨迹点事件
            TrackNotification notification = new TrackNotification();
            // gpsBean is null for a rejected fix, so a what=4 event is still posted with a null
            // point and track.
            notification.track = notification.point = gpsBean;

            CustomTrackEvent customEvent = new CustomTrackEvent();
            customEvent.what = 4;
            customEvent.pointData = customEvent.customTrackBean = notification;
            EventBus.getDefault().post(customEvent);
        }
    }

    private void updateMaxSpeed(TrackNaviGpsBean bean) {
        if (bean.speed > maxSpeed) {
            maxSpeed = bean.speed;
        }
    }

    private void addDistance(TrackNaviGpsBean prebean, TrackNaviGpsBean nowbean) {
        double temp = AppTools.getDistanceByMc(new Point(prebean.longitude, prebean.latitude),
                new Point(nowbean.longitude, nowbean.latitude));
        totalDistance += temp;
    }

    @Override
    public LocationChangeListener.CoordType onGetCoordType() {
        // Locations are requested in BD09 coordinates, which every distance call here uses.
        return LocationChangeListener.CoordType.CoordType_BD09;
    }

    /**
     * Holds the last raw fix for the jump and speed checks; the empty constructor gives a point
     * that reports no location.
     */
    private static class GpsPoint {
        public double longitude;
        public double latitude;
        public long timestamp;

        public GpsPoint() {
            this.longitude = 0;
            this.latitude = 0;
            this.timestamp = 0;
        }

        public GpsPoint(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean hasLocation() {
            // A fix with a longitude or latitude of exactly 0 counts as having no location.
            return this.longitude != 0 && this.latitude != 0 && this.timestamp != 0;
        }
    }

    /**
     * Runs on the Timer thread once a second and posts a what=7 summary with duration, distance
     * and speeds truncated to whole numbers.
     */
    class TrackTimerTask extends TimerTask {

        @Override
        public void run() {
            TraceInfo info = new TraceInfo();
            info.entranceKey = info.source = entranceKey;
            // Duration is seconds since startTime, including paused periods.
            info.duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
            info.distance = (int) totalDistance;
            info.averageSpeed = (int) averageSpeed;
            info.currentSpeed = info.speed = (int) currentSpeed;
            info.calorie = info.calories = correctedDistance;

            CustomTrackEvent event = new CustomTrackEvent();
            event.what = 7;
            event.trackInfo = info;
            EventBus.getDefault().post(event);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 添加通知消息的分发逻辑
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void notifyTrackEnded() {
        if (!TRAFFIC_RADIO.equals(entranceKey)) {
            if (TrackPreferences.getInstance().isRecordNotify()) {
                TrackAlarmScheduler.scheduleDefault(CustomTrackService.this);
            } else {
                TrackAlarmScheduler.scheduleForService(CustomTrackService.this);
            }
        }
    }

    private void notifyTrackEndedWithGuid(String guid) {
        if (!TRAFFIC_RADIO.equals(entranceKey)) {
            TrackAlarmScheduler.scheduleWithGuid(CustomTrackService.this, guid);
        }
    }
}
