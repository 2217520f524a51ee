package com.baidu.baidumaps.route.util;

import android.graphics.drawable.Drawable;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers shared by the bus and intercity result screens.
 */
public class RouteUtil {

    private RouteUtil() {
    }

    /**
     * Puts the start and end markers of a bus result on the route item overlay. A side whose
     * point is missing from the result's option (fewer than two coordinates) gets no marker; a
     * null result or option draws nothing.
     */
    public static void drawStartEnd(Bus bus) {
        if (bus == null || !bus.hasOption()) {
            return;
        }
        Bus.Option option = bus.getOption();
        List<OverlayItem> items = new ArrayList<OverlayItem>();
        if (option.hasStart() && option.getStart().getSptList().size() >= 2) {
            items.add(buildMarker(option.getStart().getSpt(0), option.getStart().getSpt(1),
                    R.drawable.nav_route_result_start_point));
        }
        if (option.hasEnd() && option.getEnd().getSptList().size() >= 2) {
            items.add(buildMarker(option.getEnd().getSpt(0), option.getEnd().getSpt(1),
                    R.drawable.nav_route_result_end_point));
        }
        if (!items.isEmpty()) {
            RouteMapController.getInstance().showItemOverlay(items);
        }
    }

    /** A marker at map point (x, y), anchored at its bottom centre. */
    private static OverlayItem buildMarker(int x, int y, int drawableId) {
        OverlayItem item = new OverlayItem(new GeoPoint((double) y, (double) x), "", "");
        Drawable marker = AppContextHolder.getContext().getResources().getDrawable(drawableId);
        item.setMarker(marker);
        item.setAnchor(0.5f, 1.0f);
        return item;
    }
}
