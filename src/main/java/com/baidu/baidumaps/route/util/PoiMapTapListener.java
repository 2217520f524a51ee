/*
 * Adapts StreetRoadClickListener so that only POI clicks are passed on: onClickedPoiObj hands the
 * first clicked object's uid, text and point to the PoiClickCallback given at construction. Every
 * other click handler is empty, and the onTap overloads return false.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

/**
 * 扩展StreetRoadClickListener，地图上POI的点击通过PoiClickCallback回调
 */
public class PoiMapTapListener extends StreetRoadClickListener {

    /**
     * Set once in the constructor and not null-checked, so it must be non-null before any POI is
     * clicked.
     */
    private PoiClickCallback callback;

    @Override
    protected void onPoiMarkerClick(MapObj poiObj) {

    }

    @Override
    protected void onReGeoPoiClick(GeoPoint geoPoint) {

    }

    /**
     * 初始化
     *
     * @param callback 地图点击事件接收者
     */
    public PoiMapTapListener(PoiClickCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFavouritePoiClick(MapObj object) {

    }

    @Override
    public boolean onTap(int index) {
        return false;
    }

    @Override
    public void onClickedBackground(int x, int y) {

    }

    @Override
    public void onClickedPopup(int i) {

    }

    @Override
    public void onClickedItem(int index, GeoPoint geoPoint, int layerId) {

    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> itsMapObjs) {

    }

    @Override
    public void onClickedRouteObj(List<MapObj> mapObjs) {

    }

    @Override
    public void onClickedPoiObj(List<MapObj> mapObjs) {
        // A null or empty list is ignored; when several objects are hit, only the first is
        // reported.
        if (null != mapObjs && mapObjs.size() > 0) {
            MapObj mapObj = mapObjs.get(0);
            // strUid, strText and geoPt become the callback's poiId, poiName and point.
            callback.onPoiClicked(mapObj.strUid, mapObj.strText, mapObj.geoPt);
        }
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapGLSurfaceView) {
        return false;
    }

    @Override
    public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> list) {

    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> list) {

    }

    /**
     * 地图点击事件接收者
     */
    public interface PoiClickCallback {

        /**
         * Called once per POI click with the values of the first hit object.
         */
        void onPoiClicked(String poiId, String poiName, Point point);
    }
}
