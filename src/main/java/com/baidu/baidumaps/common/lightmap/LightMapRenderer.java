/*
 * Runs one render job for one RenderEntry on the factory's shared map view. render() loads the
 * entry's map status and its traffic or bus data into the view's overlays. It then registers a
 * render message listener and places the view inside the target LightMapView. When the map sends
 * MSG_PUBLISH, publishRender snapshots the view into a bitmap for that LightMapView and reports
 * completion through RenderCallback. unRender aborts a job and shows loading instead. Exceptions
 * in these steps are logged and also reported as completion, so the manager's queue keeps moving.
 */
package com.baidu.baidumaps.common.lightmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.List;

/**
 *  轻量级MapView渲染类
 *  <br/> 将RenderEntry的数据设置到MapTextureView及其Overlay上进行绘制
 *  <br/> 绘制完成后将结果以bitmap发布给对应的LightMapView
 */
public class LightMapRenderer {

    private final static String TAG = LightMapRenderer.class.getName();

    /**
     * The message value that triggers publishRender from the render listener while publishing is
     * enabled.
     */
    public final static int MSG_PUBLISH = 2;

    private final RenderCallback renderCallback;
    private final LightMapFactory lightMapFactory;
    final RenderEntry renderEntry;
    /**
     * Starts true. When false, the listener ignores MSG_PUBLISH.
     */
    private boolean publishOnRender;

    public LightMapRenderer(LightMapFactory factory, RenderEntry renderEntry, RenderCallback renderCallback){
        LogUtil2.logExtras(TAG, "init ", renderEntry.view.toString());
        publishOnRender = true;
        this.lightMapFactory = factory;
        this.renderCallback = renderCallback;
        this.renderEntry = renderEntry;
    }

    /**
     * 绘制入口函数
     */
    public synchronized void render(){
        LogUtil2.logExtras(TAG, "render ", renderEntry.view.toString());

        try {
            MapTextureView mapView = lightMapFactory.getMapTextureView();
            List<ITSRouteOverlay> itsRouteOverlays = lightMapFactory.getItsRouteOverlays();
            RouteOverlay routeOverlay = lightMapFactory.getRouteOverlay();
            PoiDynamicMapOverlay poiDynamicMapOverlay = lightMapFactory.getPoiDynamicMapOverlay();
            MapTextureView.RenderMessageListener listener = new MapTextureView.RenderMessageListener() {
                @Override
                public void onMessage(int msg) {
                    LogUtil2.logExtras(TAG, "RenderMessageListener msg " + msg, String.valueOf(renderEntry.view.hashCode()));
                    if (publishOnRender && msg == MSG_PUBLISH){
                        publishRender();
                    }
                }
            };

            mapView.setMapStatus(renderEntry.mapStatus);

            // Overlays are filled by position. Example: with three overlays and two traffic
            // strings, overlays 0 and 1 get data and are shown, and overlay 2 is cleared and
            // hidden. All overlays are hidden when itsData is null.
            for (int index = 0; index < itsRouteOverlays.size(); index++) {
                ITSRouteOverlay overlay = itsRouteOverlays.get(index);
                if (renderEntry.itsData != null && index < renderEntry.itsData.size()) {
                    overlay.setData(renderEntry.itsData.get(index));
                    overlay.SetOverlayShow(true);
                } else {
                    overlay.clear();
                    overlay.SetOverlayShow(false);
                }
                overlay.UpdateOverlay();
            }

            // A null or empty bus string clears and hides the route and POI overlays, so bus
            // content from an earlier job does not stay on the shared view.
            if (TextUtils.isEmpty(renderEntry.busData)) {
                routeOverlay.clear();
                routeOverlay.SetOverlayShow(false);
                routeOverlay.UpdateOverlay();

                poiDynamicMapOverlay.clear();
                poiDynamicMapOverlay.SetOverlayShow(false);
                poiDynamicMapOverlay.UpdateOverlay();
            } else {
                // Bus data always shows route index 0. The POI overlay is filled by the bus
                // recommendation model, not from busData.
                routeOverlay.setBusRouteIndex(0);
                routeOverlay.setData(renderEntry.busData);
                routeOverlay.SetOverlayShow(true);
                routeOverlay.UpdateOverlay();

                BusRouteRecommendModel.getInstance().loadForOverlay(poiDynamicMapOverlay);
            }

            // The listener is registered after all data is set. The shared view is then added to
            // the target view so it draws there.
            mapView.listenMapRenderMessage(listener);
            renderEntry.view.showMapView(mapView);
        }catch (Throwable e){
            LogUtil2.logExtras(TAG, "render exception", e);
            // Reporting completion on failure makes the manager drop or keep the entry and start
            // the next one, instead of staying busy.
            renderCallback.onEntryFinished(renderEntry);
        }
    }

    /**
     * 撤销绘制，对应view恢复显示loading
     */
    public synchronized void unRender(){
        LogUtil2.logExtras(TAG, "unRender", renderEntry.view.toString());
        try {
            MapTextureView mapView = lightMapFactory.getMapTextureView();
            renderEntry.view.showLoading(mapView);
            mapView.unListenMapRenderMessage();
        }catch (Throwable e){
            LogUtil2.logExtras(TAG, "unRender exception", e);
            renderCallback.onEntryFinished(renderEntry);
        }
    }

    /**
     * 发布渲染结果
     */
    synchronized private void publishRender(){
        LogUtil2.logExtras(TAG, "publishRender in", renderEntry.view.toString());

        try {
            MapTextureView mapView = lightMapFactory.getMapTextureView();
            // Stops listening first, so later messages from the shared view cannot publish this
            // job a second time.
            mapView.unListenMapRenderMessage();
            Bitmap bitmap = mapView.getBitmap();
            renderEntry.view.showCacheMap(mapView, bitmap);
            renderCallback.onEntryFinished(renderEntry);
        }catch (Throwable e){
            LogUtil2.logExtras(TAG, "publishRender exception", e);
            renderCallback.onEntryFinished(renderEntry);
        }
    }

    public void setPublishOnRender(boolean publishOnRender) {
        this.publishOnRender = publishOnRender;
    }

    /** 简单的参数包装类 */
    public static class RenderEntry {
        /**
         * LightMapManager sets these package-visible fields directly and fills only one of itsData
         * and busData at a time.
         */
        final LightMapView view;
        List<String> itsData;
        boolean attached;
        String busData;
        MapStatus mapStatus;

        RenderEntry(LightMapView view) {
            this.view = view;
        }

        /**
         * Shallow copy: the list, string and status are the same objects. This lets finishRender
         * detect changes by reference.
         */
        RenderEntry copy() {
            RenderEntry copy = new RenderEntry(this.view);
            copy.itsData = itsData;
            copy.busData = busData;
            copy.mapStatus = mapStatus;
            copy.attached = attached;
            return copy;
        }
    }


    interface RenderCallback {

        /**
         * Called when a job ends, by publishing or by an exception. The manager then clears the
         * current renderer and starts the next entry.
         */
        void onEntryFinished(RenderEntry lightMapView);

    }
}
