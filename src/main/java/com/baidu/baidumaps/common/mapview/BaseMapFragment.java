/*
 * Hosts the shared map view the same way as the container class, but follows the support Fragment
 * lifecycle instead of a caller-supplied layout. onCreateView makes a fresh RelativeLayout as the
 * host, and onViewCreated attaches the map view, sets the capture listener and subscribes to six
 * event types. onPause and onResume pause and resume the map, and onDestroyView unsubscribes,
 * stops the handlers and detaches the view. A flag event registers the event helper, runs init and
 * triggers the cloud refresh. The remaining events drive camera moves, traffic, screenshots and
 * adding or removing the view.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.PageHelpers;
import com.baidu.baidumaps.TaskRunner;
import com.baidu.baidumaps.common.event.FileEvent;
import com.baidu.baidumaps.common.event.MapBoundEvent;
import com.baidu.baidumaps.common.event.MapCaptureResult;
import com.baidu.baidumaps.common.event.MapStatusEvent2;
import com.baidu.baidumaps.common.event.traffic.TrafficShowEvent;
import com.baidu.baidumaps.common.event.flag;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.MapViewEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.util.acd.StatefulList;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;

import java.io.File;

public class BaseMapFragment extends Fragment implements CaptureMapListener, BMEventBus.OnEvent {
    private static final boolean DEBUG = false;
    private static final String TAG = "BaseMapFragment";
    /**
     * Static, so all fragment instances share one runner, whose task refreshes the cloud
     * controller.
     */
    private static final TaskRunner sFinishTask = new TaskRunner(
            new Runnable() {
                @Override
                public void run() {
                    CloudController.getInstance().refresh();
                }
            });

    private ViewGroup container;
    private MapGLSurfaceView mapView;
    /**
     * Cached in onViewCreated; onDestroyView clears the capture listener through it.
     */
    private MapController controller;
    private MapViewEventHandler mapEventHelper;

    private final PageHelpers.PageHelper captureMapHelper = new PageHelpers.PageHelper();

    /**
     * Runs inline from the flag handler. It starts the stateful handlers and posts a sticky
     * MapInitEvent with a 500 ms delay. Unlike the container variant it neither waits for the
     * controller nor posts AppInitOkEvent; the capture listener is set in onViewCreated instead.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            statefulList.create();
            // 发送底图初始化消息
            BMEventBus.getInstance().postStickyDelay(new MapInitEvent(), 500);

        }
    };

    private StatefulList statefulList = new StatefulList();

    public BaseMapFragment() {
        statefulList
                .add(new FirstLocationHandler())
                .add(new CityChangeHandler())
                .add(new CityRoamDetector());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the page start time under the key "BaseMapPG" before super.onCreate.
        PerformanceMonitor.getInstance().addStartTime("BaseMapPG", SystemClock.elapsedRealtime());
        super.onCreate(savedInstanceState);
        mapEventHelper = new MapViewEventHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new RelativeLayout(getActivity());
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = MapViewFactory.getInstance().getMapView();
        controller = mapView.getController();
        controller.setCaptureMapListener(this);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MapViewFactory.getInstance().relayoutMapView(container, 0);

        BMEventBus.getInstance().registSticky(this,
                flag.class,
                MapBoundEvent.class,
                FileEvent.class,
                MapViewEvent.class,
                MapStatusEvent2.class,
                TrafficShowEvent.class);

    }

    private void runInitTask() {
        initRunnable.run();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
            mapView.onBackground();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            ViewGroup mapParent = (ViewGroup) mapView.getParent();
            if (mapParent == null || !mapParent.equals(container)) {
                MapViewFactory.getInstance().relayoutMapView(container, 0);
            }
            mapView.onResume();
            mapView.onForeground();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        BMEventBus.getInstance().unregist(this);
        statefulList.destroy();
        mapEventHelper.unregister();
        container.removeCallbacks(initRunnable);
        MapViewFactory.getInstance().relayoutMapView(this.container, 1);
        controller.setCaptureMapListener(null);
        container = null;
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof flag) {
            onEventMainThread((flag) event);
        } else if (event instanceof MapBoundEvent) {
            onEventMainThread((MapBoundEvent) event);
        } else if (event instanceof FileEvent) {
            onEventMainThread((FileEvent) event);
        } else if (event instanceof MapViewEvent) {
            onEventMainThread((MapViewEvent) event);
        } else if (event instanceof MapStatusEvent2) {
            onEventMainThread((MapStatusEvent2) event);
        } else if (event instanceof TrafficShowEvent) {
            onEventMainThread((TrafficShowEvent) event);
        }
    }

    /**
     * Each flag event registers the helper, runs init inline and triggers the shared refresh task.
     */
    private void onEventMainThread(flag event) {
        mapEventHelper.register();
        runInitTask();
        sFinishTask.execute(true);
    }

    /**
     * Code 0 adds the map view to fill the host, 1 removes it, and other values are ignored. The
     * null checks skip both once onDestroyView has cleared container.
     */
    private void onEventMainThread(MapViewEvent event) {
        switch (event.relayoutMapView) {
            case 0:
                if (container != null) {
                    container.addView(mapView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
            case 1:
                if (container != null) {
                    container.removeView(mapView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positive durations animate in milliseconds, while zero or less jumps directly. The sticky
     * event is removed only when a non-null status was applied.
     */
    private void onEventMainThread(MapStatusEvent2 event) {
        MapStatus ms = event.getMapStatus();
        long animTime = event.getDuration();
        if (ms != null) {
            if (animTime > 0) {
                mapView.animateTo(ms, (int) animTime);
            } else {
                mapView.setMapStatus(ms);
            }
            BMEventBus.getInstance().removeStickyEvent(MapStatusEvent2.class);
        }
    }

    /**
     * The view and the persisted config get the same flag, the sticky request is consumed, and a
     * refresh event lets the traffic button redraw.
     */
    private void onEventMainThread(TrafficShowEvent event) {
        if (event.isShow) {
            mapView.setTraffic(true);
            MapViewConfig.getInstance().setTraffic(true);
            BMEventBus.getInstance().removeStickyEvent(TrafficShowEvent.class);
            BMEventBus.getInstance().post(new TrafficBtnRefreshEvent());
        } else {
            mapView.setTraffic(false);
            MapViewConfig.getInstance().setTraffic(false);
            BMEventBus.getInstance().removeStickyEvent(TrafficShowEvent.class);
            BMEventBus.getInstance().post(new TrafficBtnRefreshEvent());
        }
    }

    /**
     * Replaces only level and center of the current status. The center is the bound midpoint
     * rounded by adding 0.5 before truncation, so y values 10 and 15 give 12.5 + 0.5, which casts
     * to 13. Animates over 300 ms.
     */
    private void onEventMainThread(MapBoundEvent event) {
        MapBound bound = event.getBound();
        MapStatus currentStatus = mapView.getMapStatus();
        currentStatus.level = mapView.getZoomToBound(bound);
        currentStatus.centerPtX =
                (int)((bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2.0 + 0.5);
        currentStatus.centerPtY =
                (int)((bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2.0 + 0.5);
        mapView.animateTo(currentStatus, 300);
    }

    @Override
    public void onGetCaptureMap(boolean b) {
        BMEventBus.getInstance().post(new MapCaptureResult(b));
    }

    /**
     * Skips files with no parent. Missing directories are created, and existence is rechecked so a
     * failed mkdirs skips the save.
     */
    private void onEventMainThread(FileEvent event) {
        File file = event.getFile();
        if (file != null) {
            File parentDir = file.getParentFile();
            if (parentDir != null) {
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (parentDir.exists()) {
                    mapView.saveScreenToLocal(file.getAbsolutePath());
                }
            }
        }
    }
}
