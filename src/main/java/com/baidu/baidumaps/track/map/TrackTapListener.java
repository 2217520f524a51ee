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
    protected void onFavouritePoiClick(MapObj paramMapObj) {

    }

    @Override
    protected void onPoiMarkerClick(MapObj paramMapObj) {

    }

    @Override
    protected void onLocationPointClick(MapObj paramMapObj) {

    }

    @Override
    public void onClickedBackground(int paramInt1, int paramInt2) {

    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj paramMapObj) {

    }

    @Override
    protected void onReGeoPoiClick(GeoPoint paramGeoPoint) {

    }

    @Override
    public boolean onTap( int paramInt ) {
        return true;
    }

    @Override
    public boolean onTap( GeoPoint paramGeoPoint, MapGLSurfaceView paramMapGLSurfaceView ) {
        return true;
    }

    @Override
    public void onClickedPopup( int paramInt ) {

    }

    @Override
    public void onClickedItsMapObj( List<ItsMapObj> paramList ) {

    }

    @Override
    public void onClickedRouteObj( List<MapObj> paramList ) {

    }

    @Override
    public void onClickedPoiObj( List<MapObj> paramList ) {

    }

    @Override
    public void onEnterIndoorMapMode( IndoorMapInfo paramIndoorMapInfo ) {

    }

    @Override
    public void onExitIndoorMapMode() {

    }


}
