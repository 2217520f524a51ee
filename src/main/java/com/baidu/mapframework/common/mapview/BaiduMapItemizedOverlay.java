/*
 * Provides one lazily built itemized overlay for the shared map view, drawn with the default
 * marker icon, which callers add with show and remove with hide. Taps reach the three onTap
 * overrides. Each one offers the tap to the optional OnTapListener first, and falls back to the
 * base overlay handling when no listener is set or the listener returns false. The map view must
 * already exist in MapViewFactory when getInstance is first called, because the constructor reads
 * it.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * BaiduMap 默认的 Overlay
 */
public class BaiduMapItemizedOverlay extends ItemizedOverlay {

    private OnTapListener tapListener;

    private MapGLSurfaceView mapView;

    /**
     * Holder is loaded on the first call, so the overlay is built then and the same instance is
     * returned afterwards.
     */
    public static BaiduMapItemizedOverlay getInstance() {
        return Holder.instance;
    }

    private BaiduMapItemizedOverlay() {
        super(MapViewFactory.getInstance().getMapView().getContext().getResources().getDrawable(R.drawable.icon_gcoding), MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    public OnTapListener getOnTapListener() {
        return tapListener;
    }

    public void setOnTapListener(OnTapListener mOnTapListener) {
        this.tapListener = mOnTapListener;
    }

    /**
     * Removing the overlay first when it is already present keeps it in the map's overlay list at
     * most once.
     */
    public void show(){
        if(mapView.getOverlays().contains(this)){
            hide();
        }
        mapView.addOverlay(this);
    }

    public void hide(){
        if(mapView.getOverlays().contains(this)){
            mapView.removeOverlay(this);
        }
    }
    public interface OnTapListener {

        boolean onTap(int index);

        boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapGLSurfaceView);

        boolean onTap(int index, int subIndex, GeoPoint geoPoint);
    }

    @Override
    public final boolean onTap(int index) {
        // Short-circuit: the base handler runs only when the listener is null or returns false.
        return (this.tapListener != null && this.tapListener.onTap(index)) || super.onTap(index);
    }

    @Override
    public final boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapGLSurfaceView) {
        return (this.tapListener != null && this.tapListener.onTap(geoPoint, mapGLSurfaceView)) || super.onTap(geoPoint, mapGLSurfaceView);
    }

    @Override
    public final boolean onTap(int index, int subIndex, GeoPoint geoPoint) {
        return (this.tapListener != null && this.tapListener.onTap(index, subIndex, geoPoint)) || super.onTap(index, subIndex, geoPoint);
    }

    private static class Holder {
        final static BaiduMapItemizedOverlay instance = new BaiduMapItemizedOverlay();
    }

}
