package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marker items. Items are kept in order; a tap on item i calls onTap(i), a tap
 * elsewhere on the map calls onTap(point, view).
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    protected final List<T> mItems = new ArrayList<T>();
    protected Drawable mDefaultMarker;
    protected MapGLSurfaceView mMapView;

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
        mType = 27;
        mDefaultMarker = defaultMarker;
        mMapView = mapView;
    }

    /** Sets the layer type the engine updates this overlay as. */
    public void setUpdateType(int type) {
        mType = type;
    }

    public void addItem(T item) {
        if (item == null) {
            return;
        }
        if (item.getMarker() == null) {
            item.setMarker(mDefaultMarker);
        }
        mItems.add(item);
    }

    public void addItem(List<T> items) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            addItem(item);
        }
    }

    public boolean removeItem(T item) {
        return mItems.remove(item);
    }

    public boolean updateItem(T item) {
        return item != null && mItems.contains(item);
    }

    public boolean updateItem(List<T> items) {
        boolean all = items != null;
        if (items != null) {
            for (T item : items) {
                all &= updateItem(item);
            }
        }
        return all;
    }

    public void removeAll() {
        mItems.clear();
    }

    public T getItem(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public ArrayList<T> getAllItem() {
        return new ArrayList<T>(mItems);
    }

    public int size() {
        return mItems.size();
    }

    public int getIndexOf(T item) {
        return mItems.indexOf(item);
    }

    public MapGLSurfaceView getMapView() {
        return mMapView;
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        return false;
    }

    protected boolean onTap(int index, int subIndex, GeoPoint point) {
        return false;
    }
}
