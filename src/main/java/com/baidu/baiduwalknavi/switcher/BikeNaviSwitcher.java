package com.baidu.baiduwalknavi.switcher;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.walknavi.adapter.WNaviSwitcher;

/**
 * Saves the map's traffic, satellite and street-view switches before bike navigation takes the
 * map, and puts them back afterwards.
 */
public class BikeNaviSwitcher implements WNaviSwitcher {
    private boolean mSaved = false;
    private boolean mTraffic;
    private boolean mSatellite;
    private boolean mStreetRoad;

    @Override
    public void save() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        mTraffic = mapView.isTraffic();
        mSatellite = mapView.isSatellite();
        mStreetRoad = mapView.isStreetRoad();
        mSaved = true;
    }

    @Override
    public void restoreCompatibleOverLays() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (!mSaved || mapView == null) {
            return;
        }
        mapView.setTraffic(mTraffic);
        mapView.setSatellite(mSatellite);
        mapView.setStreetRoad(mStreetRoad);
    }

    @Override
    public void release() {
        mSaved = false;
    }
}
