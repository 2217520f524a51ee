/*
 * Hosts the shared map view from MapViewFactory inside a caller-supplied RelativeLayout and relays
 * event-bus requests to it. bindRootView must be called first. It attaches the view, subscribes to
 * six event types, and watches the layout so that adding the view resumes the map and removing it
 * pauses it. A flag event starts initialization, which starts the stateful handlers, hooks capture
 * callbacks and posts sticky init events. Other events move the camera, toggle traffic, save
 * screenshots or add and remove the view, and destroy undoes the setup and clears both view
 * fields.
 */
package com.baidu.baidumaps.common.mapview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.TaskRunner;
import com.baidu.baidumaps.common.event.FileEvent;
import com.baidu.baidumaps.common.event.MapBoundEvent;
import com.baidu.baidumaps.common.event.MapCaptureResult;
import com.baidu.baidumaps.common.event.MapStatusEvent2;
import com.baidu.baidumaps.common.event.traffic.TrafficShowEvent;
import com.baidu.baidumaps.common.event.flag;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.common.beans.map.AppInitOkEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.MapViewEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.StatefulList;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;

import java.io.File;

public class BaseMapContainer
        implements CaptureMapListener, BMEventBus.OnEvent {
    private static final boolean DEBUG = false;
    private static final String TAG = "BaseMapContainer";

    /**
     * Static, so every container instance shares one runner; its task refreshes the cloud
     * controller.
     */
    private static final TaskRunner sFinishTask = new TaskRunner(
            new Runnable() {
                @Override
                public void run() {
                    CloudController.getInstance().refresh();
                }
            });

    private RelativeLayout rootView;
    private MapGLSurfaceView mapView;

    /**
     * Runs inline from the flag handler rather than being posted. It re-fetches the map view and
     * starts the stateful handlers. When the controller is still null it waits for map view init,
     * because the capture listener is set on that controller right after.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            mapView = MapViewFactory.getInstance().getMapView();
            statefulList.create();
            if (mapView.getController() == null) {
                //主线程阻塞在此直到初始化完成
                MapViewFactory.getInstance().waitforMapViewInit();
            }
            mapView.getController().setCaptureMapListener(BaseMapContainer.this);
            // 发送底图初始化消息
            BMEventBus.getInstance().postStickyDelay(new MapInitEvent(), 500);
            // 发送应用初始化消息
            BMEventBus.getInstance().postSticky(new AppInitOkEvent());
        }
    };

    /**
     * Holds the location, city change and roaming handlers added in the constructor; the init
     * runnable creates them and destroy tears them down.
     */
    private StatefulList statefulList = new StatefulList();
    private MapViewEventHandler mapEventHelper;

    public BaseMapContainer() {
        mapEventHelper = new MapViewEventHandler();
        statefulList
                .add(new FirstLocationHandler())
                .add(new CityChangeHandler())
                .add(new CityRoamDetector());
    }

    /**
     * Throws IllegalArgumentException on a null layout. Wrap-content params are set on the view
     * before relayout code 0 is requested for rootView. The hierarchy listener reacts only when
     * the map view itself is added or removed, and ignores other children.
     */
    public void bindRootView(RelativeLayout rootView) {
        if (rootView == null) {
            throw new IllegalArgumentException("MapView's container is NULL!!");
        }
        this.rootView = rootView;
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        MapViewFactory.getInstance().relayoutMapView(this.rootView, 0);
        BMEventBus.getInstance().registSticky(this,
                flag.class,
                MapBoundEvent.class,
                FileEvent.class,
                MapViewEvent.class,
                MapStatusEvent2.class,
                TrafficShowEvent.class);
        this.rootView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (mapView != null && child == mapView) {
                    resumeMap();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (mapView != null && child == mapView) {
                    pauseMap();
                }
            }
        });
    }

    /**
     * Pauses rendering and marks the view backgrounded; does nothing once destroy has cleared
     * mapView.
     */
    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
            mapView.onBackground();
        }
    }

    /**
     * Requests relayout into rootView when the view has no parent or sits in another parent. It
     * then resumes only if the app status is FORGROUND, so a view re-added while the app is in the
     * background stays paused.
     */
    public void resumeMap() {
        if (mapView != null) {
            ViewGroup mapParent = (ViewGroup) mapView.getParent();
            if (mapParent == null || !mapParent.equals(rootView)) {
                MapViewFactory.getInstance().relayoutMapView(rootView, 0);
            }
            if (MapAppStatus.getStatus() == MapAppStatus.FORGROUND) {
                mapView.onResume();
                mapView.onForeground();
            }
        }
    }

    /**
     * Unsubscribes before clearing fields so no later event reaches a null mapView. Removing the
     * two sticky init events keeps later subscribers from receiving them. Relayout code 1 is
     * requested while rootView is still set. bindRootView must have run, since rootView and
     * mapView are dereferenced without checks.
     */
    public void destroy() {
        BMEventBus.getInstance().removeStickyEvent(MapInitEvent.class);
        BMEventBus.getInstance().removeStickyEvent(AppInitOkEvent.class);
        BMEventBus.getInstance().unregist(this);
        statefulList.destroy();
        mapEventHelper.unregister();
        rootView.removeCallbacks(initRunnable);
        MapViewFactory.getInstance().relayoutMapView(this.rootView, 1);
        mapView.getController().setCaptureMapListener(null);
        rootView = null;
        mapView = null;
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

    private void runInitTask() {
        initRunnable.run();
    }

    /**
     * Registers the map view event helper, runs initialization inline, then triggers the shared
     * cloud refresh task; every flag event repeats all three steps.
     */
    private void onEventMainThread(flag event) {
        mapEventHelper.register();
        runInitTask();
        sFinishTask.execute(true);
    }

    /**
     * Code 0 adds the map view to fill rootView, code 1 removes it, and any other value is
     * ignored. Each add or remove fires the hierarchy listener, which resumes or pauses the map.
     */
    private void onEventMainThread(MapViewEvent event) {
        switch (event.relayoutMapView) {
            case 0:
                if (rootView != null) {
                    rootView.addView(mapView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            case 1:
                if (rootView != null) {
                    rootView.removeView(mapView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A positive duration animates over that many milliseconds, while zero or negative jumps
     * straight to the status. The sticky event is removed only after a non-null status is applied,
     * so it takes effect once.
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
     * The branches differ only in the flag. The view and the persisted config get the same value,
     * the sticky request is consumed, and a refresh event is posted so the traffic button can
     * update.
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
     * Keeps the other fields of the current status and replaces only level and center. Adding 0.5
     * before the int cast rounds non-negative midpoints to nearest: x values 100 and 203 give 303
     * / 2.0 = 151.5, plus 0.5 is 152. The move animates over 300 ms.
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
    public void onGetCaptureMap(boolean success) {
        BMEventBus.getInstance().post(new MapCaptureResult(success));
    }

    /**
     * A file with no parent directory is skipped. Missing directories are created, and existence
     * is checked again so a failed mkdirs skips the save instead of writing into a missing path.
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
