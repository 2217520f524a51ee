package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

/**
 * Overlay of the commute / pass items drawn along a car route (e.g. points that can be added as
 * through points). Taps on its items go to the listener set with setOverlayTapListener.
 */
public class RouteCommuteOverlay extends ItemizedOverlay<OverlayItem> {

    /** Receives taps on the overlay: on an item, on the map elsewhere, or on a click area of an item. */
    public interface OverlayTapListener {
        boolean onTap(int index);

        boolean onTap(GeoPoint point, MapGLSurfaceView mapView);

        /** type is the click area of the item (e.g. 1 for its left button). */
        boolean onTap(int index, int type, GeoPoint point);
    }

    private static RouteCommuteOverlay instance;

    private OverlayTapListener tapListener;

    private RouteCommuteOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
    }

    public static synchronized RouteCommuteOverlay getInstance() {
        if (instance == null) {
            instance = new RouteCommuteOverlay();
        }
        return instance;
    }

    public void setOverlayTapListener(OverlayTapListener listener) {
        tapListener = listener;
    }

    @Override
    protected boolean onTap(int index) {
        return tapListener != null && tapListener.onTap(index);
    }

    @Override
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        return tapListener != null && tapListener.onTap(point, mapView);
    }

    @Override
    protected boolean onTap(int index, int subIndex, GeoPoint point) {
        return tapListener != null && tapListener.onTap(index, subIndex, point);
    }
}
