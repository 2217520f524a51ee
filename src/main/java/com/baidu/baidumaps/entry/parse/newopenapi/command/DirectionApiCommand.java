/*
 * Handles an open-API route request by parsing the URL into start and end nodes plus a mode.
 * canHandle decides whether the request is usable, and execute opens either the route page or
 * navigation. When a keyword is empty or is "my location", or the mode is -1, execute first waits
 * for a location fix. After the wait, resolveMyLocationNodes fills one node with the current
 * position before launchRoute runs. launchRoute edits the parsed search parameters in place and
 * hands them to the RouteSearchController singleton.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.NaviHandler;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.BusRouteParams;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 地图 API 发起路线请求 处理
 */
public class DirectionApiCommand extends ApiCommand {

    public static final String OPEN_API_ROUTE = "open_api_route";
    public static final String BUS_RESULT_INDEX = "bus_result_index";
    public static final String CALL_TARGET = "call_target";
    public static final String TYPE = "type";
    public static final String CAR_TYPE = "car_type";

    // 解析器
    protected BusRouteParams parser;

    public DirectionApiCommand(String aUrl) {
        parser = new BusRouteParams(aUrl);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        boolean z = false;
        CommonSearchParam routeSearchParam = parser.getSearchParam();
        int aMode = parser.getMode();

        // Mode -2 is always accepted. Mode -1 is accepted only when isEmptyPoint reports the start
        // or end point empty. Any other mode needs a non-empty keyword on at least one node and at
        // least one node passing isNodeUsable, and the two checks may be met by different nodes.
        switch (aMode) {
            case -2:
                z = true;
                break;
            case -1:
                if (ApiUtils.isEmptyPoint(routeSearchParam.mStartNode.pt)
                        || ApiUtils.isEmptyPoint(routeSearchParam.mEndNode.pt)) {
                    z = true;
                }
                break;
            default:
                if (!TextUtils.isEmpty(routeSearchParam.mStartNode.keyword) || !TextUtils.isEmpty(routeSearchParam.mEndNode.keyword)) {
                    if (isNodeUsable(routeSearchParam.mStartNode) || isNodeUsable(routeSearchParam.mEndNode)) {
                        z = true;
                    }
                }
                break;
        }
        return z;
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(final OpenApiController aController) {
        // The wait lets fillWithCurrentLocation see a location, since it leaves the node unchanged
        // without one. For mode -1 the wait happens even when both keywords are set.
        if (needsLocationFill()) {
            LocationWaiter helper = new LocationWaiter();
            helper.waitForLocation(new LocationWaiter.Callback() {
                @Override
                public void run() {
                    launchRoute(aController);
                }
            });
        } else {
            launchRoute(aController);
        }
    }

    /**
     * Fills at most one node. The end node is filled only when the start keyword is set to
     * something other than "my location" and the end keyword is empty or "my location". Every
     * other case fills the start node. Example: start "A", end "" fills the end, while start "",
     * end "" fills only the start.
     */
    protected void resolveMyLocationNodes(CommonSearchParam routeSearchParam) {
        //我的位置处理
        if (!TextUtils.isEmpty(routeSearchParam.mStartNode.keyword) && !"我的位置".equals(routeSearchParam.mStartNode.keyword)) {
            if (!TextUtils.isEmpty(routeSearchParam.mEndNode.keyword) && !"我的位置".equals(routeSearchParam.mEndNode.keyword)) {
                return;
            }

            // 终点当前位置处理
            routeSearchParam.mEndNode = fillWithCurrentLocation(routeSearchParam.mEndNode);
            return;
        }

        // 起点当前位置处理
        routeSearchParam.mStartNode = fillWithCurrentLocation(routeSearchParam.mStartNode);
    }

    private void launchRoute(OpenApiController aController) {
        CommonSearchParam routeSearchParam = parser.getSearchParam();
        resolveMyLocationNodes(routeSearchParam);

        int routeType = parser.getMode();
        // Mode -1 navigates between the two points, and every other mode opens the route page with
        // the mode as its route type.
        switch (routeType) {
            case -2:
                // 未指定方式时按路线类型 0 继续处理
                routeType = 0;
            // There is no break above, so mode -2 continues here with routeType 0.
            default: {
                if (BaiduNaviManager.getInstance().isNaviBegin()) {
                    BaiduNaviManager.getInstance().forceQuitWithoutDialog();
                }

                RouteHandler redirector = new RouteHandler(aController, EntryUtils.EntryMode.MAP_MODE);
                // Stores the location-filled parameters in the shared controller without
                // notifying, before gotoRoute is called.
                RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(routeSearchParam);
                Bundle bundle = new Bundle();
                bundle.putInt("route_type", routeType);
                bundle.putBoolean(OPEN_API_ROUTE, true);
                bundle.putInt(CALL_TARGET, parser.getTarget());
                bundle.putString(TYPE, parser.getType());
                // car_type is added only for positive values, bus_result_index only for a
                // non-empty index, and busStrategy only when parseCustomParams is non-null, so an
                // absent key means the value was not given.
                if (parser.getCarType() > 0) {
                    bundle.putInt(CAR_TYPE, parser.getCarType());
                }
                if (!TextUtils.isEmpty(parser.getIndex())) {
                    bundle.putString(BUS_RESULT_INDEX, parser.getIndex());
                }
                bundle.putInt("entryType", 7);
                if (parser.parseCustomParams() != null) {
                    bundle.putInt("busStrategy", parser.parseCustomParams().getNativeValue());
                }
                RouteLogStatistics.logRouteShow(routeType, RouteLogStatistics.openApiTag);
                redirector.gotoRoute(routeType, bundle, true);
                break;
            }
            case -1: {
                NaviHandler navigationRedirector = new NaviHandler(aController, EntryUtils.EntryMode.MAP_MODE);
                navigationRedirector.navigateRoute(routeSearchParam.mStartNode.pt, routeSearchParam.mEndNode.pt, routeSearchParam.mStartNode.keyword, routeSearchParam.mEndNode.keyword, false);
                if (aController.getMode() == EntryUtils.EntryMode.BAIDU_MODE) {
                    aController.getActivity().finish();
                }
                break;
            }
        }
    }

    /**
     * 判断参数中各个节点是否完整
     */
    private boolean isNodeUsable(CommonSearchNode aNode) {
        // Parsed as (keyword is neither the start nor the end placeholder) OR the point is empty.
        // A placeholder keyword therefore counts only with an empty point, while any other
        // keyword, null included, counts regardless of the point.
        return !"起点".equals(aNode.keyword) && !"终点".equals(aNode.keyword) || ApiUtils.isEmptyPoint(aNode.pt);
    }

    /**
     * 填充当前位置(我的位置)
     */
    private CommonSearchNode fillWithCurrentLocation(CommonSearchNode aNode) {
        // When getCurLocation gives null, the node is returned unmodified.
        LocationManager.LocData currentLocation = LocationManager.getInstance().getCurLocation(null);
        if (currentLocation != null) {
            aNode.keyword = "我的位置";
            // Coordinates are truncated to int, and cityID is taken from the map center city, not
            // from the location.
            aNode.pt = new Point((int) currentLocation.longitude, (int) currentLocation.latitude);
            aNode.type = 1;
            aNode.cityID = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
        }
        return aNode;
    }

    /**
     * 判断是否需要填充位置信息
     */
    private boolean needsLocationFill() {
        CommonSearchParam routeSearchParam = parser.getSearchParam();
        // Returns true when either keyword is empty or equals "my location", or when the mode is
        // -1.
        return TextUtils.isEmpty(routeSearchParam.mStartNode.keyword)
                || TextUtils.isEmpty(routeSearchParam.mEndNode.keyword)
                || "我的位置".equals(routeSearchParam.mStartNode.keyword)
                || "我的位置".equals(routeSearchParam.mEndNode.keyword)
                || parser.getMode() == -1;
    }

}
