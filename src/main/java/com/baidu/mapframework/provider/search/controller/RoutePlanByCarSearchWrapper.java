/*
 * Builds driving-route search parameters from a start node, an end node, optional via points, city
 * ids and map state, and stores them in the inherited searchParams so that doSearch can send them.
 * Both constructors end by calling createSearchParams, which converts the nodes, maps the integer
 * strategy to a RoutePlanByCarStrategy, and decides whether locally cached data may be used, based
 * on a "prefer" flag in the extra parameters and on the route type.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByCarStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByMCarSearchParams;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;
import java.util.Map;

public class RoutePlanByCarSearchWrapper extends SearchWrapper {

    private PlanNodeInfo startNode;
    private PlanNodeInfo endNode;
    /**
     * A null or empty list both lead to setViaNodes(null).
     */
    private ArrayList<RouteSearchNode> throughInfos;
    private String currentCityName;
    private String startCityName;
    private String endCityName;
    private MapBound mapBound;
    private int mapLevel;
    /**
     * Code for the driving strategy; routeType is sent as the traffic setting, and a value of 2
     * also turns off the cache.
     */
    private int strategy;
    private int routeType;

    private Map<String, Object> extParam = null;

    /**
     * Reads the current city, bound and zoom from the map view and passes null as the via list, so
     * searches built here have no via points.
     */
    public RoutePlanByCarSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, String startCityName, String endCityName, int strategy, int routeType, Map<String, Object> customData) {
        this(startNode, null, endNode,
                String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), startCityName, endCityName,
                MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(),
                strategy,
                routeType,
                customData);
    }

    public RoutePlanByCarSearchWrapper(PlanNodeInfo startNode, ArrayList<RouteSearchNode> throughNode, PlanNodeInfo endNode, String currentCityName, String startCityName, String endCityName,
                                       MapBound mapBound, int mapLevel, int strategy, int routeType, Map<String, Object> customData) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.currentCityName = currentCityName;
        this.startCityName = startCityName;
        this.endCityName = endCityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.strategy = strategy;
        this.routeType = routeType;
        this.extParam = customData;
        this.throughInfos = throughNode;
        createSearchParams();

    }

    @Override
    int doSearch() {
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }

    @Override
    public void createSearchParams() {
        RouteNodeInfo startNodeInfo = RouteSearchUtils.createRouteNodeInfo(startNode);
        RouteNodeInfo endNodeInfo = RouteSearchUtils.createRouteNodeInfo(endNode);
        ArrayList<RouteNodeInfo> throughNodes = null;
        // Via points are converted one by one and keep their order.
        if (throughInfos != null && throughInfos.size() > 0) {
            throughNodes = new ArrayList<>();
            for (RouteSearchNode throughNode : throughInfos) {
                RouteNodeInfo throughNodeInfo = RouteSearchUtils.createRouteNodeInfo(throughNode);
                throughNodes.add(throughNodeInfo);
            }
        }
        RoutePlanByMCarSearchParams params = new RoutePlanByMCarSearchParams(startNodeInfo, endNodeInfo);
        params.setRouteTraffic(routeType);
        params.setViaNodes(throughNodes);

        // Codes 0 to 3 select a strategy; any other code, such as 5, falls through to LESS_TIME.
        RoutePlanByCarStrategy routePlanByCarStrategy = RoutePlanByCarStrategy.LESS_TIME;
        switch (strategy) {
            case 0:
                routePlanByCarStrategy = RoutePlanByCarStrategy.LESS_TIME;
                break;
            case 1:
                routePlanByCarStrategy = RoutePlanByCarStrategy.LESS_WAY;
                break;
            case 2:
                routePlanByCarStrategy = RoutePlanByCarStrategy.LESS_HIGHWAY;
                break;
            case 3:
                routePlanByCarStrategy = RoutePlanByCarStrategy.LESS_BLOCK;
                break;
            default:
                break;
        }

        params.setRoutePlanByCarStrategy(routePlanByCarStrategy);
        // Optional values are set only when present; an empty name or a null bound is not passed
        // on.
        if (!TextUtils.isEmpty(currentCityName)) {
            params.setCurrentCityId(currentCityName);
        }
        if (!TextUtils.isEmpty(startCityName)) {
            params.setStartCityId(startCityName);
        }
        if (!TextUtils.isEmpty(endCityName)) {
            params.setEndCityId(endCityName);
        }
        if (mapBound != null) {
            params.setMapBound(mapBound);
        }
        params.setZoomLevel(mapLevel);
        // 设置其他参数
        params.setExtParams(extParam);

        // Cache rule: if "prefer" has bit 0x10 set, the cache is off. For example, prefer 0x11
        // gives 0x11 & 0x10 = 0x10, so false, while prefer 0x01 gives true. A missing key or a
        // null map turns the cache on.
        if (extParam != null) {
            if (extParam.containsKey("prefer")) {
                // The cast unboxes the stored Object, so the value must be an Integer; any other
                // type throws ClassCastException.
                int prefer = (int) extParam.get("prefer");
                // prefer 含 0x10 位时不启用本地数据，否则本地数据可用
                if ((prefer & 0x00010) != 0) {
                    params.setbCache(false);
                } else {
                    params.setbCache(true);
                }
            } else {
                params.setbCache(true);
            }
        } else {
            params.setbCache(true);
        }
        // Route type 2 overrides the prefer result and always turns off the cache.
        if (routeType == 2) {
            params.setbCache(false);
        }
        searchParams = params;

    }

}
