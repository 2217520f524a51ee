/*
 * Static helpers that turn generic route-search input into bus-search input. toCommonSearchNode
 * copies a RouteSearchNode's fields into a new CommonSearchNode. buildSearchParam copies a
 * CommonSearchParam into a BusSearchParam, fixes route type and strategy, rewrites its extras map,
 * and resolves the start and end nodes. The keyword checks recognise the map-point and my-location
 * placeholder texts.
 */
package com.baidu.baidumaps.route.bussearch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.HashMap;

public class RouteSearchHelper {
    public RouteSearchHelper() {
    }

    public static CommonSearchNode toCommonSearchNode(RouteSearchNode routeSearchNode) {
        CommonSearchNode comNode = new CommonSearchNode();
        // The suggestion info is always a new empty object and is not taken from the source node;
        // fields not listed below keep their defaults.
        comNode.sugInfo = new SuggestionHistoryInfo();
        comNode.keyword = routeSearchNode.keyword;
        comNode.type = routeSearchNode.type;
        comNode.uid = routeSearchNode.uid;
        comNode.pt = routeSearchNode.pt;
        comNode.mFrom = routeSearchNode.mFrom;
        comNode.rgcName = routeSearchNode.rgcName;
        comNode.bWanda = routeSearchNode.bWanda;
        comNode.treasureIconUrl = routeSearchNode.treasureIconUrl;

        return comNode;
    }

    @NonNull
    public static BusSearchParam buildSearchParam(CommonSearchParam oParam) {
        BusSearchParam param = new BusSearchParam();
        // The values copied in are then overwritten field by field below, so the final values come
        // from this method.
        param.copy(oParam);

        param.routeType = 3;
        param.crossCityStrategy = 10;
        param.startName = null;
        param.endName = "";
        param.routeMode = 0;
        param.extraInfo = "";

        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        extraInfo.put("da_src", "RouteSearchPG.searchBt");
        if (null != extraInfo)
            param.extras.putAll(extraInfo);

        param.extras.put("ic_info", 0);
        param.extras.put("da_src", "BusRouteLisPG.damoreShortcutBt");

        param.extras.remove("exptime");

        if (null != param) {
            if (null != param.mStartNode) {

                // The keyword comes from oParam's node, so oParam.mStartNode must be non-null
                // whenever param's start node is.
                String kw = oParam.mStartNode.keyword;
                if ((isMapPointKeyword(kw) || isMyLocationKeyword(kw))
                        && RouteSearchUtils2.isValidPointObj(param.mStartNode.pt)) {
                    param.mStartNode.type = 1;
                } else {
                    // A placeholder keyword with a valid point marks the node as type 1. Otherwise
                    // the city comes from the map centre: id 1 gives null and any other id gives
                    // its string, for example 131 gives "131".
                    param.mStartNode.cityID = (RouteSearchUtils2.getMapCenterCityId() == 1) ? null
                            : (String.valueOf(RouteSearchUtils2.getMapCenterCityId()));
                }
            }
            if (null != param.mEndNode) {

                String kw = oParam.mEndNode.keyword;
                if ((isMapPointKeyword(kw) || isMyLocationKeyword(kw))
                        && RouteSearchUtils2.isValidPointObj(param.mEndNode.pt)) {
                    param.mEndNode.type = 1;
                } else {
                    param.mEndNode.cityID = (RouteSearchUtils2.getMapCenterCityId() == 1) ? null
                            : (String.valueOf(RouteSearchUtils2.getMapCenterCityId()));
                }
            }
        }

        // An all-zero bound counts as unset and is replaced by the current map bound.
        if (0 == param.mMapBound.leftBottomPt.getIntX()
                && 0 == param.mMapBound.leftBottomPt.getIntY()
                && 0 == param.mMapBound.rightTopPt.getIntX()
                && 0 == param.mMapBound.rightTopPt.getIntY())
            param.mMapBound = RouteSearchUtils2.getMapBound();

        // add the loc info in search params
        if (LocationManager.getInstance().isLocationValid()) {
            // Stored as "(x,y)" in BD09 coordinates, each truncated to an int by the cast; the
            // current location is fetched once per coordinate.
            param.extras.put(
                    "loc",
                    "("
                            + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                            + ","
                            + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
        }

        // endName was set to "" above, so start_times is stored as an empty string.
        param.extras.put("start_times", param.endName);

        // 判断IC线路参数
        if (TextUtils.isEmpty(param.extraInfo) || 2 != param.routeType) {
            param.extras.remove("ic_start");
            param.extras.remove("ic_end");
            param.extras.remove("s_area");
            param.extras.remove("e_area");
            param.extras.remove("type");
        } else {
            param.extras.put("ic_start", param.extraInfo);
            param.extras.put("s_area", "0");
            param.extras.put("e_area", "0");
            param.extras.put("type", "1");
        }
        return param;
    }

    public static boolean isMapPointKeyword(String keyword) {
        // Exact match; with TextUtils.equals a null keyword matches only null.
        return TextUtils.equals(keyword, "地图上的点");
    }

    public static boolean isMyLocationKeyword(String keyword) {
        return RouteSearchUtils2.isSameText("我的位置", keyword);
    }

    public static String getEntryTypeName(int entryPoint) {
        // Entry point 6 gives "poi"; every other value gives "route".
        String type = "route";
        switch (entryPoint) {
            case 6:
                type = "poi";
                break;
            default:
                break;
        }
        return type;
    }
}
