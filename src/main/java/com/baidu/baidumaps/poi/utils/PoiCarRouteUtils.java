/*
 * Checks whether a POI search result allows car-route preloading, and starts a car route request
 * from the current POI state. The check and the request do not depend on each other. The request
 * fires only when the device location is valid and the search parameters can be built.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.route.car.result.CarRouteParam;
import com.baidu.baidumaps.route.result.RouteResultModel;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;

public class PoiCarRouteUtils {

    /**
     * True only when all of these hold: the result is non-null, routeType is 0, shouldJump2Where
     * returns 4, and the car-preload field is present and equal to 1. Because && short-circuits, a
     * null result is never dereferenced.
     */
    public static boolean isCarPreloadAvailable(PoiResult poiResult, int routeType) {
        return poiResult != null &&
                routeType == 0 &&
                SearchUtil.shouldJump2Where(poiResult) == 4 &&
                poiResult.hasCarPreload() &&
                poiResult.getCarPreload() == 1;
    }

    public static boolean startCarRouteFromPoi(PoiStateHolder mStateHolder) {
        if (LocationManager.getInstance().isLocationValid()) {
            CarRouteParam param = new CarRouteParam();
            CommonSearchParam cp = PoiBundleFactory.buildSearchParam(mStateHolder, 1, AppContextHolder.getContext());
            // When no parameter set can be built, nothing is requested and false is returned, the
            // same as when there is no valid location.
            if (cp != null) {
                param.copy(cp);
                RouteResultModel.getInstance().requestRoute(param, 31);
                return true;
            }
        }
        return false;
    }
}
