package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.handler.DataHandler;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Centres the home map on the point and level a search sent along ("ptx", "pty", "level"), as
 * built for city or region results.
 */
class BundleHandler implements DataHandler {
    private static final int MAP_ANIM_DURATION = 300;

    @Override
    public boolean handle(Object data) {
        return moveMap((Bundle) data);
    }

    public BundleHandler() {
    }

    public boolean moveMap(Bundle inParam) {
        if (inParam == null || !inParam.containsKey("ptx") || !inParam.containsKey("pty")) {
            return false;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        if (mapView == null || mapInfo == null) {
            return false;
        }
        MapStatus st = mapInfo.getMapStatus();
        st.centerPtX = inParam.getInt("ptx");
        st.centerPtY = inParam.getInt("pty");
        // A missing level keeps the current one.
        if (inParam.containsKey("level")) {
            st.level = inParam.getInt("level");
        }
        mapView.animateTo(st, MAP_ANIM_DURATION);
        return true;
    }
}
