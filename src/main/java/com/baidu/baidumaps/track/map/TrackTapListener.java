/*
 * Click and tap listener for the track map that overrides every StreetRoadClickListener hook shown
 * here without calling super. Click, popup, object and indoor-mode callbacks have empty bodies, so
 * those events cause no action. Both onTap overloads return true without looking at their
 * arguments.
 */
package com.baidu.baidumaps.track.map;

import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

public class TrackTapListener extends StreetRoadClickListener{

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {

    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {

    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {

    }

    @Override
    public void onClickedBackground(int x, int y) {

    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj mapObj) {

    }

    @Override
    protected void onReGeoPoiClick(GeoPoint geoPoint) {

    }

    @Override
    public boolean onTap( int token ) {
        return true;
    }

    @Override
    public boolean onTap( GeoPoint geoPoint, MapGLSurfaceView mapView ) {
        return true;
    }

    @Override
    public void onClickedPopup( int popupIndex ) {

    }

    @Override
    public void onClickedItsMapObj( List<ItsMapObj> mapObjList ) {

    }

    @Override
    public void onClickedRouteObj( List<MapObj> routeObjList ) {

    }

    @Override
    public void onClickedPoiObj( List<MapObj> poiObjList ) {

    }

    @Override
    public void onEnterIndoorMapMode( IndoorMapInfo indoorMapInfo ) {

    }

    @Override
    public void onExitIndoorMapMode() {

    }


}
