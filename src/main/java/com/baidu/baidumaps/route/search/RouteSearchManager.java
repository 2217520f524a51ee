/*
 * Sends map searches and route calculations either to the search control layer or to the
 * navigation engine. It keeps a table from request type to request id, so that a new request of
 * one type can cancel the pending one. Helpers that build a wrapper from a parameter object pass
 * it to a matching request method. That method may first cancel the pending request of its type,
 * and may decline to send and return -1 when there is no network (for bus and foot routes, only
 * when the map centre's city is also unavailable). Engine calculations record negative markers
 * instead of real ids, and cancelRequest turns only -1 and -4 into an engine cancel. All tracked
 * state lives in requestMap on the one shared instance, and the id lookups scan it by value.
 */
package com.baidu.baidumaps.route.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.jsonsearch.JsonSearchClient;
import com.baidu.jsonsearch.JsonSearchException;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BNearSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBikeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RouteTrafficSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.controller.WNearSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One shared instance is created on the first getInstance call; the private constructor keeps
 * other code from making another.
 */
public class RouteSearchManager {

    private static RouteSearchManager instance;
    /**
     * Maps a request type to the id recorded for it. As a Hashtable it holds no null keys or
     * values, and each type keeps at most one id, with a later put replacing the earlier one.
     */
    private Hashtable<Integer, Integer> requestMap;

    public static RouteSearchManager getInstance() {
        if (instance == null) {
            instance = new RouteSearchManager();
        }
        return instance;
    }

    private RouteSearchManager() {
        // Creating the result manager subscribes it to the route results it relays.
        SearchResultManager.getInstance();
        requestMap = new Hashtable<Integer, Integer>();
    }

    /**
     * 导航页面 开始导航算路
     */
    public int planNaviRoute(RouteNode start, RouteNode end, List<RouteNode> mThroughNodes, int unPreference,
                                  int driveRefTimeInterval, int driveRefTimeDuration, int strategy) {
        // Delegates with entry type 3, and like planNaviRouteWithEntry it always returns -1.
        return planNaviRouteWithEntry(start, end, mThroughNodes, unPreference, driveRefTimeInterval,
                driveRefTimeDuration, strategy, 3);
    }

    /**
     * 导航页面 开始导航算路
     *
     * @param enterType      算路入口，由外界传入
     */
    public int planNaviRouteWithEntry(RouteNode start, RouteNode end, List<RouteNode> mThroughNodes, int unPreference,
                                           int driveRefTimeInterval, int driveRefTimeDuration, int strategy,
                                           int enterType) {
        // Cancels the pending type 18 entry first. If its id is -1 or -4, the engine calculation
        // is stopped; any other id is only dropped from the table.
        cancelRouteRequest();
        BaiduNaviManager.getInstance().calcRouteToNaviRoute(start, end, mThroughNodes, unPreference,
                driveRefTimeInterval, driveRefTimeDuration, strategy, enterType);
        LogUtil.e("NavLog", enterType + "");

        // The engine call's result is not used as an id. This -1 under type 18 is what
        // cancelRouteRequest and cancelRequest later match to stop the calculation.
        requestMap.put(18, -1);
        return -1;
    }

    /**
     * 公交算路
     */
    public int searchBusRouteByParam(BusSearchParam busSearchParam, SearchResponse listener) {
        int requestId = -1;
        // Start and end city ids are read from the nodes, so both nodes must be non-null. Ids are
        // passed as decimal strings, so city 131 becomes "131".
        RoutePlanByBusSearchWrapper wrapper = new RoutePlanByBusSearchWrapper(busSearchParam.mStartNode,
                busSearchParam.mEndNode, String.valueOf(busSearchParam.mCurrentCityId), String.valueOf(
                busSearchParam.mStartNode.cityId), String.valueOf(busSearchParam.mEndNode.cityId),
                busSearchParam.mMapBound, busSearchParam.mMapLevel, busSearchParam.busStrategy,
                busSearchParam.crossCityStrategy, busSearchParam.routeMode, busSearchParam.routeType,
                busSearchParam.startName, busSearchParam.extras);
        requestId = requestBusRoute(wrapper, listener);

        return requestId;
    }

