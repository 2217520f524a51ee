package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/** What the map reports about taps on its content and finished animations. */
public interface MapViewListener {
    void onClickStreetArrow(MapObj obj);

    void onClickStreetSurface(MapObj obj);

    void onClickedBackground(int x, int y);

    void onClickedItem(int index, GeoPoint point, int layerId);

    void onClickedItem(int index, int clickIndex, GeoPoint point, int layerId);

    void onClickedItsMapObj(List<ItsMapObj> objs);

    void onClickedMapObj(List<MapObj> objs);

    void onClickedOPPoiEventMapObj(MapObj obj);

    void onClickedParticleEventMapObj(List<MapObj> objs);

    void onClickedPoiObj(List<MapObj> objs);

    void onClickedPopup(int index);

    void onClickedRouteLabelObj(List<MapObj> objs);

    void onClickedRouteObj(List<MapObj> objs);

    void onClickedStreetIndoorPoi(MapObj obj);

    void onClickedStreetPopup(String id);

    void onClickedTrafficUgcEventMapObj(MapObj obj, boolean focused);

    void onMapAnimationFinish();

    /** The map entered the indoor map of a building. */
    default void onEnterIndoorMapMode(IndoorMapInfo info) {
    }

    /** The map left indoor map mode. */
    default void onExitIndoorMapMode() {
    }
}
