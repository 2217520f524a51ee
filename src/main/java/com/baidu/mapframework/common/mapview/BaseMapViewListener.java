package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.GestureDetector;

import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import java.util.List;

/**
 * Base of the listeners a map layout sets on the main map: taps on map objects, on the default
 * itemized overlay and long presses. While created (Stateful) it is the map's listener.
 * A tapped object list goes to the hook for its first object's type.
 */
public abstract class BaseMapViewListener extends GestureDetector.SimpleOnGestureListener
        implements MapViewListener, BaiduMapItemizedOverlay.OnTapListener, Stateful {
    /** Types of tapped map objects, as the map engine reports them in MapObj.nType. */
    public static final int TYPE_LOCATION_POINT = 17;
    public static final int TYPE_COMPASS = 18;
    public static final int TYPE_FAVOURITE_POI = 19;

    protected Context mContext;
    protected MapGLSurfaceView mMapView;
    protected MapController mMapController;

    public BaseMapViewListener() {
        this(AppContextHolder.getContext());
    }

    public BaseMapViewListener(Context context) {
        mContext = context != null ? context : AppContextHolder.getContext();
        mMapView = MapViewFactory.getInstance().getMapView();
        mMapController = mMapView != null ? mMapView.getController() : null;
    }

    @Override
    public void onStateCreate() {
        if (mMapView == null) {
            mMapView = MapViewFactory.getInstance().getMapView();
            mMapController = mMapView != null ? mMapView.getController() : null;
        }
        if (mMapController != null) {
            mMapController.setMapViewListener(this);
        }
        if (mMapView != null) {
            mMapView.addSimpleOnGestureListener(this);
        }
    }

    @Override
    public void onStateDestroy() {
        if (mMapController != null && mMapController.getMapViewListener() == this) {
            mMapController.setMapViewListener(null);
        }
        if (mMapView != null) {
            mMapView.removeSimpleOnGestureListener(this);
        }
    }

    protected abstract void onLocationPointClick(MapObj mapObj);

    protected abstract void onCompassClick(MapObj mapObj);

    protected abstract void onFavouritePoiClick(MapObj mapObj);

    protected abstract void onPoiMarkerClick(MapObj mapObj);

    @Override
    public void onClickedMapObj(List<MapObj> objs) {
        if (objs == null || objs.isEmpty() || objs.get(0) == null) {
            return;
        }
        MapObj obj = objs.get(0);
        switch (obj.nType) {
            case TYPE_LOCATION_POINT:
                onLocationPointClick(obj);
                break;
            case TYPE_COMPASS:
                onCompassClick(obj);
                break;
            case TYPE_FAVOURITE_POI:
                onFavouritePoiClick(obj);
                break;
            default:
                onPoiMarkerClick(obj);
                break;
        }
    }

    @Override
    public boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
        return false;
    }

    @Override
    public boolean onTap(int index, int type, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public void onClickStreetArrow(MapObj obj) {
    }

    @Override
    public void onClickStreetSurface(MapObj obj) {
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    public void onClickedItem(int index, GeoPoint point, int layerId) {
    }

    @Override
    public void onClickedItem(int index, int clickIndex, GeoPoint point, int layerId) {
        onClickedItem(index, point, layerId);
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> objs) {
    }

    @Override
    public void onClickedOPPoiEventMapObj(MapObj obj) {
    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedPoiObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedPopup(int index) {
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedRouteObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj obj) {
    }

    @Override
    public void onClickedStreetPopup(String id) {
    }

    @Override
    public void onClickedTrafficUgcEventMapObj(MapObj obj, boolean focused) {
    }

    @Override
    public void onMapAnimationFinish() {
    }
}
