package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;

import java.util.List;

/**
 * The real-time popup layer over a route (bus arrival times, traffic tips). Items are added in
 * map coordinates and drawn by refresh; removeAll empties the layer.
 */
public class RouteLayerManager {

    private static final RouteLayerManager INSTANCE = new RouteLayerManager();

    private ItemizedOverlay<OverlayItem> overlay;

    public static RouteLayerManager getInstance() {
        return INSTANCE;
    }

    private RouteLayerManager() {
    }

    /**
     * The popup overlay, created on first use on the current map view; null while there is no
     * map view.
     */
    private ItemizedOverlay<OverlayItem> getOverlay() {
        if (overlay == null) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            if (mapView == null) {
                return null;
            }
            overlay = new ItemizedOverlay<OverlayItem>(null, mapView);
        }
        return overlay;
    }

    /**
     * Adds the items after the ones already on the layer. Each is placed at its x/y map point
     * with its image as the marker; items without an image are skipped.
     */
    public void addItem(List<RtPopupOverlayItem> items) {
        ItemizedOverlay<OverlayItem> layer = getOverlay();
        if (layer == null || items == null) {
            return;
        }
        for (RtPopupOverlayItem item : items) {
            if (item == null || item.imgdata == null) {
                continue;
            }
            OverlayItem overlayItem = new OverlayItem(new GeoPoint((double) item.y, (double) item.x), "", "");
            overlayItem.setMarker(item.imgdata);
            layer.addItem(overlayItem);
        }
    }

    /** Removes every popup from the layer. Call refresh to redraw. */
    public void removeAll() {
        if (overlay != null) {
            overlay.removeAll();
        }
    }

    /** Redraws the layer, putting it on the map first if needed. */
    public void refresh() {
        ItemizedOverlay<OverlayItem> layer = getOverlay();
        if (layer != null) {
            layer.getMapView().refresh(layer);
        }
    }
}
