/*
 * Wraps MapClickListener so most map clicks do nothing while the shared map view is in street/road
 * mode. Each guarded handler asks the MapViewFactory map view isStreetRoad on every call and, when
 * true, returns early: void handlers skip the superclass and the onTap overloads return false.
 * Outside that mode every call goes straight to MapClickListener. The compass click is never
 * blocked and posts an EmptyMarker event after the normal handling.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;

import com.baidu.baidumaps.common.event.EmptyMarker;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.List;

/**
 * An adapter of MapClickListener for Street/Road mode, to disable some behaviors that might happen in Street/Road mode
 */
public class StreetRoadClickListener extends MapClickListener {
    public StreetRoadClickListener() {
    }

    public StreetRoadClickListener(Context context) {
        super(context);
    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {
        // Checked per click rather than at construction, so a mode switch takes effect at once; a
        // null map view here would throw NullPointerException.
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onLocationPointClick(mapObj);
    }

    @Override
    protected void onCompassClick(MapObj mapObj) {
        // Unlike the other handlers, this one also runs in street/road mode, and the EmptyMarker
        // post always follows the superclass call.
        super.onCompassClick(mapObj);
        BMEventBus.getInstance().post(new EmptyMarker());
    }

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onFavouritePoiClick(mapObj);
    }

    @Override
    public boolean onTap(int index) {
        // Returns false without calling the superclass, whatever it would have returned.
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return false;
        }
        return super.onTap(index);
    }

    @Override
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return false;
        }
        return super.onTap(p, mapView);
    }

    @Override
    public boolean onTap(int index, int subIndex, GeoPoint point) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return false;
        }
        return super.onTap(index, subIndex, point);
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onPoiMarkerClick(mapObj);
    }

    @Override
    protected void onReGeoPoiClick(GeoPoint geoPt) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onReGeoPoiClick(geoPt);
    }

    @Override
    public void onClickedBackground(int x, int y) {
        // Background taps in street/road mode are dropped before MapClickListener sees them.
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedBackground(x, y);
    }

    @Override
    public void onClickedPopup(int idx) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedPopup(idx);
    }

    @Override
    public void onClickedItem(int idx, GeoPoint pt, int layerId) {
        // Only this three-argument onClickedItem overload is guarded here; the four-argument one
        // is inherited from MapClickListener as is.
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedItem(idx, pt, layerId);
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> objArray) {
        // List-based handlers get the same guard, and the list is passed on unchanged when the
        // mode is off.
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedItsMapObj(objArray);
    }

    @Override
    public void onClickedRouteObj(List<MapObj> objArray) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedRouteObj(objArray);
    }

    @Override
    public void onClickedPoiObj(List<MapObj> objArray) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedPoiObj(objArray);
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> objArray) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedRouteLabelObj(objArray);
    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> obj) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return;
        }
        super.onClickedParticleEventMapObj(obj);
    }
}
