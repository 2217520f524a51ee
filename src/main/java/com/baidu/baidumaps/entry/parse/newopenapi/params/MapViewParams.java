package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * url参数类 ：有bounds 或者 center,zoom
 */
public class MapViewParams extends BaseUrlParams {

    public enum ZoomType {
        MAP_BOUND,
        ZOOM_POINT
    }

    public MapViewParams(String url) {
        super(url);
    }

    /**
     * Bounds win over center; returns null when neither is valid, so callers must handle null.
     */
    public ZoomType getZoomType() {
        return ApiUtils.isValidBound(bounds) ?
                ZoomType.MAP_BOUND : ApiUtils.isValidPoint(center) ?
                ZoomType.ZOOM_POINT : null;
    }

    public MapBound getMapBound() {
        return bounds;
    }


    /**
     * Never 0: the base class turns an unset zoom into 15.
     */
    public int getZoom() {
        return zoom;
    }


    public Point getCenter() {
        return center;
    }

    public String getTraffic() {
        return traffic;
    }

    /**
     * How the map is to be shown: by bound, by center point, or null when the URL gives neither.
     */
    public ZoomType getShowType() {
        return getZoomType();
    }
}