    /**
     * Unlike searchBusRouteByParam, start and end city ids come from the param's own fields rather
     * than the nodes. It also passes the cross-city train, type and date options plus sugLog
     * instead of route mode, route type and extras.
     */
    public int searchBusRouteByRouteParam(RouteSearchParam routeSearchParam, SearchResponse listener) {
        int requestId = -1;
        RoutePlanByBusSearchWrapper wrapper = new RoutePlanByBusSearchWrapper(routeSearchParam.mStartNode,
                routeSearchParam.mEndNode, String.valueOf(routeSearchParam.mCurrentCityId), String.valueOf(
                routeSearchParam.mStartCityId), String.valueOf(routeSearchParam.mEndCityId),
                routeSearchParam.mMapBound, routeSearchParam.mMapLevel, routeSearchParam.mBusStrategy,
                routeSearchParam.mCrossCityBusStrategy, routeSearchParam.mCrossCityTrainNumStrategy, routeSearchParam
                .mCrossCityBusType, routeSearchParam.mCrossCityBusDate, routeSearchParam.sugLog);
        requestId = requestBusRoute(wrapper, listener);

        return requestId;
    }


    /**
     * Builds the same wrapper as searchBusRouteByRouteParam, with visitTarget inserted just before
     * sugLog.
     */
    public int searchBusRouteWithTarget(RouteSearchParam busSearchParam,
                                        String visitTarget, SearchResponse listener) {
        int requestId = -1;

        RoutePlanByBusSearchWrapper wrapper = new RoutePlanByBusSearchWrapper(busSearchParam.mStartNode,
                busSearchParam.mEndNode, String.valueOf(busSearchParam.mCurrentCityId), String.valueOf(
                busSearchParam.mStartCityId), String.valueOf(busSearchParam.mEndCityId),
                busSearchParam.mMapBound, busSearchParam.mMapLevel, busSearchParam.mBusStrategy,
                busSearchParam.mCrossCityBusStrategy, busSearchParam.mCrossCityTrainNumStrategy,
                busSearchParam.mCrossCityBusType, busSearchParam.mCrossCityBusDate, visitTarget,
                busSearchParam.sugLog);
        requestId = requestBusRoute(wrapper, listener);

        return requestId;
    }

