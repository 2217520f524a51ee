/*
 * Implements MapViewListener with empty callbacks, so a subclass overrides only the map, POI,
 * route, street and popup clicks it needs and ignores the rest. No callback here keeps state or
 * returns a value, so overriding one changes nothing about the others.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import java.util.List;

public class MapViewListenerAdapter implements MapViewListener {


    @Override
    public void onClickedItem(int itemIndex, GeoPoint geoPoint, int id) {

    }

    @Override
    public void onClickedItem(int index, int clickIndex, GeoPoint point, int layerId) {
    }

    @Override
    public void onClickedMapObj(List<MapObj> mapObjs) {
    }

    @Override
    public void onClickedPoiObj(List<MapObj> mapObjs) {
    }

    @Override
    public void onClickedRouteObj(List<MapObj> mapObjs) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> mapObjs) {
    }

    @Override
    public void onMapAnimationFinish() {
    }

    @Override
    public void onClickedPopup(int type) {
    }

    @Override
    public void onClickedStreetPopup(String id) {
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj mapObj) {

    }

    @Override
    public void onClickStreetArrow(MapObj mapObj) {

    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {

    }

    @Override
    public void onClickStreetSurface(MapObj obj) {

    }

    @Override
    public void onClickedOPPoiEventMapObj(MapObj obj) {
    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> obj) {

    }

    @Override
    public void onClickedTrafficUgcEventMapObj(MapObj obj, boolean isRefresh) {

    }

}
