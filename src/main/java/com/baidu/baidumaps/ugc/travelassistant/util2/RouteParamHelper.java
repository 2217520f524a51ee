/*
 * Fills the start and end nodes of a route search parameter and sends bus route requests.
 * setStartToCurrentLocation and setEndFromItem change the passed parameter in place and return
 * that same object, so both can be applied to one parameter before a search. searchBusRoute
 * instead builds a new parameter from two ready nodes and hands it to the route search manager
 * with the caller's response callback.
 */
package com.baidu.baidumaps.ugc.travelassistant.util2;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;

import java.util.HashMap;

public class RouteParamHelper {
    public static CommonSearchParam setStartToCurrentLocation(String myLocationStr, CommonSearchParam mRouteSearchParam) {
        mRouteSearchParam.mStartNode.type = 1;
        // Without a valid fix the point falls back to (0, 0) and the floor and building ids keep
        // their old values, but keyword and city fields are filled in either case.
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);

            mRouteSearchParam.mStartNode.pt = new Point(curLocation.longitude, curLocation.latitude);
            mRouteSearchParam.mStartNode.floorId = curLocation.floorId;
            mRouteSearchParam.mStartNode.buildingId = curLocation.buildingId;
        } else {
            mRouteSearchParam.mStartNode.pt = new Point(0.0, 0.0);
        }
        mRouteSearchParam.mStartNode.keyword = myLocationStr;
        // The current city id is written twice, as a string in cityID and as a number in cityId.
        mRouteSearchParam.mStartNode.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
        mRouteSearchParam.mStartNode.uid = "";
        mRouteSearchParam.mStartNode.cityId = RouteSearchUtils2.getCurrentCityId();
        return mRouteSearchParam;
    }

    public static CommonSearchParam setEndFromItem(HashMap<String, Object> mItem, CommonSearchParam mRouteSearchParam) {
        String type = null;
        String addr = null;
        String title = null;
        String name = null;
        String uid = null;
        String geo = null;

        Point mPoint = null;

        // Each value must be a String or null because it is cast; missing or empty values become
        // "" and the rest are trimmed. With a null item every field stays null, addr is never
        // computed and the end node is returned untouched.
        if (mItem != null) {
            if (TextUtils.isEmpty((String) mItem.get("type"))) {
                type = "";
            } else {
                type = ((String) mItem.get("type")).trim();
            }
            if (TextUtils.isEmpty((String) mItem.get("ItemTitle"))) {
                title = "";
            } else {
                title = ((String) mItem.get("ItemTitle")).trim();
            }
            if (TextUtils.isEmpty((String) mItem.get("geo"))) {
                geo = "";
            } else {
                geo = ((String) mItem.get("geo")).trim();
            }
            if (TextUtils.isEmpty((String) mItem.get("uid"))) {
                uid = "";
            } else {
                uid = ((String) mItem.get("uid")).trim();
            }
        }

        if (!TextUtils.isEmpty(geo)) {
            mPoint = CoordinateUtil.geoStringToPoint(geo);
        }
        if (null != title) {
            // name is the first space-separated token of the title, e.g. "Home Road 5" gives
            // "Home"; an empty title yields "" because split returns one empty element.
            String[] split = title.split(" ");
            if (split.length > 0) {
                name = split[0];
            }
            addr = RouteSearchUtils2.getItemDetailText(mItem);
        }
        // The end node changes only for type hasaddr with non-empty detail text: it gets type 2
        // with the address as keyword, becomes type 1 when geo parses to a point, and then 4 or 5
        // when name equals the home or company resource string.
        if (type != null && type.equals("hasaddr")
                && addr != null && addr.length() > 0) {
            mRouteSearchParam.mEndNode.type = 2;
            mRouteSearchParam.mEndNode.keyword = addr;
            mRouteSearchParam.mEndNode.uid = uid;
            if (mPoint != null) {
                mRouteSearchParam.mEndNode.pt = mPoint;
                mRouteSearchParam.mEndNode.type = 1;
                //如果是"家"和"公司"，需要特殊处理下
                if (name != null) {
                    if (name.equals(AppContextHolder.getContext().getString(R.string.home_des))) {
                        mRouteSearchParam.mEndNode.type = 4;
                    } else if (name.equals(AppContextHolder.getContext().getString(R.string.company_des))) {
                        mRouteSearchParam.mEndNode.type = 5;
                    }
                }
            }
        }
        return mRouteSearchParam;
    }

    public static void searchBusRoute(RouteSearchNode start, RouteSearchNode end, SearchResponse searchResponse) {
        RouteSearchParam routeSearchParam = new RouteSearchParam();
        routeSearchParam.mStartNode = start;
        routeSearchParam.mEndNode = end;
        RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(routeSearchParam), searchResponse);
    }

}