    /**
     * Returns -1 without sending when offline and no city is available at the map centre.
     * Otherwise it cancels any pending type 10 entry and returns the id from SearchControl, which
     * is not recorded in requestMap.
     */
    public int requestBusRoute(RoutePlanByBusSearchWrapper wrapper, SearchResponse listener) {
        // Every branch below replaces this initial value.
        int requestId = 1;

        // The map centre is truncated to int for the availability lookup, so a longitude of
        // 12958160.7 becomes 12958160.
        int lon = (int) MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        int lat = (int) MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
        // Offline, the request still goes out when isCityAvailableAtLocation reports the city at
        // the map centre as available.
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
            if (!PoiComponentDispatcher.getInstance().isCityAvailableAtLocation(lon, lat)) {
                requestId = -1;
            } else {
                // Cancelling type 10 does nothing when no entry of that type is recorded.
                cancelPendingType(10);
                requestId = SearchControl.searchRequest(wrapper, listener);
            }
        } else {
            cancelPendingType(10);
            requestId = SearchControl.searchRequest(wrapper, listener);
        }
        return requestId;
    }


    /**
     * 导航算路，结果为PB数据
     */
    public boolean planPbNaviRoute(RouteNode start, RouteNode end, List<RouteNode> mThroughNodes,
                                              int prefer, String carPlate, int enterType) {
        // Stops any pending type 18 calculation before the new one, as planNaviRouteWithEntry
        // does.
        cancelRouteRequest();
        BaiduNaviManager.getInstance().resetLastDoubleClickTime();
        int travelStrategy = 1;
        int naviEntrance = 2;
        // The engine's boolean is returned as is. The -4 marker below is recorded whatever that
        // result, so a later cancel of type 18 still reaches the engine.
        boolean result = BaiduNaviManager.getInstance().calcRouteForPBData(start, end, mThroughNodes, prefer,
                15, 120, travelStrategy, naviEntrance, carPlate, enterType);
        LogUtil.e("NavLog", enterType + "");
        requestMap.put(18, -4);
        return result;
    }


    /**
     * Records -4 under type 18, then pushes the engine's last route plan result to the map
     * handler. It sends message 1031 when the protobuf bytes are null or empty, and otherwise
     * message 1002 carrying them.
     */
    public void refreshCarByBaiduNavi() {
        cancelRouteRequest();
        requestMap.put(18, -4);

        Handler mapHandler = BaiduNaviManager.getInstance().getMapHandler();
        // With no map handler nothing is sent, but the previous type 18 entry has still been
        // cancelled and -4 recorded.
        if (mapHandler != null) {
            byte[] proto = BNRoutePlaner.getInstance().getRoutePlanResultMapProtoBuf();

            NavLogUtils.e("refreshCarByBaiduNavi", " CarResultScene pbData: " + proto);
            // Null and zero-length results are handled alike, and in that case the navigation
            // fragment is also popped.
            if (proto == null || proto.length == 0) {
                Message msgOnCarRouteSearchSuccess = mapHandler.obtainMessage(1031);
                msgOnCarRouteSearchSuccess.sendToTarget();

                NavFragmentManager.getInstance().back(null, true);

            } else {
                // The bytes travel in a Bundle as msg.obj, so the receiving handler reads them
                // under the key "pb_data".
                Bundle proto_bundle = new Bundle();
                proto_bundle.putByteArray("pb_data", proto);

                Message msgOnCarRouteSearchSuccess = mapHandler.obtainMessage(1002);
                msgOnCarRouteSearchSuccess.obj = proto_bundle;
                msgOnCarRouteSearchSuccess.sendToTarget();

            }
        }
    }

    /**
     * curCity, startCity and endCity are passed through as given strings, unlike the bus helpers,
     * which convert numeric ids.
     */
    public int searchCarRoute(RouteSearchParam carSearchParam, String curCity, String startCity,
                                   String endCity, int routeType, SearchResponse listener) {
        int requestId;

        RoutePlanByCarSearchWrapper wrapper = new RoutePlanByCarSearchWrapper(carSearchParam.mStartNode,
                carSearchParam.mThroughNodes, carSearchParam.mEndNode, curCity, startCity, endCity, carSearchParam
                .mMapBound, carSearchParam.mMapLevel, carSearchParam.mCarStrategy, routeType, carSearchParam.sugLog);
        requestId = requestCarRoute(wrapper, listener);
        return requestId;
    }

    public int requestCarRoute(RoutePlanByCarSearchWrapper wrapper, SearchResponse listener) {
        int requestId;
        // Cancelling type 18 also stops an engine calculation recorded as -1 or -4. The new id is
        // returned but not recorded.
        cancelPendingType(18);
        requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int searchFootRoute(FootBikeRouteSearchParam footSearchParam, SearchResponse listener) {
        ArrayList<CommonSearchNode> mThroughNodes = new ArrayList<CommonSearchNode>();
        // Through nodes are copied into a fresh list, so a null or empty source gives an empty
        // list rather than null.
        if (footSearchParam.mThroughNodes != null && footSearchParam.mThroughNodes.size() > 0) {
            mThroughNodes.addAll(footSearchParam.mThroughNodes);
        }
        RoutePlanByFootSearchWrapper wrapper = new RoutePlanByFootSearchWrapper(footSearchParam.mStartNode,
                footSearchParam.mEndNode, mThroughNodes, String.valueOf(footSearchParam.mCurrentCityId),
                String.valueOf(footSearchParam.mStartNode.cityId), String.valueOf(footSearchParam.mEndNode.cityId),
                footSearchParam.mMapBound, footSearchParam.mMapLevel, footSearchParam.logMap);
        int requestId = requestFootRoute(wrapper, listener);
        return requestId;
    }

    /**
     * Applies the same offline rule as requestBusRoute, but without cancelling any pending type
     * first.
     */
    public int requestFootRoute(RoutePlanByFootSearchWrapper wrapper, SearchResponse listener) {
        int requestId = -1;
        int lon = (int) MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        int lat = (int) MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
            if (!PoiComponentDispatcher.getInstance().isCityAvailableAtLocation(lon, lat)) {
                requestId = -1;
            } else {
                requestId = SearchControl.searchRequest(wrapper, listener);
            }
        } else {
            requestId = SearchControl.searchRequest(wrapper, listener);
        }
        return requestId;
    }

    public int searchBikeRoute(FootBikeRouteSearchParam footBikeSearchParam, SearchResponse listener) {
        ArrayList<CommonSearchNode> mThroughNodes = new ArrayList<CommonSearchNode>();
        // Copies through nodes the same way as searchFootRoute, so the wrapper never gets a null
        // list.
        if (footBikeSearchParam.mThroughNodes != null && footBikeSearchParam.mThroughNodes.size() > 0) {
            mThroughNodes.addAll(footBikeSearchParam.mThroughNodes);
        }
        RoutePlanByBikeSearchWrapper wrapper = new RoutePlanByBikeSearchWrapper(footBikeSearchParam.mStartNode,
                footBikeSearchParam.mEndNode, mThroughNodes, String.valueOf(footBikeSearchParam.mCurrentCityId),
                String.valueOf(footBikeSearchParam.mStartNode.cityId), String.valueOf(footBikeSearchParam.mEndNode
                .cityId), footBikeSearchParam.mMapBound, footBikeSearchParam.mMapLevel, footBikeSearchParam
                .logMap);
        int requestId = requestBikeRoute(wrapper, listener);
        return requestId;
    }

    /**
     * Bike routes need the network. When offline this returns -1 without checking the map centre's
     * city.
     */
    public int requestBikeRoute(RoutePlanByBikeSearchWrapper wrapper, SearchResponse listener) {
        int requestId;
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
            requestId = -1;
        } else {
            requestId = SearchControl.searchRequest(wrapper, listener);
        }
        return requestId;
    }

    /**
     * 即时公交搜索
     */
    public int searchRealTimeBus(RealTimeBusSearchWrapper.RealTimeBusParams param,
                                 SearchResponse searchControllerCallback) {
        RealTimeBusSearchWrapper wrapper = new RealTimeBusSearchWrapper(param);
        int requestId = SearchControl.searchRequest(wrapper, searchControllerCallback);
        return requestId;
    }

    /**
     * 联想词搜索
     */
    public int searchSuggestion(String key, CommonSearchParam param, int city_id, Point ptCurMap, int sugType,
                                SearchResponse listener) {
        // Suggestion type, bound and level come from param, while the city and the current map
        // point are passed separately.
        SuggestionSearchWrapper wrapper = new SuggestionSearchWrapper(key, param.mSuggestionType, city_id,
                param.mMapBound, param.mMapLevel, ptCurMap, sugType);
        int requestId = SearchControl.searchRequest(wrapper, listener);

        return requestId;
    }

    /**
     * 路况查询
     */
    public int searchRouteTraffic(List<Map<String, Object>> queryList, SearchResponse listener) {
        RouteTrafficSearchWrapper wrapper = new RouteTrafficSearchWrapper(queryList);
        int requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    /**
     * 泛地图搜索
     */
    public boolean searchMapPoi(String keyword, int range, int scene, int numPerPage, int pageNum,
                                Handler mNaviSearchHandler) {

        // Cancels the previous type 27 entry. Since -5 is not one of the ids cancelRequest passes
        // to the engine, this only drops the entry.
        cancelPendingType(27);
        boolean success;
        // The scene is converted by CarRouteUtil.convertPos before it reaches the engine.
        int scene_convert = CarRouteUtil.convertPos(scene);
        success = BaiduNaviManager.getInstance().routeSearchForMapPoiResultPB(1, keyword, range, 1, scene_convert,
                numPerPage, pageNum, mNaviSearchHandler);

        // The -5 under type 27 makes hasNavRequest return true until the entry is cancelled or
        // removed.
        requestMap.put(27, -5);


        return success;
    }


    public int searchWNear(RouteSearchParam wNearSearchParam, String keyword, SearchResponse listener) {
        // Through nodes are passed as the param holds them, without the copy the foot and bike
        // helpers make.
        WNearSearchWrapper wrapper = new WNearSearchWrapper(wNearSearchParam.mStartNode, wNearSearchParam.mEndNode,
                wNearSearchParam.mThroughNodes, keyword);
        int requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int requestPoiDetail(PoiDetailSearchWrapper wrapper, SearchResponse listener) {
        int requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int searchBNear(RouteSearchParam bNearSearchParam, String keyword, SearchResponse listener) {
        // As in searchWNear, start, end and through nodes go straight from the param into the
        // wrapper.
        BNearSearchWrapper wrapper = new BNearSearchWrapper(bNearSearchParam.mStartNode, bNearSearchParam.mEndNode,
                bNearSearchParam.mThroughNodes, keyword);
        int requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int requestCarRouteShareUrl(CarRouteShareUrlSearchWrapper shareUrlSearchWrapper,
                                       SearchResponse searchResponse) {
        return SearchControl.searchRequest(shareUrlSearchWrapper, searchResponse);
    }

    /** Same as requestCarRoute. */
    public int requestRoute(RoutePlanByCarSearchWrapper wrapper, SearchResponse listener) {
        return requestCarRoute(wrapper, listener);
    }

    /** Same as requestBusRoute. */
    public int requestRoute(RoutePlanByBusSearchWrapper wrapper, SearchResponse listener) {
        return requestBusRoute(wrapper, listener);
    }

    /** Same as requestFootRoute. */
    public int requestRoute(RoutePlanByFootSearchWrapper wrapper, SearchResponse listener) {
        return requestFootRoute(wrapper, listener);
    }

    /** Same as requestBikeRoute. */
    public int requestRoute(RoutePlanByBikeSearchWrapper wrapper, SearchResponse listener) {
        return requestBikeRoute(wrapper, listener);
    }

    public int requestBusLineDetail(BusLineDetailSearchWrapper wrapper, SearchResponse listener) {
        int sid = SearchControl.searchRequest(wrapper, listener);
        return sid;
    }

    public int requestJsonSearch(String URL, JsonSearchClient.Callback listener) throws JsonSearchException {

        int requestId;
        // Replaces whatever type 18 held, so a later cancelRouteRequest or requestCarRoute finds
        // this id. The put is reached only when request returns without throwing
        // JsonSearchException; type 18 has already been cleared by then either way.
        cancelPendingType(18);
        requestId = JsonSearchClient.getInstance().request(URL, listener);
        requestMap.put(18, requestId);

        return requestId;
    }

    public int searchOneBox(String content, int cityId, SearchResponse listener) {
        // An empty extras map is passed, and the search point is the current point from
        // RouteSearchUtils2.
        HashMap<String, Object> extra = new HashMap<String, Object>();
        Point pt = RouteSearchUtils2.getCurrentPoint();

        OneSearchWrapper wrapper = new OneSearchWrapper(content, cityId, pt, extra);
        int requestId = requestOneBox(wrapper, listener);
        return requestId;
    }

    public int requestOneBox(OneSearchWrapper wrapper, SearchResponse listener) {
        int requestId = -1;
        requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int searchForce(String content, int cityId, SearchResponse listener) {
        // Built like searchOneBox, but sent directly to SearchControl rather than through a
        // request helper.
        HashMap<String, Object> extra = new HashMap<String, Object>();

        Point pt = RouteSearchUtils2.getCurrentPoint();

        ForceSearchWrapper wrapper = new ForceSearchWrapper(content, cityId, pt, extra);
        int requestId = SearchControl.searchRequest(wrapper, listener);
        return requestId;
    }

    public int reverseGeocode(GeoPoint geoPoint, SearchResponse callback) {
        Bundle extParams = new Bundle();
        extParams.putInt("bt", 2);
        // The GeoPoint becomes a Point with longitude first and latitude second.
        Point pt = new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
        ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(pt, extParams);
        int requestId = SearchControl.searchRequest(wrapper, callback);
        return requestId;
    }

    /**
     * 取消对应请求
     */
    public void cancelRequest(int requestId) {
        // Only -1 and -4, the markers recorded by the navigation methods, stop the engine
        // calculation. Any other id, real or marker, is only removed from the table.
        switch (requestId) {
            case -1:
                BaiduNaviManager.getInstance().cancleCalcRouteRequest();
                break;
            case -4:
                BaiduNaviManager.getInstance().cancleCalcRouteRequest();
                break;
            default:
                break;
        }
        // Removal runs for every id, so the first type holding it is dropped even when nothing was
        // cancelled.
        removeRequest(requestId);
    }

    /**
     * Cancels every recorded request (an engine calculation is stopped too) and forgets them all.
     */
    public void cancelAllRequests() {
        if (requestMap == null || requestMap.isEmpty()) {
            return;
        }
        // Iterates a copy of the values because cancelRequest removes entries from requestMap, and
        // the live view's fail-fast iterator would throw. If two types hold the same id,
        // cancelRequest runs once for each of them.
        for (Integer requestId : new ArrayList<Integer>(requestMap.values())) {
            if (requestId != null) {
                cancelRequest(requestId);
            }
        }
        // Clears anything the loop left behind.
        requestMap.clear();
    }

    /**
     * 删除requestId对应的requestType
     */
    public void removeRequest(int requestId) {
        // Scans types in the Hashtable's own order and removes only the first type whose id equals
        // requestId; other types with the same id stay.
        if (requestMap != null) {
			if(requestMap.isEmpty()){
				return;
			}
            try {
                Iterator iterator = requestMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer requestType = (Integer) iterator.next();
                    if (requestType != null && requestMap != null && requestMap.get(requestType) != null) {
                        // requestId is compared with the unboxed map value, so equal numbers match
                        // even outside the small Integer cache.
                        if (requestId == requestMap.get(requestType)) {
                            requestMap.remove(requestType);
                            // Breaking right after the removal stops the scan before the key
                            // iterator can see the change and throw.
                            break;
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                // A concurrent change or a missing value is logged, and the map is left as it was
                // at that point.
                LogUtil.e("ConcurrentModificationException when remove " + requestId);
            }catch (NullPointerException e) {
                LogUtil.e("NullPointerException on remove");
            }
        }

    }

    /**
     * Drops the entry for the type without cancelling anything, unlike cancelRequestType.
     */
    public void removeRequestType(int requestType) {
        if (requestMap != null) {
			if(requestMap.isEmpty()){
				return;
			}
            if (requestMap.containsKey(requestType)) {
                requestMap.remove(requestType);
            }
        }
    }


    /**
     * 取消并删除该请求类型
     */
    public void cancelRequestType(int requestType) {
        try {
            if (requestMap != null && requestMap.containsKey(requestType)) {
                if (requestMap.get(requestType) == null) {
                    // requestId为null
                    requestMap.remove(requestType);
                } else {// requestId不为null
                    // cancelRequest already removes the first type holding this id. The explicit
                    // remove below still clears this type when a different type held the same id
                    // and matched first.
                    cancelRequest(requestMap.get(requestType));
                    requestMap.remove(requestType);
                }
            }
        } catch (NullPointerException e) {
            // If the lookup fails with a NullPointerException, the type is still removed so it
            // does not linger.
            requestMap.remove(requestType);
        }
    }

    /**
     * 判断请求类型是否存在
     */
    public boolean hasRequestType(int RequestType) {
        if (requestMap != null && requestMap.containsKey(RequestType)) {
            return true;
        }
        return false;
    }

    /**
     * 判断请求ID是否存在
     */
    public boolean hasRequest(int requestId) {
        // Does a linear scan over all types and returns true as soon as any type holds requestId.
        if (requestMap != null) {
			if(requestMap.isEmpty()){
				return false;
			}

            Iterator iterator = requestMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer requestType = (Integer) iterator.next();
                if (requestId == requestMap.get(requestType)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns 0 when no type holds the id or the table is empty, so a caller can't tell "not
     * found" from a type numbered 0.
     */
    public int getRequestType(int requestId) {
        if (requestMap != null) {
			if(requestMap.isEmpty()){
				return 0;
			}
            Iterator iterator = requestMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer requestType = (Integer) iterator.next();
                if (requestId == requestMap.get(requestType)) {
                    return requestType;
                }
            }
        }
        return 0;
    }

    public void cancelPendingType(int requestType) {
        // Does nothing when the type is absent; otherwise it cancels the type's id and removes the
        // type.
        if (hasRequestType(requestType)) {
            cancelRequestType(requestType);
        }
    }

    public boolean hasNavRequest() {
        // True while any of types 18, 27 or 28 has an entry, whatever its id.
        return hasRequestType(18) || hasRequestType(27) || hasRequestType(28);
    }


    public void markNavRequests() {
        // Records markers -8, -9 and -7 under types 30, 29 and 31. cancelRequest passes none of
        // these to the engine, so cancelling them only removes them.
        requestMap.put(30, -8);
        requestMap.put(29, -9);
        requestMap.put(31, -7);
    }

    public void clearNavRequests() {
        // Removes the three types that markNavRequests adds; removing a key that is absent has no
        // effect.
        requestMap.remove(30);
        requestMap.remove(31);
        requestMap.remove(29);
    }

    private void cancelRouteRequest() {
        // The navigation calculations, requestCarRoute and requestJsonSearch all share type 18, so
        // starting any one of them cancels the pending entry left by another.
        cancelPendingType(18);
    }

}
