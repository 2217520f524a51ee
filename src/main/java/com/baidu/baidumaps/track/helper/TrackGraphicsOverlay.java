/*
 * Wraps one GraphicsOverlay that holds line and polygon geometries for a track on the map view.
 * createOverlay must be called first, because every other method does nothing while the overlay is
 * null. Callers add or remove geometries in batches and then call updateOverlay or refreshOverlay
 * to redraw. drawTrackLine instead replaces the contents and refreshes by itself.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Geometry;
import com.baidu.platform.comapi.map.GraphicsOverlay;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Polygon;
import com.baidu.platform.comapi.map.Style;

import java.util.ArrayList;
import java.util.List;

public class TrackGraphicsOverlay {
	GraphicsOverlay overlay;

	public void createOverlay() {
		overlay = new GraphicsOverlay();
		MapViewFactory.getInstance().getMapView().addOverlay(overlay);
		overlay.SetOverlayShow(true);
	}

	/**
	 * Empties and hides the overlay and pushes that state with UpdateOverlay before detaching it
	 * from the map view.
	 */
	public void removeOverlay() {
		if (overlay != null) {
			overlay.clear();
			overlay.SetOverlayShow(false);
			overlay.UpdateOverlay();
			MapViewFactory.getInstance().getMapView().removeOverlay(overlay);
		}
	}

	public void clearGeometries() {
		if (overlay != null) {
			overlay.clear();
		}
	}

	/**
	 * Unlike refreshOverlay, first makes the overlay rebuild with forceUpdate, then asks the map
	 * view to redraw it.
	 */
	public void updateOverlay() {
		if (overlay != null) {
			overlay.forceUpdate();
			MapViewFactory.getInstance().getMapView().refresh(overlay);
		}
	}

	public void refreshOverlay() {
		if (overlay != null) {
			MapViewFactory.getInstance().getMapView().refresh(overlay);
		}
	}

	public void addLine(PolyLine line) {
		if (overlay == null || line == null)
			return;

		overlay.addGeometry(line);
	}

	public void addLines(List<PolyLine> lines) {
		if (overlay == null || lines == null || lines.size() == 0)
			return;

		for (PolyLine polyLine : lines) {
			overlay.addGeometry(polyLine);
		}
	}

	public void addPolygons(List<Polygon> polygons) {
		if (overlay == null || polygons == null || polygons.size() == 0)
			return;

		for (Polygon polygon : polygons) {
			overlay.addGeometry(polygon);
		}
	}

	public void addGeometries(List<Geometry> geos) {
		if (overlay == null || geos == null || geos.size() == 0)
			return;

		for (Geometry geo : geos) {
			overlay.addGeometry(geo);
		}
	}

	public void removeGeometries(List<Geometry> geos) {
		if (overlay == null || geos == null || geos.size() == 0)
			return;

		for (Geometry geo : geos) {
			overlay.removeGeometry(geo);
		}
	}

	/**
	 * 轨迹线
	 * 
	 * @param allPoints
	 */
	public void drawTrackLine(List<CoordPoint> allPoints) {
		// Needs at least two points; with fewer, the current geometries stay untouched. Otherwise
		// it clears the overlay and draws each pair of neighbours as its own two-point segment. It
		// then adds one polyline through all points, in the same opaque colour and width 7. For
		// example, 4 points give 3 segments plus 1 full line.
		if (overlay == null || allPoints == null || allPoints.size() < 2)
			return;

		overlay.clear();
		int widthTmp = 7;
		int colorTmp = 0xFFFA6664;

		for (int i = 0; i < allPoints.size() - 1; i++) {
			CoordPoint point1 = allPoints.get(i);
			CoordPoint point2 = allPoints.get(i + 1);

			PolyLine polyLine = new PolyLine(new Style()
					.setColor(colorTmp).setWidth(widthTmp));
			List<GeoPoint> pts = new ArrayList<GeoPoint>();
			pts.add(new GeoPoint(point1.latitude, point1.longitude));
			pts.add(new GeoPoint(point2.latitude, point2.longitude));
			polyLine.setPoints(pts);

			overlay.addGeometry(polyLine);
		}
		// 再画一条连接所有点的整条折线
		PolyLine polyLine = new PolyLine(new Style().setColor(
				colorTmp).setWidth(widthTmp));
		List<GeoPoint> pts = new ArrayList<GeoPoint>();
		for (int i = 0; i < allPoints.size(); i++) {
			CoordPoint point = allPoints.get(i);
			pts.add(new GeoPoint(point.latitude, point.longitude));
		}
		polyLine.setPoints(pts);
		overlay.addGeometry(polyLine);

		MapViewFactory.getInstance().getMapView().refresh(overlay);
	}

	/** Same as removeOverlay. */
	public void release() {
		removeOverlay();
	}
}
