package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Owns the one main map view of the app. It is moved between the containers that show the map
 * (relayoutMapView) and keeps its last status and layers in MapViewConfig across starts.
 */
public class MapViewFactory {
    /** relayoutMapView: put the map into the container. */
    public static final int RELAYOUT_ATTACH = 0;
    /** relayoutMapView: take the map out of the container. */
    public static final int RELAYOUT_DETACH = 1;

    private static final MapViewFactory INSTANCE = new MapViewFactory();

    private volatile MapGLSurfaceView mapView;
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private volatile boolean dataEngineStarted;

    private MapViewFactory() {
    }

    public static MapViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the map view early, on the main thread, so the first page finds it ready.
     */
    public void preCreateMapViewInstance() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getMapView();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getMapView();
                }
            });
        }
    }

    /**
     * The main map view, created on first use with the last saved status and layers.
     */
    public MapGLSurfaceView getMapView() {
        if (mapView == null) {
            synchronized (this) {
                if (mapView == null) {
                    Context context = AppContextHolder.getContext();
                    MapGLSurfaceView view = new MapGLSurfaceView(context);
                    restore(view);
                    mapView = view;
                    initLatch.countDown();
                }
            }
        }
        return mapView;
    }

    /**
     * The map view when it exists, else it is created.
     */
    public MapGLSurfaceView getCachedMapView() {
        return getMapView();
    }

    private void restore(MapGLSurfaceView view) {
        MapViewConfig config = MapViewConfig.getInstance();
        if (config.hasMapStatus()) {
            MapStatus status = view.getMapStatus();
            status.centerPtX = config.getCenterPtX();
            status.centerPtY = config.getCenterPtY();
            status.level = config.getLevel();
            status.overlooking = config.getOverlook();
            status.rotation = config.getRotation();
            view.setMapStatus(status);
        }
        view.setTraffic(config.isTraffic());
        view.setSatellite(config.getMapMode() == MapViewConfig.MapMode.SATELLITE);
    }

    /**
     * Finishes a start that was deferred: makes sure the map view exists.
     */
    public void initDelayed() {
        getMapView();
    }

    /**
     * Waits (at most 10 s) until the map view has been created.
     */
    public void waitforMapViewInit() {
        if (mapView != null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getMapView();
            return;
        }
        try {
            initLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Marks the map's data engine started; the data itself is served by the map engine.
     */
    public void startDataEngineThread() {
        dataEngineStarted = true;
    }

    /**
     * RELAYOUT_ATTACH moves the map view into container (out of any other parent);
     * RELAYOUT_DETACH takes it out of container.
     */
    public void relayoutMapView(ViewGroup container, int mode) {
        if (container == null) {
            return;
        }
        MapGLSurfaceView view = getMapView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (mode == RELAYOUT_ATTACH) {
            if (parent == container) {
                return;
            }
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view, 0);
        } else if (parent == container) {
            container.removeView(view);
        }
    }

    /**
     * Saves the layer switches of the map.
     */
    public void saveMapCache() {
        if (mapView == null) {
            return;
        }
        MapViewConfig config = MapViewConfig.getInstance();
        config.setTraffic(mapView.isTraffic());
    }

    /**
     * Saves the map status, restored when the map view is created next time.
     */
    public void saveMapStatus() {
        if (mapView == null) {
            return;
        }
        MapStatus status = mapView.getMapStatus();
        if (status == null) {
            return;
        }
        MapViewConfig config = MapViewConfig.getInstance();
        config.setCenterPtX(status.centerPtX);
        config.setCenterPtY(status.centerPtY);
        config.setLevel(status.level);
        config.setOverlook(status.overlooking);
        config.setRotation(status.rotation);
    }
}
