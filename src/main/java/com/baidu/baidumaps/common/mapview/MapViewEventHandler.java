/*
 * Subscribes to map-related events on BMEventBus and turns them into map view work. A TextEvent is
 * drawn by the renderer mapped to its exact class, a hide-overlay event clears and hides overlays
 * on a background executor, and a map init event runs the MapInitTasks set after one second. The
 * registered flag, set by register and cleared by unregister, lets that delayed run be skipped by
 * unregistering in time.
 */
package com.baidu.baidumaps.common.mapview;

import android.text.TextUtils;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.ExtTextEvent;
import com.baidu.baidumaps.common.event.ExtraEvent;
import com.baidu.baidumaps.common.event.PoiEvent;
import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MapViewEventHandler implements BMEventBus.OnEvent {

    private static final String logTag = MapViewEventHandler.class.getSimpleName();

    /**
     * Keyed by exact event class; the constructor adds only BusLineEvent, so any other TextEvent
     * class finds no renderer and is not drawn.
     */
    private Map<Class<?>, MapEventRenderer> renderers = new HashMap<>(24);

    private boolean registered;

    MapViewEventHandler() {
        renderers.put(BusLineEvent.class, new BusLineRenderer());
    }

    void register() {
        registered = true;
        BMEventBus.getInstance()
                .registSticky(this, HideOverlayEvent.class, IndoorFloorEvent.class, MapInitEvent.class,
                        TextEvent.class, BusLineEvent.class,
                        ExtraEvent.class, ExtTextEvent.class, PoiEvent.class
                );
    }

    void unregister() {
        registered = false;
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object obj) {
        // MapInitEvent, HideOverlayEvent and IndoorFloorEvent are tested before TextEvent; any
        // other object falls through unhandled.
        if (obj instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) obj);
        } else if (obj instanceof HideOverlayEvent) {
            onEventMainThread((HideOverlayEvent) obj);
        } else if (obj instanceof IndoorFloorEvent) {
            onEventMainThread((IndoorFloorEvent) obj);
        } else if (obj instanceof TextEvent) {
            onEventMainThread((TextEvent) obj);
        }
    }

    /**
     * 交给事件类型对应的渲染器绘制到地图上
     */
    private void onEventMainThread(TextEvent data) {
        MapEventRenderer render = renderers.get(data.getClass());
        final MapGLSurfaceView mapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        // Nothing is drawn when the class has no renderer or the factory holds no map view yet.
        if (render != null && mapGLSurfaceView != null) {
            render.render(mapGLSurfaceView, data);
        }
    }

    private void onEventMainThread(final HideOverlayEvent event) {
        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                List<InnerOverlay> innerOverlays = event.getInnerOverlays();
                // Overlays that are null or hold empty data are skipped; the rest are cleared,
                // hidden and updated in that order.
                for (InnerOverlay overlay : innerOverlays) {
                    if (overlay != null && !TextUtils.isEmpty(overlay.getData())) {
                        overlay.clear();
                        overlay.SetOverlayShow(false);
                        overlay.UpdateOverlay();
                    }
                }
                BaiduMapItemizedOverlay.getInstance().hide();
                MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                // Both the view and its controller are checked, since either may be null by the
                // time the background task runs.
                if (mapView != null && mapView.getController() != null) {
                    mapView.getController().SetStyleMode(0);
                }
            }
        });
    }

    private void onEventMainThread(IndoorFloorEvent event) {
    }

    private void onEventMainThread(MapInitEvent event) {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed task runs, so calling unregister within the 1000 ms
                // delay skips runAll.
                if (registered) {
                    MapInitTasks.getInstance().runAll();
                }
            }
        }, 1000L);
    }

}
