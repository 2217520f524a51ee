/*
 * Runs the track-recording map page. It shows start and stop buttons and four stat fields whose
 * meaning depends on the record source: plain, walk or riding. Location fixes reach
 * onLocationChange and go to TrackCollectController as points. Trace statistics and follow-state
 * changes arrive as messages on mHandler and refresh the stat fields and the location icon.
 * onViewCreated inflates the map, reads the source, builds the views and only then creates the
 * controller and syncs the recording state. onDestroyView tears these down and drops pending
 * messages.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.baidumaps.track.controller.TrackCollectController;
import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.trace.TraceInfo;
import com.baidu.baidumaps.track.map.TrackTapListener;
import com.baidu.baidumaps.track.model.MapLayerSwitcher;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.service.TrackStatus;
import com.baidu.baidumaps.track.widget.TrackMapLayout;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapStatus;

import java.lang.ref.WeakReference;

/**
 * Registered under the maps activity task; the page forces portrait orientation through the two
 * orientation overrides below.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackCollectMapPage extends BasePage implements View.OnClickListener, LocationChangeListener {

    /* 录制来源标志 */
    public static final String RECORD_SOURCE = "record_source";

    private static final double DEFAULT_DRAG_RATIO = 0.5;

    private static final double DEFAULT_DISTANCE_THRESHOLD = 100.0;

    /* 来源名称 */
    private String recordSource = "";

    private View rootView;
    private ImageView startButton;
    private ImageView stopButton;
    private ImageView locationIcon;
    private TextView data1View;
    private TextView data2View;
    private TextView data3View;
    private TextView data4View;
    private TextView data1UnitView;
    private TextView data1DesView;
    private TextView data2DesView;
    private TextView data3DesView;
    private TextView data4DesView;

    private TrackMapLayout mapLayout;
    /**
     * Latest non-null fix from onLocationChange, including fixes with zero coordinates; the
     * location icon click uses it before asking LocationManager.
     */
    private LocationManager.LocData lastLocation;
    private TrackCollectController recordController;
    /**
     * Snapshot of the shared TrackRecordState status, taken in updateRecordingState.
     */
    private TrackStatus recordState = TrackStatus.NONE;
    /**
     * Overlays are suspended in onViewCreated and restored in onDestroyView; was3DEnabled decides
     * whether 3D gestures are turned back on.
     */
    private MapLayerSwitcher trackSettings = new MapLayerSwitcher();
    /**
     * Public so that code outside the page can post TRACE_INFO_WHAT and LOCATION_STATE_WHAT
     * messages; both kinds are removed in onDestroyView.
     */
    public CollectHandler mHandler = new CollectHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflate.inflate(R.layout.track_collectmap_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once inflated, a ViewStub leaves the hierarchy, so the lookup returns null when the stub
        // was already replaced.
        ViewStub mapStub = (ViewStub) rootView.findViewById(R.id.map_layout_stub);
        if (mapStub != null) {
            mapLayout = (TrackMapLayout) mapStub.inflate();
        }
        trackSettings.suspendOverlays(false);
        mapLayout.setMapViewListener(new TrackTapListener());
        mapLayout.findViewById(R.id.location).setOnClickListener(this);
        locationIcon = (ImageView) mapLayout.findViewById(R.id.location_icon);
        locationIcon.setOnClickListener(this);
        /* 如果3d模式在进入页面化地图前Enable，这里需要手动enable */
        if (trackSettings.was3DEnabled) {
            MapViewFactory.getInstance().getMapView().getController().set3DGestureEnable(true);
        }
        mapLayout.findViewById(R.id.road_condition).setVisibility(View.INVISIBLE);
        mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
        mapLayout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);
        mapLayout.findViewById(R.id.map_street).setVisibility(View.INVISIBLE);
        // Read-modify-write of the map status, so that only yOffset changes and the other status
        // fields are kept.
        MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
        mapStatus.yOffset = -50;
        MapViewFactory.getInstance().getMapView().setMapStatus(mapStatus);
        // Arguments are read only on a fresh entry; when navigating back, recordSource keeps its
        // current value.
        if (!isNavigateBack()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                recordSource = bundle.getString(RECORD_SOURCE, "");
            }
        }
        // initViews must run before updateRecordingState, which toggles startButton and
        // stopButton, and the controller must exist before resumeRecording is called.
        initViews();
        recordController = new TrackCollectController(this);
        recordController.initialize();
        updateRecordingState();
    }

    /**
     * If recording is already running, for example when the page is reopened mid-recording, it
     * shows the stop button and resumes the controller; any other status shows the start button.
     */
    private void updateRecordingState() {
        recordState = TrackRecordState.getInstance().getStatus();
        if (recordState == TrackStatus.RECORDING) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            recordController.resumeRecording();
        } else {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the progress dialog left by stopRecording and releases the controller and map.
        // It then removes queued messages so the handler does not touch views after teardown.
        super.onDestroyView();
        MProgressDialog.dismiss();
        trackSettings.restoreOverlays();
        recordController.destroy();
        mapLayout.release();
        // 清除尚未处理的消息
        mHandler.removeMessages(MessageCodes.TRACE_INFO_WHAT);
        mHandler.removeMessages(MessageCodes.LOCATION_STATE_WHAT);
        rootView = null;
    }

    /**
     * Asks for the stop through a broadcast with an event tag rather than a direct call. A
     * progress dialog stays up meanwhile; cancelling it leaves the page, and onDestroyView
     * dismisses it.
     */
    private void stopRecording() {
        Intent stopIntent = new Intent();
        stopIntent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
        stopIntent.putExtra("receiver_event_tag", 10003);
        getActivity().sendBroadcast(stopIntent);
        MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Binds the views and picks the label set from recordSource; updateTraceInfo fills the same
     * four slots in the matching order.
     */
    private void initViews() {
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        startButton = (ImageView) rootView.findViewById(R.id.iv_start);
        startButton.setOnClickListener(this);
        stopButton = (ImageView) rootView.findViewById(R.id.iv_stop);
        stopButton.setOnClickListener(this);
        data1View = (TextView) rootView.findViewById(R.id.tv_data1);
        data2View = (TextView) rootView.findViewById(R.id.tv_data2);
        data3View = (TextView) rootView.findViewById(R.id.tv_data3);
        data4View = (TextView) rootView.findViewById(R.id.tv_data4);
        data1UnitView = (TextView) rootView.findViewById(R.id.tv_data1_unit);
        data1DesView = (TextView) rootView.findViewById(R.id.tv_data1_des);
        data2DesView = (TextView) rootView.findViewById(R.id.tv_data2_des);
        data3DesView = (TextView) rootView.findViewById(R.id.tv_data3_des);
        data4DesView = (TextView) rootView.findViewById(R.id.tv_data4_des);
        if ("".equals(recordSource)) {
            resetNormalLabels();
        } else if ("track_custom_walk".equals(recordSource)) {
            resetWalkLabels();
        } else if ("track_custom_riding".equals(recordSource)) {
            resetRidingLabels();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toast reminds the user to turn off power saving when not recording. The buttons
            // swap at once without waiting for the controller.
            case R.id.iv_start:
            	//弹出提示不记录时记得关闭省电哦！
                MToast.show(getActivity(),"不记录时记得关闭省电哦~");
                ControlLogStatistics.getInstance().addLog("FMTraRecordPG.startTraRecord");
                recordController.startRecording(recordSource);
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_stop:
                ControlLogStatistics.getInstance().addLog("FMTraRecordPG.stopTraRecord");
                stopRecording();
                // The buttons flip right away while the progress dialog from stopRecording is
                // still showing.
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                break;
            case R.id.location_icon:
                // Prefers the last fix from onLocationChange and falls back to LocationManager's
                // current location only when none has arrived yet.
                LocationManager.LocData curLocData = lastLocation;
                if (curLocData == null) {
                    curLocData = LocationManager.getInstance().getCurLocation(null);
                }
                double longitude = curLocData.longitude;
                double latitude = curLocData.latitude;
                //不考虑无效点
                if (longitude != 0.0 && latitude != 0.0) {
                    recordController.addPoint(longitude, latitude);
                    // Switching follow mode on and recentring happens only after the point is
                    // added, so the map centres on it.
                    recordController.setFollowing(true);
                    recordController.moveToCenter(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the fill method from info.source, not from recordSource. A null info or an
     * unrecognised source leaves the fields unchanged.
     */
    private void updateTraceInfo(TraceInfo info) {
        if (info != null) {
            if (info.source.equals("")) {
                fillNormalData(info);
            } else if (info.source.equals("track_custom_walk")) {
                fillWalkData(info);
            } else if (info.source.equals("track_custom_riding")) {
                fillRidingData(info);
            }
        }
    }

    /**
     * Plain layout: slot 1 is current speed, slot 2 distance, slot 3 duration and slot 4 average
     * speed. Distance stays in raw metres below 1000, so 850 gives "850m"; at 1000 or more it goes
     * through formatKilometers with a "km" suffix.
     */
    private void fillNormalData(TraceInfo info) {
        String s = TrackFormatUtils.formatSpeed(info.speed);
        String dis = info.distance + "m";
        if (info.distance >= 1000) {
            dis = TrackFormatUtils.formatKilometers(info.distance) + "km";
        }
        String time = TrackFormatUtils.formatDuration(info.duration);
        String speed = TrackFormatUtils.formatSpeed(info.averageSpeed);
        data1View.setText(s);
        data2View.setText(dis);
        data3View.setText(time);
        data4View.setText(speed + "km/h");
    }

    /**
     * Walk layout: the distance number and its unit sit in separate views. Below 1000 the unit
     * view shows "m", for example 420 with "m"; otherwise the formatKilometers value shows with
     * "km". Slot 4 shows the raw calories value.
     */
    private void fillWalkData(TraceInfo info) {
        String dis = "" + info.distance;
        if (info.distance >= 1000) {
            dis = TrackFormatUtils.formatKilometers(info.distance);
            data1UnitView.setText("km");
        } else {
            data1UnitView.setText("m");
        }
        String time = TrackFormatUtils.formatDuration(info.duration);
        String speed = TrackFormatUtils.formatSpeed(info.averageSpeed);
        data1View.setText(dis);
        data2View.setText(time);
        data3View.setText(speed + "km/h");
        data4View.setText(info.calories + "");
    }

    /**
     * Riding layout: distance uses the same metre and kilometre split as walking, and slot 4 shows
     * current speed in km/h.
     */
    private void fillRidingData(TraceInfo info) {
        String s = TrackFormatUtils.formatSpeed(info.speed);
        String dis = info.distance + "";
        if (info.distance >= 1000) {
            dis = TrackFormatUtils.formatKilometers(info.distance);
            data1UnitView.setText("km");
        } else {
            data1UnitView.setText("m");
        }
        String time = TrackFormatUtils.formatDuration(info.duration);
        String speed = TrackFormatUtils.formatSpeed(info.averageSpeed);
        data1View.setText(dis);
        data2View.setText(time);
        data3View.setText(speed + "km/h");
        data4View.setText(s + "km/h");
    }

    /**
     * Labels are speed, distance, time and average speed, matching the slot order of
     * fillNormalData.
     */
    private void resetNormalLabels() {
        data1View.setText("0");
        data2View.setText("0m");
        data3View.setText("0:00:00");
        data4View.setText("0km/h");
        data1UnitView.setText("km/h");
        data1DesView.setText("时速");
        data2DesView.setText("距离");
        data3DesView.setText("时间");
        data4DesView.setText("均速");
    }

    /**
     * Labels are distance, time, average speed and calories, matching fillWalkData.
     */
    private void resetWalkLabels() {
        data1View.setText("0");
        data2View.setText("0:00:00");
        data3View.setText("0km/h");
        data4View.setText("0");
        data1UnitView.setText("m");
        data1DesView.setText("距离");
        data2DesView.setText("时间");
        data3DesView.setText("均速");
        data4DesView.setText("卡路里");
    }

    /**
     * Labels are distance, time, average speed and speed, matching fillRidingData.
     */
    private void resetRidingLabels() {
        data1View.setText("0");
        data2View.setText("0:00:00");
        data3View.setText("0km/h");
        data4View.setText("0km/h");
        data1UnitView.setText("m");
        data1DesView.setText("距离");
        data2DesView.setText("时间");
        data3DesView.setText("均速");
        data4DesView.setText("时速");
    }


    @Override
    public void onLocationChange(LocationManager.LocData location) {
        if (location != null) {
            lastLocation = location;
            double longitude = location.longitude;
            double latitude = location.latitude;
            //不考虑无效点
            if (longitude != 0.0 && latitude != 0.0) {
                recordController.addPoint(longitude, latitude);
            }
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }

    /**
     * Values of msg.what understood by CollectHandler.
     */
    public static class MessageCodes {
        /* 轨迹信息 */
        public static final int TRACE_INFO_WHAT = 0;
        /* 位置状态 */
        public static final int LOCATION_STATE_WHAT = 1;
    }

    /**
     * Holds the page weakly. Being a no-argument Handler, it processes messages on the looper of
     * the thread that constructed the page.
     */
    public class CollectHandler extends Handler {

        private WeakReference<TrackCollectMapPage> pageRef;

        CollectHandler(TrackCollectMapPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the page has been collected, the message is dropped.
            TrackCollectMapPage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    case MessageCodes.TRACE_INFO_WHAT:
                        // The instanceof test alone already rejects null.
                        if (msg.obj != null && msg.obj instanceof TraceInfo) {
                            updateTraceInfo((TraceInfo) msg.obj);
                        }
                        break;
                    case MessageCodes.LOCATION_STATE_WHAT:
                        // The icon shows the follow drawable while the controller follows the
                        // location, and the skinned location image otherwise.
                        if (page.recordController.isFollowing()) {
                            page.locationIcon.setImageResource(R.drawable.main_icon_follow);
                        } else {
                            SkinViewHelper.setSkinImage(page.locationIcon, "bmskin_main_icon_location");
                            page.locationIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
