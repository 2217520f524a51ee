/*
 * Saves map state and pauses the map view when the app goes to the background, then restores
 * traffic display and may wake the map view when the app returns. The two handlers share the
 * trafficOpenWhenForeground flag in MapViewConfig: background sets it when the view shows traffic,
 * and foreground clears it and posts a traffic refresh.
 */
package com.baidu.baidumaps;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.BMEventBus;

class MapViewTask extends AppLifecycleManager.LifecycleCallback {

    MapViewTask() {
    }

    @Override
    public void onForeground() {
        MapViewConfig config = MapViewConfig.getInstance();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (config.getTrafficOpenWhenForeground() || config.isTraffic()) {
            config.setTrafficOpenWhenForeground(false);
            // 判断记录的路况类型是否有效，无效则重置为经典路况
            if (config.getPredictType() > 0) {
                config.setPredictType(0);
                BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(true, true));
            } else {
                //更新路况
                BMEventBus.getInstance().post(new TrafficBtnRefreshEvent());
            }
        }
        // mapView may be null. The engine is woken only when the navigation adapter reports that
        // it needs waking.
        if (NavMapAdapter.getInstance().isNeedWakeupMapEngine() && mapView != null) {
            mapView.onForeground();
        }
    }

    @Override
    public void onBackground() {
        // 保存配置信息
        MapViewFactory.getInstance().saveMapCache();
        // 保存最后一个地图状态
        MapViewFactory.getInstance().saveMapStatus();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapViewConfig config = MapViewConfig.getInstance();
        if (mapView != null) {
            // Read before mapView.onBackground(), so the flag records the traffic state at the
            // moment of backgrounding.
            final boolean isTraffic = mapView.isTraffic();
            if (isTraffic && !config.getTrafficOpenWhenForeground()) {
                config.setTrafficOpenWhenForeground(true);
            }
            mapView.onBackground();
        }
    }

    @Override
    public void onExit() {
    }
}
