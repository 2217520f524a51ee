/*
 * Keeps one highlighted point among track points drawn as markers on the shared itemized overlay,
 * and moves the map camera to that point or to the bounds of all points. showPoints must run
 * first. It fills trackPoints, normalIcons and focusIcons in the same order as the markers it
 * adds, so index i names the same point in each of them. focusItem, focusNext and focusPrevious
 * then swap marker icons and move focusIndex. The animate methods copy the current MapStatus,
 * change its centre, offset and level from trackPoints and focusIndex, and animate the map view to
 * it.
 */
package com.baidu.baidumaps.track.helper;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class TrackFocusController {

	/**
	 * Index of the highlighted point in trackPoints, the icon lists and the overlay. showPoints
	 * also reads it to choose which marker starts with the focus icon, so setting it before
	 * showPoints picks the first highlight.
	 */
	private int focusIndex;
	private List<CoordPoint> trackPoints;

	/**
	 * Parallel to trackPoints: entry i is the icon for marker i when unfocused (normalIcons) or
	 * focused (focusIcons). clearOverlay sets both lists to null.
	 */
	private List<Drawable> normalIcons;
	private List<Drawable> focusIcons;
	/**
	 * When false, focusItem only moves focusIndex and leaves every marker's icon as it is.
	 */
	private boolean hasFocusDraw;

	/**
	 * Extra marker drawn on the focused point with the focus icon. It is added after all point
	 * markers, so those keep indices 0 to n-1. It stays null when no point starts focused.
	 */
	private OverlayItem focusOverlay;

	public int getFocusIndex() {
		return focusIndex;
	}

	public void setFocusIndex(int focusIndex) {
		this.focusIndex = focusIndex;
	}

	/**
	 * Wraps round: with 3 points, index 2 moves to 0; any other index grows by one.
	 */
	public void focusNext() {
		if (focusIndex == trackPoints.size() - 1) {
			focusItem(0);
		} else {
			focusItem(focusIndex + 1);
		}
	}

	public void focusPrevious() {
		if (focusIndex == 0) {
			focusItem(trackPoints.size() - 1);
		} else {
			focusItem(focusIndex - 1);
		}
		focusItem(focusIndex);
	}

	public void animateToFocusDefaultLevel(int duration) {
		animateToFocus(duration, -1);
	}

	/**
	 * A level of -1 keeps the zoom of the current map status. Otherwise only the centre, a zero
	 * yOffset and the level change. Returns without moving when no points were shown or focusIndex
	 * is past the end.
	 */
	public void animateToFocus(int duration, float level) {
		if (trackPoints == null || focusIndex >= trackPoints.size())
			return;

		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();

		st.centerPtX = trackPoints.get(focusIndex).longitude;
		st.centerPtY = trackPoints.get(focusIndex).latitude;
		st.yOffset = 0.0f;
		if (level != -1.0f)
			st.level = level;
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
		mapview.animateTo(st, duration);
	}

	public void animateToFocusFitLevel(int duration) {
		if (trackPoints == null || focusIndex >= trackPoints.size())
			return;

		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();

		st.centerPtX = trackPoints.get(focusIndex).longitude;
		st.centerPtY = trackPoints.get(focusIndex).latitude;
		st.yOffset = 0.0f;

		// The zoom comes from the bounds of all points while the centre stays on the focused
		// point, so the map shows the whole track's scale around the focus.
		MapStateHelper.MapState param = computeBoundViewport();
		st.level = param.zoomLevel;

		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
		mapview.animateTo(st, duration);
	}

	public void animateToTrackBounds(int duration, float level) {
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();

		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();

		MapBound mapBound = MapStateHelper
				.calcBoundingMapBound(trackPoints);
		st.yOffset = 0.0f;

		// When no bound is computed, centre and level stay as in the current status and only
		// yOffset is reset before animating.
		if (mapBound != null) {
			st.centerPtX = mapBound.getCenterPt().getIntX();
			st.centerPtY = mapBound.getCenterPt().getIntY();
			st.level = level;
		}

		mapview.animateTo(st, duration);
	}

	public void animateToFocusView(int duration) {
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();

		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();

		MapStateHelper.MapState param = computeBoundViewport();
		st.centerPtX = param.center.longitude;
		st.centerPtY = param.center.latitude;
		st.level = param.zoomLevel;
		st.yOffset = 0.0f;

		mapview.animateTo(st, duration);
	}

	/**
	 * Builds the centre and zoom that fit the bounds of all track points into the map view's
	 * current width and height. The zoom is one level below what getZoomToBound returns, so 15.0
	 * becomes 14.0. When no bound comes back, param keeps its default fields.
	 */
	public MapStateHelper.MapState computeBoundViewport() {
		MapStateHelper.MapState param = new MapStateHelper.MapState();
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();

		MapBound mapBound = MapStateHelper
				.calcBoundingMapBound(trackPoints);
		if (mapBound != null) {
			param.center = new CoordPoint(mapBound.getCenterPt().getIntX(),
					mapBound.getCenterPt().getIntY());
			param.zoomLevel = mapview.getZoomToBound(mapBound,
					mapview.getWidth(), mapview.getHeight()) - 1.0f;
		}

		return param;
	}

	/**
	 * Ignores an index outside the overlay's current item count. With hasFocusDraw it puts the
	 * normal icon back on the old marker (only when focusIndex is within normalIcons) and gives
	 * the new marker its focus icon. It also moves focusOverlay to the new point, pushes each
	 * changed item to the overlay and refreshes the map once.
	 */
	public void focusItem(int index) {
		if (index >= 0
				&& index < BaiduMapItemizedOverlay.getInstance().getAllItem()
						.size()) {
			if (hasFocusDraw) {
				OverlayItem oldItem = null;
				if (focusIndex >= 0 && focusIndex < normalIcons.size()) {
					oldItem = BaiduMapItemizedOverlay.getInstance()
							.getItem(focusIndex);
					oldItem.setMarker(normalIcons.get(focusIndex));
				}

				OverlayItem newItem = BaiduMapItemizedOverlay.getInstance()
						.getItem(index);
				newItem.setMarker(focusIcons.get(index));

				if (focusOverlay != null) {
					focusOverlay.setGeoPoint(newItem.getPoint());
					focusOverlay.setMarker(newItem.getMarker());
				}

				MapGLSurfaceView mapview = MapViewFactory.getInstance()
						.getMapView();
				BaiduMapItemizedOverlay.getInstance().updateItem(newItem);
				if (oldItem != null)
					BaiduMapItemizedOverlay.getInstance().updateItem(oldItem);

				if (focusOverlay != null)
					BaiduMapItemizedOverlay.getInstance().updateItem(focusOverlay);

				mapview.refresh(BaiduMapItemizedOverlay.getInstance());
			}

			// Set after the icon swap, because the swap still needs the old index to find the
			// marker to restore.
			focusIndex = index;
		}
	}

	/**
	 * Empties and hides the overlay. trackPoints, focusIndex and focusOverlay keep their values.
	 */
	public void clearOverlay() {
		BaiduMapItemizedOverlay.getInstance().removeAll();
		BaiduMapItemizedOverlay.getInstance().hide();
		normalIcons = null;
		focusIcons = null;
	}

	public static class PointInfo {
		public CoordPoint point;
		public Drawable normalIcon;
		public Drawable focusIcon;
	}

	public void showPoints(List<PointInfo> points) {
		showPoints(points, true);
	}

	public void showPoints(List<PointInfo> points, boolean hasFocusDraw) {
		showPoints(points, hasFocusDraw, false);
	}

	/**
	 * Points with a null coordinate are skipped, so positions shift. For inputs [A, null, B], B
	 * becomes index 1 in trackPoints, the icon lists and the overlay.
	 */
	public void showPoints(List<PointInfo> points, boolean hasFocusDraw,
			boolean iswhole) {
		focusOverlay = null;
		this.hasFocusDraw = hasFocusDraw;
		trackPoints = new ArrayList<>();
		normalIcons = new ArrayList<>();
		focusIcons = new ArrayList<>();

		for (PointInfo item : points) {
			if (item.point != null) {
				normalIcons.add(item.normalIcon);
				focusIcons.add(item.focusIcon);
				trackPoints.add(new CoordPoint(item.point));
			}
		}

		// Clears every item on the shared overlay before adding the new ones, including items this
		// class did not add.
		BaiduMapItemizedOverlay.getInstance().removeAll();
		final int len = trackPoints.size();
		for (int i = 0; i < len; i++) {
			GeoPoint pt = new GeoPoint(trackPoints.get(i).latitude,
					trackPoints.get(i).longitude);
			OverlayItem pointListOverlay = new OverlayItem(pt, "", "");

			// iswhole selects anchor 1 for both the point marker and the focus marker; otherwise
			// both use anchor 2.
			if (iswhole) {
				pointListOverlay.setAnchor(1);
			} else {
				pointListOverlay.setAnchor(2);
			}

			// The starting focus is drawn only when focusIndex is inside the new list and that
			// point has a focus icon. Otherwise each marker gets its normal icon and focusOverlay
			// stays null.
			if (this.hasFocusDraw && focusIndex >= 0 && focusIndex < len
					&& i == focusIndex && focusIcons.get(i) != null) {
				pointListOverlay.setMarker(focusIcons.get(i));

				focusOverlay = new OverlayItem(pt, "", "");
				if (iswhole) {
					focusOverlay.setAnchor(1);
				} else {
					focusOverlay.setAnchor(2);
				}

				focusOverlay.setMarker(focusIcons.get(i));
			} else {
				pointListOverlay.setMarker(normalIcons.get(i));
			}

			BaiduMapItemizedOverlay.getInstance().addItem(pointListOverlay);
		}

		if (focusOverlay != null)
			BaiduMapItemizedOverlay.getInstance().addItem(focusOverlay);

		BaiduMapItemizedOverlay.getInstance().show();

		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
		mapview.refresh(BaiduMapItemizedOverlay.getInstance());
	}

	/**
	 * Maps a location type to a marker drawable through PoiTypeConverter.convertPoiTag. A null
	 * tag, or one matching none of the listed categories, keeps track_poi_type_normal.
	 */
	public static Drawable getPoiTypeDrawable(final String locType) {
		int footPrintDrawableId = R.drawable.track_poi_type_normal;
		String footPrintPoiType = PoiTypeConverter.convertPoiTag(locType);
		if (footPrintPoiType != null) {
			if (footPrintPoiType.equals("景点")) {
				footPrintDrawableId = R.drawable.track_poi_type_scene;
			} else if (footPrintPoiType.equals("银行")) {
				footPrintDrawableId = R.drawable.track_poi_type_bank;
			} else if (footPrintPoiType.equals("电影院")) {
				footPrintDrawableId = R.drawable.track_poi_type_movie;
			} else if (footPrintPoiType.equals("公司")) {
				footPrintDrawableId = R.drawable.track_poi_type_company;
			} else if (footPrintPoiType.equals("娱乐场所")) {
				footPrintDrawableId = R.drawable.track_poi_type_entertainment;
			} else if (footPrintPoiType.equals("运动健身")) {
				footPrintDrawableId = R.drawable.track_poi_type_sport;
			} else if (footPrintPoiType.equals("医院")) {
				footPrintDrawableId = R.drawable.track_poi_type_hospital;
			} else if (footPrintPoiType.equals("宾馆")) {
				footPrintDrawableId = R.drawable.track_poi_type_hotel;
			} else if (footPrintPoiType.equals("住宅")) {
				footPrintDrawableId = R.drawable.track_poi_type_residence;
			} else if (footPrintPoiType.equals("KTV")) {
				footPrintDrawableId = R.drawable.track_poi_type_ktv;
			} else if (footPrintPoiType.equals("餐馆")) {
				footPrintDrawableId = R.drawable.track_poi_type_restaurant;
			} else if (footPrintPoiType.equals("学校")) {
				footPrintDrawableId = R.drawable.track_poi_type_school;
			} else if (footPrintPoiType.equals("商场")) {
				footPrintDrawableId = R.drawable.track_poi_type_mall;
			} else if (footPrintPoiType.equals("其他")) {
				footPrintDrawableId = R.drawable.track_poi_type_normal;
			}
		}
		// API 21 and later use the getDrawable overload that takes a theme, passed here as null.
		// Older versions only have the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return AppContextHolder.getAppContext().getResources().getDrawable(
					footPrintDrawableId, null);
		} else {
			return AppContextHolder.getAppContext().getResources().getDrawable(
					footPrintDrawableId);
		}
	}
}
