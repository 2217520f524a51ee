package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Route search helpers under the name the bus and common-address pages use; the work is done by
 * {@link RouteSearchUtils2}.
 */
public class RouteSearchUtils {

    private RouteSearchUtils() {
    }

    public static boolean isSameText(String myLocationText, String text) {
        return RouteSearchUtils2.isSameText(myLocationText, text);
    }

    public static boolean isValidPoint(Point point) {
        return RouteSearchUtils2.isValidPoint(point);
    }

    public static Point geoStringToPoint(String geo) {
        return RouteSearchUtils2.geoStringToPoint(geo);
    }

    public static int getMapCenterCityId() {
        return RouteSearchUtils2.getMapCenterCityId();
    }

    public static String getStartKeyword(CommonSearchParam param) {
        return RouteSearchUtils2.getStartKeyword(param);
    }

    public static String getEndKeyword(CommonSearchParam param) {
        return RouteSearchUtils2.getEndKeyword(param);
    }

    public static void saveSearchHistory(SuggestionHistoryInfo info, String uid, String floorId, String buildingId) {
        RouteSearchUtils2.saveSearchHistory(info, uid, floorId, buildingId);
    }

    /** An empty start becomes "my location" at the current fix. */
    public static <T extends CommonSearchParam> T addMyLocation(String myLocationText, T param) {
        if (param != null && param.mStartNode != null && TextUtils.isEmpty(param.mStartNode.keyword)
                && !isValidPoint(param.mStartNode.pt)) {
            RouteSearchUtils2.setStartToMyLocation(myLocationText, param);
        }
        return param;
    }

    /** A start or end that is "my location" is emptied, so the user picks it again. */
    public static <T extends CommonSearchParam> T removeMyLocation(String myLocationText, T param) {
        if (param == null) {
            return null;
        }
        if (param.mStartNode != null && isSameText(myLocationText, param.mStartNode.keyword)) {
            param.mStartNode.keyword = "";
            param.mStartNode.pt = null;
            param.mStartNode.uid = "";
            param.mStartNode.type = 0;
        }
        if (param.mEndNode != null && isSameText(myLocationText, param.mEndNode.keyword)) {
            param.mEndNode.keyword = "";
            param.mEndNode.pt = null;
            param.mEndNode.uid = "";
            param.mEndNode.type = 0;
        }
        return param;
    }
}
