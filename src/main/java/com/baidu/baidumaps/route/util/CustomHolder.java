package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.OverlayItem;

/**
 * The route map's second item layer (markers drawn above the route, e.g. the points of a
 * segment). One instance is shared; its engine layer id is set when RouteMapController adds
 * the layer to the base map.
 */
public class CustomHolder extends ItemizedOverlay<OverlayItem> {

    private static CustomHolder instance;

    /** Index of the focused item, or -1 when none is focused. */
    private int focusIndex = -1;

    private CustomHolder() {
        super(null, MapViewFactory.getInstance().getMapView());
    }

    public static synchronized CustomHolder getInstance() {
        if (instance == null) {
            instance = new CustomHolder();
        }
        return instance;
    }

    /** The layer type the engine layer is created with (that of an item overlay). */
    public int getUpdateType() {
        return getType();
    }

    public void setFocus(int index) {
        focusIndex = index >= 0 && index < size() ? index : -1;
    }

    public int getFocus() {
        return focusIndex;
    }

    /** Drops the focus; the items stay until removeAll. */
    public void reset() {
        focusIndex = -1;
    }

    @Override
    public void removeAll() {
        super.removeAll();
        focusIndex = -1;
    }
}
