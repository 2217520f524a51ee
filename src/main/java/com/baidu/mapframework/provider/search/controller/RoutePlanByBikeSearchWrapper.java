/*
 * Builds a cycling route request from start and end nodes, optional via nodes, city names, a map
 * bound, a zoom level and extras. The short constructor takes the current city, bound and level
 * from the map. Both constructors end by calling createSearchParams, which converts the nodes into
 * RouteNodeInfo and stores RoutePlanByBikeSearchParams in searchParams. doSearch wraps that stored
 * object in a SearchRequest and returns sendRequest's result, so the field values are fixed at
 * construction.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeType;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBikeSearchParams;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;
import java.util.Map;

public class RoutePlanByBikeSearchWrapper extends SearchWrapper {

    private PlanNodeInfo startInfo;
    private PlanNodeInfo endInfo;
    private ArrayList<CommonSearchNode> viaNodes;
    private String currentCityName;
    //起点城市搜索名
    private String startCityName;
    //终点城市搜索名
    private String endCityName;
    private MapBound mapBound;
    private int mapLevel;
    private Map<String, Object> extParams;


    public RoutePlanByBikeSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo,
                                        ArrayList<CommonSearchNode> viaNode, String startCityName, String endCityName, Map<String, Object> extParam) {
        // The map's center city becomes currentCityName, and its level is cast to int.
        this(startInfo, endInfo, viaNode, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()),
                startCityName, endCityName, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), extParam);
    }

    public RoutePlanByBikeSearchWrapper(PlanNodeInfo startInfo,
         PlanNodeInfo endInfo, ArrayList<CommonSearchNode> viaNode,
                                        String currentCityName, String startCityName, String endCityName, MapBound mapBound,
                                        int mapLevel, Map<String, Object> extParam) {
        this.startInfo = startInfo;
        this.endInfo = endInfo;
        this.viaNodes = viaNode;
        this.currentCityName = currentCityName;
        this.startCityName = startCityName;
        this.endCityName = endCityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.extParams = extParam;
        createSearchParams();
    }


    @Override
    int doSearch() {
        SearchRequest mSearchRequest = new SearchRequest(searchParams);
        return sendRequest(mSearchRequest);
    }

    /**
     * Copies location, keyword, uid, city, floor and building from the node; info must not be
     * null, since its fields are read at once.
     */
    private RouteNodeInfo toRouteNodeInfo(PlanNodeInfo info) {
        RouteNodeInfo routeInfo = new RouteNodeInfo();
        routeInfo.setLocation(info.pt);
        routeInfo.setKeyword(info.keyword);
        routeInfo.setUid(info.uid);
        routeInfo.setCity(info.cityID);
        routeInfo.setFloorID(info.floorId);
        routeInfo.setBuildingID(info.buildingId);
        // KEYWORD is the default, so a type code outside 0 to 3 is sent as a keyword node.
        RouteNodeType type = RouteNodeType.KEYWORD;
        // PlanNodeInfo type codes: 0 uid, 1 point, 2 keyword, 3 precise point
        switch (info.type) {
            case 2:
                type = RouteNodeType.KEYWORD;
                break;
            case 1:
                type = RouteNodeType.LOCATION;
                break;
            case 0:
                type = RouteNodeType.UID;
                break;
            case 3:
                type = RouteNodeType.LOCATION;
                break;
            default:
                break;
        }
        routeInfo.setType(type);
        return routeInfo;
    }


    @Override
    public void createSearchParams() {
        // This conversion reads fields of startInfo and endInfo, so both must be non-null when
        // createSearchParams runs.
        RouteNodeInfo start = toRouteNodeInfo(startInfo);
        RouteNodeInfo end = toRouteNodeInfo(endInfo);
        ArrayList<RouteNodeInfo> via = RouteSearchUtils.createNewListRouteNodeInfo(viaNodes);
        // For keyword nodes only, extra text is appended after a space: keyword Station with extra
        // Exit A becomes Station Exit A.
        if (startInfo != null && !TextUtils.isEmpty(startInfo.extra) && startInfo.type == 2) {
            start.setKeyword(start.getKeyword() + " " + startInfo.extra);
        }
        if (endInfo != null && !TextUtils.isEmpty(endInfo.extra) && endInfo.type == 2) {
            end.setKeyword(end.getKeyword() + " " + endInfo.extra);
        }
        RoutePlanByBikeSearchParams params = new RoutePlanByBikeSearchParams(start, end);
        // The current city is the one passed to the constructor.
        params.setCurrentCityId(currentCityName);
        // Start and end city ids are set only when non-empty; otherwise they are not set at all.
        if (!TextUtils.isEmpty(startCityName)) {
            params.setStartCityId(startCityName);
        }
        if (!TextUtils.isEmpty(endCityName)) {
            params.setEndCityId(endCityName);
        }
        // Bound and via list are set only when non-null, while the zoom level and extras are
        // always set, the extras possibly null.
        if (mapBound != null) {
            params.setMapBound(mapBound);
        }
        if (via != null) {
            params.setViaNodes(via);
        }
        params.setZoomLevel(mapLevel);
        params.setExtParams(extParams);
        this.searchParams = params;
    }

}
