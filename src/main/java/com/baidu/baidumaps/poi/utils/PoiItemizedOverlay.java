/*
 * One map overlay of OverlayItems bound to the map view from MapViewFactory, drawn with one fixed
 * background drawable. show adds it again so it is listed once, hide removes it if present, and
 * updateOverlay asks the map view to redraw it. Taps go first to an optional OnTapListener and
 * fall through to ItemizedOverlay's own handling when there is none or it returns false.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

public class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private MapGLSurfaceView mapView;

    /**
     * Runs on first getInstance through SingletonHolder, so MapViewFactory must already return a
     * map view then; mapView stays fixed from that moment.
     */
    private PoiItemizedOverlay() {
        super(MapViewFactory.getInstance().getMapView().getContext().getResources().getDrawable(R.drawable.map_icon_special_show_text_bac), MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
        setUpdateType(2);
    }

    public static PoiItemizedOverlay getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void show() {
        // Removing before adding keeps the overlay from being listed twice.
        if (mapView.getOverlays().contains(this)) {
            hide();
        }
        mapView.addOverlay(this);
    }

    public void updateOverlay() {
        mapView.refresh(this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    public interface OnTapListener {
        boolean onTapIndex(int index);

        boolean onTapPoint(GeoPoint p, MapGLSurfaceView mapView);
    }

    private OnTapListener tapListener;

    public OnTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(OnTapListener mOnTapListener) {
        this.tapListener = mOnTapListener;
    }

    @Override
    public final boolean onTap(int index) {
        // Because of ||, super.onTap runs only when no listener handled the tap.
        return tapListener != null && tapListener.onTapIndex(index) || super.onTap(index);
    }

    @Override
    public final boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        return tapListener != null && tapListener.onTapPoint(p, mapView) || super.onTap(p, mapView);
    }

    private static class SingletonHolder {
        final static PoiItemizedOverlay INSTANCE = new PoiItemizedOverlay();
    }
}
