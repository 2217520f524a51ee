package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Open-API checks used outside the entry package; they hand on to ApiUtils.
 */
public class OpenApiUtils {

    private OpenApiUtils() {
    }

    public static boolean isValidPoint(Point point) {
        return ApiUtils.isValidPoint(point);
    }
}
