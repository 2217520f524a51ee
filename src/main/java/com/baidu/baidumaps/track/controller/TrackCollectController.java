/*
 * Draws a track while it is being recorded: points arrive as CustomTrackEvents from the recording
 * service and go onto two polylines on separate overlays. The live line holds the newest points;
 * once it passes 30 points they are moved onto the restored line, which is thinned when it passes
 * 1000 points. A follow mode keeps the map centred on the latest point, and any map move turns it
 * off. Orientation updates rotate the location icon, which is always placed at the last track
 * point. startTracking must run before points or sensor readings arrive, since it builds the
 * overlays, fetches mapView and registers the listeners that release later removes.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.helper.TrackGraphicsOverlay;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.TrackPointData;
import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackCollectMapPage;
import com.baidu.baidumaps.track.service.CustomTrackEvent;
import com.baidu.baidumaps.track.service.CustomTrackService;
import com.baidu.baidumaps.track.service.TrackAlarmScheduler;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.service.TrackStatus;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.trace.TraceInfo;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrackCollectController implements OrientationManager.OrientationListener, BMEventBus.OnEvent{
    private static final int LOCATE_DELAY_MS = 1000;
    private static final float FOLLOW_ZOOM = 16;
    private static final int ANIMATE_DURATION = 300;
    private static final int LINE_WIDTH = 10;
    private static final int LINE_COLOR = 0xF03385FF;
    /**
     * Size above which the restored line's points are halved by trimPoints.
     */
    private static final int TRIM_THRESHOLD = 1000;
    /**
     * Size above which the live line's points are flushed into the restored line.
     */
    private static final int SPLIT_THRESHOLD = 30;
    private boolean following;
    private Handler handler;
    private TrackCollectMapPage page;
    private TrackGraphicsOverlay recordedTrack = new TrackGraphicsOverlay();
    private TrackGraphicsOverlay restoredTrack = new TrackGraphicsOverlay();
    private MapGLSurfaceView mapView;
    /**
     * Newest points, drawn on recordLine; after a flush its first entry repeats the last point
     * already in trimmedPoints, so the two lines join.
     */
    private List<GeoPoint> pendingPoints = new ArrayList<>();
    /**
     * Older points, drawn on restoredLine, from restoreTrack and from earlier flushes.
     */
    private List<GeoPoint> trimmedPoints = new ArrayList<>();

    private PolyLine recordLine = new PolyLine(new Style().setColor(LINE_COLOR).setWidth(LINE_WIDTH));
    private PolyLine restoredLine = new PolyLine(new Style().setColor(LINE_COLOR).setWidth(LINE_WIDTH));
    private BMAlertDialog alertDialog;
    /**
     * Integer.MIN_VALUE marks that no sensor angle has been seen yet.
     */
    private int lastAngle = Integer.MIN_VALUE;
    /**
     * Last angle pushed to the location overlay, used to skip changes under 3 degrees.
     */
    private int lastSentAngle = Integer.MIN_VALUE;
    /**
     * Longitude and latitude of the last known position; while either is 0, moveToCenter does
     * nothing.
     */
    private CoordPoint centerPoint = new CoordPoint(0,0);


    public TrackCollectController(TrackCollectMapPage page) {
        this.page = page;
        // The page's handler receives message 1 on follow changes and message 0 with a TraceInfo.
        this.handler = page.mHandler;
    }

    /**
     * 返回跟随状态
     * @return true：跟随；false：不跟随；
     */
    public boolean isFollowing() {
        return following;
    }

    /**
     * 设置地图跟随模式
     */
    public void setFollowing(boolean isFollow){
        following = isFollow;
        // handler is null after release, so follow changes then only update the flag.
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 开始轨迹记录
     */
    public void startTracking() {
        setFollowing(true);
        // Clears both point lists and both lines, so a repeated call starts drawing from scratch.
        pendingPoints.clear();
        trimmedPoints.clear();
        recordLine.removeAllPoints();
        restoredLine.removeAllPoints();

        recordedTrack.createOverlay();
        recordedTrack.addLine(recordLine);
        restoredTrack.createOverlay();
        restoredTrack.addLine(restoredLine);

        // updateLocationOverlay depends on this field, so no point or angle may be handled before
        // this assignment.
        mapView = MapViewFactory.getInstance().getMapView();

        EventBus.getDefault().register(this);

        BMEventBus.getInstance().regist(this, MapMoveEvent.class);

        OrientationManager.getInstance().addListener(this);

        // Centres the map on the device location once that location is likely available.
        locateOnce();
    }

    /**
     * 恢复轨迹记录
     */
    public void resumeRecording() {
        // May send the page back when the service is not recording; restoreTrack still runs
        // afterwards.
        checkRecordingState();
        restoreTrack();
    }

    /**
     * 开始轨迹打点
     */
    public void startRecording(String from) {

        // 开始记录轨迹
        Context context = AppContextHolder.getContext();
        // Asks CustomTrackService to start; the entrance string goes with the intent as an extra.
        Intent intent = new Intent(AppContextHolder.getContext(), CustomTrackService.class);
        intent.setAction(CustomTrackService.ServiceAction.ACTION_START.toString());
        intent.putExtra("invoke_entrance_key", from);
        context.startService(intent);

        locateOnce();
    }

    public void release() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        page = null;
        handler = null;

        recordedTrack.release();
        restoredTrack.release();

        EventBus.getDefault().unregister(this);

        BMEventBus.getInstance().unregist(this);

        OrientationManager.getInstance().removeListener(this);
    }

    /**
     * 将地图移动到当前位置
     */
    public void moveToCenter(boolean chgLevel){
        // Centring happens only in follow mode; chgLevel also sets zoom 16, and the animation
        // takes 300 ms.
        if(following){
            double x = centerPoint.longitude;
            double y = centerPoint.latitude;
            if(x != 0 && y!= 0) {
                MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                MapInfo mapInfo = MapInfoProvider.getMapInfo();
                MapStatus st = mapInfo.getMapStatus();
                st.centerPtX = x;
                st.centerPtY = y;
                if (chgLevel) {
                    st.level = FOLLOW_ZOOM;
                }
                mapview.animateTo(st, ANIMATE_DURATION);
            }
        }
    }

    /**
     * Shows a toast, then schedules the reminder alarm or cancels the notification according to
     * the record-notify preference, and leaves the page; case 1 of the event handler repeats these
     * steps.
     */
    private void checkRecordingState() {
        TrackStatus status = TrackRecordState.getInstance().getStatus();
        if (status != TrackStatus.RECORDING) {
            MToast.show(page.getActivity(), "轨迹记录异常");
            if (TrackPreferences.getInstance().isRecordNotify()) {
                TrackAlarmScheduler.schedule(page.getActivity());
            } else {
                TrackFormatUtils.cancelNotification(page.getActivity());
            }
            page.goBack();
        }
    }

    private void restoreTrack() {
        ArrayList<TrackNaviGpsBean> list = TrackRecordState.getInstance().getDisplayTrackList();
        // A stored track with a single point is not drawn.
        if (list != null && list.size() > 1) {
            for (TrackNaviGpsBean bean : list) {
                trimmedPoints.add(new GeoPoint(bean.latitude, bean.longitude));
            }
            restoredLine.setPoints(trimmedPoints);
            restoredTrack.updateOverlay();

            // The last restored point goes to the front of pendingPoints, so the live line starts
            // where the restored line ends.
            GeoPoint restoredPoint = trimmedPoints.get(trimmedPoints.size() - 1);
            if (trimmedPoints.size() != 0) {
                pendingPoints.add(0, restoredPoint);

                recordLine.removeAllPoints();
                for (GeoPoint point : pendingPoints) {
                    recordLine.addPoint(point);
                }
                recordedTrack.updateOverlay();
            }
        }
    }

    private void locateOnce() {
        // Waits 1000 ms, then reads the current location, stores it as centerPoint and centres
        // with the follow zoom.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                centerPoint = new CoordPoint(locData.longitude, locData.latitude);
                moveToCenter(true);
            }
        }, LOCATE_DELAY_MS);
    }

    /**
     * A map move, including one made by the user dragging, leaves follow mode until
     * setFollowing(true) is called.
     */
    public void onEventMainThread(MapMoveEvent event) {
        if (isFollowing()) {
            setFollowing(false);
        }
    }

    public void onEventMainThread(CustomTrackEvent event) {
        Message msg;
        switch (event.what) {
            // Case 1: a status report from the service; any status other than RECORDING ends the
            // page as in checkRecordingState.
            case 1:
                if (event.status != TrackStatus.RECORDING) {
                    MToast.show(page.getActivity(), "轨迹记录异常");
                    if (TrackPreferences.getInstance().isRecordNotify()) {
                        TrackAlarmScheduler.schedule(page.getActivity());
                    } else {
                        TrackFormatUtils.cancelNotification(page.getActivity());
                    }
                    page.goBack();
                }
                break;
            // Case 3: recording has finished; a guid opens the result page, and an empty guid
            // shows the no-track dialog.
            case 3:
                MProgressDialog.dismiss();
                if (!TextUtils.isEmpty(event.guid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
                    bundle.putString("guidstring_bundle_key", event.guid);
                    bundle.putBoolean("collect_page_jump_bundle_key", true);
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                            TrackNaviResultPage.class.getName(), bundle);
                } else {
                    // The dialog is built once and reused; dismissing it leaves the page only
                    // while page is still set, so a dismiss after release does nothing.
                    if (alertDialog == null) {
                        alertDialog = new BMAlertDialog.Builder(page.getActivity())
                                .setTitle("没有记录到轨迹信息")
                                .setMessage("无法获得您的精确位置，请在室外记录以保持GPS" +
                                        "畅通")
                                .setPositiveButton("确定", null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (page != null) {
                                            page.goBack();
                                        }
                                    }
                                }).create();
                    }
                    alertDialog.show();
                }
                break;
            // Case 4: a new point; events without point data are ignored.
            case 4:
                TrackPointData pointData = event.pointData;
                if (pointData != null && pointData.point != null) {
                    addPoint(pointData.point.longitude, pointData.point.latitude);
                }
                break;
            // Case 7: trace info is forwarded to the page's handler as message 0.
            case 7:
                TraceInfo traceInfo = event.trackInfo;
                if (traceInfo != null) {
                    msg = handler.obtainMessage(0);
                    msg.obj = traceInfo;
                    msg.sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 精简列表点
     */
    private List<GeoPoint> trimPoints(List<GeoPoint> originalList) {
        // Keeps the points at even indices plus the last point, so 1001 points become 501 and 1002
        // become 502; the list must not be empty.
        List<GeoPoint> resList = new ArrayList<>();
        final int size = originalList.size();
        final GeoPoint endPoint = originalList.get(originalList.size() - 1);

        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                resList.add(originalList.get(i));
            }
        }

        // A reference comparison: with an odd size the last point already sits at an even index,
        // so it is not added twice.
        if (endPoint != resList.get(resList.size() - 1)) {
            resList.add(endPoint);
        }

        return resList;
    }

    /**
     * 轨迹点添加
     */
    public void addPoint(double x, double y) {
        // With 31 pending points the list is flushed; when trimmedPoints already has points, the
        // first pending point is a copy of its last point and is dropped.
        if (pendingPoints.size() > SPLIT_THRESHOLD) {
            GeoPoint tmpPoint = pendingPoints.get(pendingPoints.size() - 1);
            if (trimmedPoints.size() != 0) {
                pendingPoints.remove(0);
            }
            trimmedPoints.addAll(pendingPoints);
            pendingPoints.clear();

            recordLine.removeAllPoints();
            // The last flushed point starts the new live line, keeping it joined to the restored
            // line.
            pendingPoints.add(tmpPoint);
            recordLine.addPoint(tmpPoint);

            if (trimmedPoints.size() > TRIM_THRESHOLD) {
                trimmedPoints = trimPoints(trimmedPoints);
            }

            restoredLine.setPoints(trimmedPoints);
            restoredTrack.updateOverlay();
        }

        // GeoPoint takes latitude first, so y (latitude) comes before x (longitude).
        pendingPoints.add(new GeoPoint(y, x));
        recordLine.addPoint(new GeoPoint(y, x));
        recordedTrack.updateOverlay();
        centerPoint.longitude = x;
        centerPoint.latitude = y;
        // The icon is redrawn at centerPoint, which has just been set to this point.
        updateLocationOverlay(LocationManager.getInstance().getCurLocation(null));
        moveToCenter(false);
    }

    private void onAngleChanged(int iAngleX) {
        lastAngle = iAngleX;
        // The first reading always goes through; after that a change needs at least 3 degrees, so
        // 90 then 92 is skipped and 93 is sent.
        if ((lastSentAngle == Integer.MIN_VALUE) || (Math.abs(lastSentAngle - iAngleX) >= 3)) {
            lastSentAngle = iAngleX;
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            data.direction = iAngleX;
            updateLocationOverlay(data);
        }
    }

    /**
     * 更新定位图标
     */
    private void updateLocationOverlay(LocationManager.LocData locData) {
        // Latitude and longitude both -1 mean no location fix, and the icon is left unchanged.
        if (locData.latitude == -1 && locData.longitude == -1) {
            return;
        }

        float direction = locData.direction;
        // A direction at or below about zero (negatives included) is replaced by the last sensor
        // angle when that angle is positive.
        if ((locData.direction - 0.0f < 0.001) && (lastAngle + 0 > 0.001)) {
            locData.direction = lastAngle;
        }

        // A direction still negative falls back to OrientationManager's last angle.
        if (locData.direction < 0) {
            locData.direction = OrientationManager.getInstance().getLastAngle();
        }
        // Above a speed of 10 the direction the location itself reported is restored, taking
        // precedence over both sensor replacements.
        if ((locData.speed - 10.0f) > 0.001) {
            locData.direction = direction;
        }

        // The icon is drawn at the last track point rather than at the raw location.
        locData.longitude = centerPoint.longitude;
        locData.latitude = centerPoint.latitude;

        String strData = locData.toLocationOverlayJsonString(false);
        //1.获取定位层
        LocationOverlay locationOverlay = mapView
                .getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            //2.设置定位图层的数据，传字符串即可
            locationOverlay.setData(strData);
            //3.使定位图层数据生效
            locationOverlay.UpdateOverlay();
        }
    }

    @Override
    public void onSensorChanged(int angle) {
        onAngleChanged(angle);
    }

    @Override
    public void onEvent(Object mapView) {
        if (mapView instanceof MapMoveEvent) {
            onEventMainThread((MapMoveEvent) mapView);
        }
    }

    /** Same as startTracking. */
    public void initialize() {
        startTracking();
    }

    /** Same as release. */
    public void destroy() {
        release();
    }
}
