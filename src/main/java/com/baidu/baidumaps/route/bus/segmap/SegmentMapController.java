/*
 * Called by SegmentMapPage whenever a real segment is selected. It reads the camera state and
 * overlay focus index for that segment from RouteSegmentData.
 */
package com.baidu.baidumaps.route.bus.segmap;

import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.RouteOverlay;

/**
 * Moves the map to a route segment and focuses it on the route overlay.
 */
public class SegmentMapController extends RouteDetailBaseController {

    public static final int ANIMATE_DURATION = 700;

    public void focusSegment(int index) {
        MapGLSurfaceView ref = MapViewFactory.getInstance().getMapView();
        ref.animateTo(RouteSegmentData.getInstance().mapStatuses.get(index), ANIMATE_DURATION);
        RouteOverlay overlay = ref.getOverlay(RouteOverlay.class);
        // If no route overlay is on the map, only the camera moves.
        if (overlay != null) {
            overlay.setFocus(RouteSegmentData.getInstance().focusIndexes.get(index), true);
        }
    }
}
