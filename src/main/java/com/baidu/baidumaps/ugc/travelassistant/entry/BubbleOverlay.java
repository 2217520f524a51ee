/*
 * Keeps one map marker at item index 0 on the shared map view and lets callers attach, update,
 * detach and clear it. show adds the overlay to the map view once and refreshes it. showBubble
 * then creates or updates the index-0 item, either as a bitmap bubble with click rectangles or as
 * a small drawable with none, and refreshes again. Tap events go first to an optional TapListener
 * and fall back to the base overlay only when the listener is absent or returns false.
 */
package com.baidu.baidumaps.ugc.travelassistant.entry;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BubbleOverlay extends ItemizedOverlay {

    private TapListener tapListener;
    /**
     * Captured once when the singleton is built. show, hide and showBubble add, remove and refresh
     * through this view, while showBubble reads centre and zoom from the inherited mMapView.
     */
    private MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

    /**
     * INSTANCE is built by class initialization on the first getInstance call, so one instance is
     * created without explicit locking.
     */
    private static class InstanceHolder {
        static final BubbleOverlay INSTANCE = new BubbleOverlay();
    }


    public static BubbleOverlay getInstance() {
        return BubbleOverlay.InstanceHolder.INSTANCE;
    }

    private BubbleOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
    }

    public TapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(TapListener mOnTapListener) {
        this.tapListener = mOnTapListener;
    }

    public void show() {
        // The contains check stops the overlay from being added twice when show is called
        // repeatedly; refresh runs either way.
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }
        mapView.refresh(this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    public void showBubble(@NotNull TripBubblePresenter.BubbleInfo bubbleItem) {
        if (bubbleItem == null || bubbleItem.location == null) {
            return;
        }
        double lng = bubbleItem.location.longitude;
        double lat = bubbleItem.location.latitude;
        // GeoPoint takes latitude first, so the longitude/latitude pair is passed in swapped order
        // here.
        GeoPoint geoPoint = new GeoPoint(lat, lng);
        OverlayItem overlayItem = getItem(0);
        // The map centre and zoom are stored on the presenter only for the visible bubble, and
        // before the marker is changed.
        if (bubbleItem.visible) {
            TripBubblePresenter.getInstance().lastCenter = mMapView.getMapCenter();
            TripBubblePresenter.getInstance().lastZoomLevel = mMapView.getZoomLevel();
        }
        if (overlayItem == null) {
            overlayItem = new OverlayItem(geoPoint, "", "");
            if (bubbleItem.visible) {
                overlayItem.setAnchor(0.5f, 1.2f);
                // rectList is copied into a new list, so it must be non-null whenever visible is
                // true or the ArrayList constructor throws.
                overlayItem.setClickRect(new ArrayList<>(bubbleItem.rectList));
                overlayItem.setMarker(new BitmapDrawable(AppContextHolder.getContext().getResources(), bubbleItem.bitmap));
            } else {
                overlayItem.setAnchor(0.5f, 1.45f);
                // getDrawable(int, Theme) exists from API 21; older devices use the one-argument
                // overload.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    overlayItem.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.trip_bubble_small, null));
                } else {
                    overlayItem.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.trip_bubble_small));
                }
                overlayItem.setClickRect(null);
            }
            // The coordinate type is set only when the item is created; the update branch keeps
            // the existing item's type.
            overlayItem.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            addItem(overlayItem);
        } else {
            overlayItem.setGeoPoint(geoPoint);
            if (bubbleItem.visible) {
                overlayItem.setAnchor(0.5f, 1.2f);
                overlayItem.setClickRect(new ArrayList<>(bubbleItem.rectList));
                overlayItem.setMarker(new BitmapDrawable(AppContextHolder.getContext().getResources(), bubbleItem.bitmap));
            } else {
                overlayItem.setAnchor(0.5f, 1.45f);
                if (Build.VERSION.SDK_INT >= 21) {
                    overlayItem.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.trip_bubble_small, null));
                } else {
                    overlayItem.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.trip_bubble_small));
                }
                overlayItem.setClickRect(null);
            }
            updateItem(overlayItem);
        }
        mapView.refresh(this);
    }

    public void clearAll() {
        removeAll();
    }

    @Override
    public final boolean onTap(int index) {
        // If the listener returns true, the base onTap is not called at all.
        return (tapListener != null && tapListener.onTap(index)) || super.onTap(index);
    }

    @Override
    public final boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
        return (tapListener != null && tapListener.onTap(index, clickIndex, geoPoint)) || super.onTap(index, clickIndex, geoPoint);
    }

    public interface TapListener {
        boolean onTap(int index);
        boolean onTap(int index, int clickIndex, GeoPoint geoPoint);
    }
}
