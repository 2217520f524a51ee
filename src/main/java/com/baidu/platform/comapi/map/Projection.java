package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Converts between screen pixels and map coordinates for the current map status: at level L one
 * pixel covers 2^(18-L) map units; the map centre sits at the middle of the window (plus the
 * status offset).
 */
public class Projection {
    private final MapController controller;

    Projection(MapController controller) {
        this.controller = controller;
    }

    private double unitsPerPixel(MapStatus st) {
        return Math.pow(2, 18 - st.level);
    }

    public GeoPoint fromPixels(int x, int y) {
        MapStatus st = controller.getMapStatus();
        double upp = unitsPerPixel(st);
        double cx = controller.getScreenWidth() / 2.0 + st.xOffset;
        double cy = controller.getScreenHeight() / 2.0 + st.yOffset;
        double mx = st.centerPtX + (x - cx) * upp;
        double my = st.centerPtY - (y - cy) * upp;
        return new GeoPoint(my, mx);
    }

    public android.graphics.Point toPixels(GeoPoint geo, android.graphics.Point out) {
        if (out == null) {
            out = new android.graphics.Point();
        }
        if (geo == null) {
            return out;
        }
        MapStatus st = controller.getMapStatus();
        double upp = unitsPerPixel(st);
        double cx = controller.getScreenWidth() / 2.0 + st.xOffset;
        double cy = controller.getScreenHeight() / 2.0 + st.yOffset;
        out.x = (int) Math.round(cx + (geo.getLongitude() - st.centerPtX) / upp);
        out.y = (int) Math.round(cy - (geo.getLatitude() - st.centerPtY) / upp);
        return out;
    }

    /** The screen position of a world (map) point; z is the height, ignored on the flat map. */
    public com.baidu.platform.comapi.basestruct.Point world2Screen(int x, int y, int z) {
        android.graphics.Point p = toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        return new com.baidu.platform.comapi.basestruct.Point(p.x, p.y);
    }

    public com.baidu.platform.comapi.basestruct.Point toPixels(GeoPoint geo,
            com.baidu.platform.comapi.basestruct.Point out) {
        android.graphics.Point p = toPixels(geo, (android.graphics.Point) null);
        if (out == null) {
            out = new com.baidu.platform.comapi.basestruct.Point();
        }
        out.setIntX(p.x);
        out.setIntY(p.y);
        return out;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / unitsPerPixel(controller.getMapStatus()));
    }
}
