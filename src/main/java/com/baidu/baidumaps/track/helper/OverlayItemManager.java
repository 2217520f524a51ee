/*
 * Gives static shortcuts to the single BaiduMapItemizedOverlay instance, so callers can add,
 * update, remove, read and clear map markers and set the tap handler without fetching that
 * instance themselves. refreshMap asks the current map view to redraw that same overlay, so call
 * it after a batch of item changes.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class OverlayItemManager {
	/**
	 * Passes the shared itemized overlay to the map view's refresh, so the overlay's current items
	 * are drawn.
	 */
	public static void refreshMap() {
		MapViewFactory.getInstance().getMapView()
				.refresh(BaiduMapItemizedOverlay.getInstance());
	}

	public static OverlayItem getItem(int index) {
		return BaiduMapItemizedOverlay.getInstance().getItem(index);
	}

	public static void clearItems() {
		BaiduMapItemizedOverlay.getInstance().removeAll();
	}
	public static ArrayList<OverlayItem> getAllItems() {
		return BaiduMapItemizedOverlay.getInstance().getAllItem();
	}

	public static void updateItem(OverlayItem item) {
		BaiduMapItemizedOverlay.getInstance().updateItem(item);
	}

	/**
	 * Hands the whole list to the overlay's list overload of updateItem in one call instead of
	 * looping here.
	 */
	public static void updateItems(List<OverlayItem> items) {
		BaiduMapItemizedOverlay.getInstance().updateItem(items);
	}

	public static void addItem(OverlayItem item) {
		BaiduMapItemizedOverlay.getInstance().addItem(item);
	}

	public static void addItems(List<OverlayItem> items) {
		BaiduMapItemizedOverlay.getInstance().addItem(items);
	}

	public static void removeItem(OverlayItem item) {
		BaiduMapItemizedOverlay.getInstance().removeItem(item);
	}

	public static void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
		BaiduMapItemizedOverlay.getInstance().setOnTapListener(listener);
	}

	/** Same as getItem. */
	public static OverlayItem getItem2(int index) {
		return getItem(index);
	}

	/** Same as removeItem. */
	public static void removeItem2(OverlayItem item) {
		removeItem(item);
	}
}
