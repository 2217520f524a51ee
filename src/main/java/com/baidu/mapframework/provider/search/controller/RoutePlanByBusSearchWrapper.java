/*
 * Builds the request parameters for a public-transit route search, covering both in-city bus plans
 * and cross-city trips by train, plane or coach. Every constructor copies its inputs into fields
 * and then calls createSearchParams, which turns them into a RoutePlanByBusSearchParams stored in
 * the inherited searchParams; doSearch later wraps that object in a SearchRequest. Integer codes
 * for the cross-city strategy and transport type are turned into enum values at the end of
 * createSearchParams. Constructors that do not receive a value leave its field at the Java default
 * (null or 0), and that default is what gets sent.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusSearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByCityCrossBusStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByCityCrossBusType;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.Map;

public class RoutePlanByBusSearchWrapper extends SearchWrapper {

    /**
     * createSearchParams may write a fallback city id into these node objects, so the caller's
     * PlanNodeInfo instances are changed as well.
     */
    private PlanNodeInfo startNode;
    private PlanNodeInfo endNode;
    private String cityName;
    /**
     * Fallback city ids, used only when a node's own cityID is empty or "0"; the constructors at
     * 93 and 87 never set them, so they stay null there and no fallback happens.
     */
    private String startCityId;
    private String endCityId;
    private MapBound mapBound;
    private int mapLevel;
    private RoutePlanByBusStrategy strategy;
    /**
     * Integer code that setCityCrossBusStrategy maps to a RoutePlanByCityCrossBusStrategy;
     * crossCityTrainNumStrategy is sent unchanged through setFy.
     */
    private int crossCityStrategy;
    private int crossCityTrainNumStrategy;

    /**
     * Only the value "bubble" has any effect; any other value, including null, is not sent.
     */
    private String target;
    /**
     * Integer code that setCityCrossBusType maps to TRAIN, PLANE, COACH or MIXED.
     */
    private int cityCrossBusType;

    private String searchDate;

    private String startTime;

    /** 外部传入参数 */
    private Map<String, Object> extParam = null;

    /**
     * Only stores the value, and the constructors have already built searchParams, so
     * createSearchParams must be called again before the new target reaches the request.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * This constructor and the BusSearchParam one are the only ones that set startTime; every
     * other constructor leaves it null.
     */
    public RoutePlanByBusSearchWrapper(final RouteSearchParam routeSearchParam) {
        this.startNode = routeSearchParam.mStartNode;
        this.endNode = routeSearchParam.mEndNode;
        this.startCityId = String.valueOf(routeSearchParam.mStartCityId);
        this.endCityId = String.valueOf(routeSearchParam.mEndCityId);
        this.cityName = routeSearchParam.mCurrentCityName;
        this.mapBound = routeSearchParam.mMapBound;
        this.mapLevel = routeSearchParam.mMapLevel;
        this.strategy = routeSearchParam.mBusStrategy;
        this.crossCityStrategy = routeSearchParam.mCrossCityBusStrategy;
        this.crossCityTrainNumStrategy = routeSearchParam.mCrossCityTrainNumStrategy ;
        this.cityCrossBusType = routeSearchParam.mCrossCityBusType;
        this.searchDate = routeSearchParam.mCrossCityBusDate;
        this.startTime = routeSearchParam.mCrossCityBusStartTime;
        this.extParam = routeSearchParam.sugLog;
        createSearchParams();

    }

    /**
     * City ids come from the start and end node objects, so both nodes must be non-null here; the
     * routeMode and routeType fields are reused as the train-number strategy and the cross-city
     * transport type.
     */
    public RoutePlanByBusSearchWrapper(final BusSearchParam routeSearchParam) {
        this.startNode = routeSearchParam.mStartNode;
        this.endNode = routeSearchParam.mEndNode;
        this.startCityId = String.valueOf(routeSearchParam.mStartNode.cityId);
        this.endCityId = String.valueOf(routeSearchParam.mEndNode.cityId);
        this.cityName = routeSearchParam.mCurrentCityName;
        this.mapBound = routeSearchParam.mMapBound;
        this.mapLevel = routeSearchParam.mMapLevel;

        this.strategy = routeSearchParam.busStrategy;
        this.crossCityStrategy = routeSearchParam.crossCityStrategy;
        this.crossCityTrainNumStrategy = routeSearchParam.routeMode;

        this.cityCrossBusType = routeSearchParam.routeType;
        this.searchDate = routeSearchParam.startName;  //日期
        this.startTime = routeSearchParam.tag;    //出发时间
        this.extParam = routeSearchParam.extras;
        createSearchParams();

    }

    /**
     * City, map bound and zoom level are read from the current map view, with the map-center city
     * turned into a string; the start/end city ids stay null and the train-number strategy stays
     * 0.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, RoutePlanByBusStrategy strategy,
                                       int crossCityStrategy, int cityCrossBusType, String crossCityBusDate, Map<String, Object> customData) {
        this(startNode, endNode, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), strategy, crossCityStrategy, cityCrossBusType, crossCityBusDate, customData);
    }

    /**
     * Leaves startCityId, endCityId, target and startTime null, and crossCityTrainNumStrategy at
     * 0.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, String cityName,
                                       MapBound mapBound, int mapLevel, RoutePlanByBusStrategy strategy, int crossCityStrategy, int cityCrossBusType
            , String crossCityBusDate, Map<String, Object> customData) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.cityName = cityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.strategy = strategy;
        this.crossCityStrategy = crossCityStrategy;
        this.cityCrossBusType = cityCrossBusType;
        this.searchDate = crossCityBusDate;
        this.extParam = customData;
        createSearchParams();
    }

    /**
     * The only constructors that take an explicit train-number strategy are this one and the next
     * one.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, String cityName, String startCityID, String endCityID,
                                       MapBound mapBound, int mapLevel, RoutePlanByBusStrategy strategy, int crossCityStrategy, int crossCityTrainNumStrategy, int cityCrossBusType
            , String crossCityBusDate, Map<String, Object> customData ) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.startCityId = startCityID;
        this.endCityId = endCityID;
        this.cityName = cityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.strategy = strategy;
        this.crossCityStrategy = crossCityStrategy;
        this.crossCityTrainNumStrategy = crossCityTrainNumStrategy;
        this.cityCrossBusType = cityCrossBusType;
        this.searchDate = crossCityBusDate;
        this.extParam = customData;
        createSearchParams();
    }

    /**
     * currentPage becomes target, so passing "bubble" produces a request with rn set to 1.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, String cityName, String startCityID, String endCityID,
                                       MapBound mapBound, int mapLevel, RoutePlanByBusStrategy strategy, int crossCityStrategy, int crossCityTrainNumStrategy, int cityCrossBusType
            , String crossCityBusDate, String currentPage, Map<String, Object> customData ) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.startCityId = startCityID;
        this.endCityId = endCityID;
        this.cityName = cityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.strategy = strategy;
        this.target = currentPage;
        this.crossCityStrategy = crossCityStrategy;
        this.crossCityTrainNumStrategy = crossCityTrainNumStrategy;
        this.cityCrossBusType = cityCrossBusType;
        this.searchDate = crossCityBusDate;
        this.extParam = customData;
        createSearchParams();
    }

    /**
     * Same as the constructor at 109 but without a train-number strategy, so setFy receives 0.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode, String cityName, String startCityID, String endCityID,
                                       MapBound mapBound, int mapLevel, RoutePlanByBusStrategy strategy, int crossCityStrategy, int cityCrossBusType
            , String crossCityBusDate, Map<String, Object> customData ) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.startCityId = startCityID;
        this.endCityId = endCityID;
        this.cityName = cityName;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.strategy = strategy;
        this.crossCityStrategy = crossCityStrategy;
        this.cityCrossBusType = cityCrossBusType;
        this.searchDate = crossCityBusDate;
        this.extParam = customData;
        createSearchParams();
    }

    /**
     * Sends whatever createSearchParams last stored in searchParams and returns the result of
     * sendRequest unchanged.
     */
    @Override
    int doSearch() {
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }

    /**
     * Example: a code of 1 gives PLANE; 3, and any code outside 0 to 3 such as 7 or -1, gives
     * MIXED.
     */
    private void setCityCrossBusType(RoutePlanByBusSearchParams param) {
        RoutePlanByCityCrossBusType crossBusType = RoutePlanByCityCrossBusType.MIXED;
        switch (cityCrossBusType) {
            case 0:
                crossBusType = RoutePlanByCityCrossBusType.TRAIN;
                break;
            case 1:
                crossBusType = RoutePlanByCityCrossBusType.PLANE;
                break;
            case 2:
                crossBusType = RoutePlanByCityCrossBusType.COACH;
                break;
            case 3:
                crossBusType = RoutePlanByCityCrossBusType.MIXED;
                break;
            default:
                crossBusType = RoutePlanByCityCrossBusType.MIXED;
                break;

        }
        param.setRoutePlanByCityCrossBusType(crossBusType);

    }

    /**
     * Codes 0 to 10 each select one strategy; for example, 4 gives ROUTE_TIME_LONG_TO_SHORT. Any
     * other code keeps the initial RECOMMEND because the switch has no default branch.
     */
    private void setCityCrossBusStrategy(RoutePlanByBusSearchParams param) {
        RoutePlanByCityCrossBusStrategy crossBusStrategy = RoutePlanByCityCrossBusStrategy.RECOMMEND;
        switch (crossCityStrategy) {
            case 0:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.ROUTE_TIME_FIRST;
                break;
            case 1:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.START_TIME_FIRST;
                break;
            case 2:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.ARRIVE_TIME_FIRST;
                break;
            case 3:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.ROUTE_TIME_SHORT_TO_LONG;
                break;
            case 4:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.ROUTE_TIME_LONG_TO_SHORT;
                break;
            case 5:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.START_TIME_EARLY_TO_LATE;
                break;
            case 6:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.START_TIME_LATE_TO_EARLY;
                break;
            case 7:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.PRICE_LOW_TO_HIGH;
                break;
            case 8:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.PRICE_HIGH_TO_LOW;
                break;
            case 9:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.NEAREST_MY_LOCATION;
                break;
            case 10:
                crossBusStrategy = RoutePlanByCityCrossBusStrategy.RECOMMEND;
                break;
        }
        param.setRoutePlanByCityCrossBusStrategy(crossBusStrategy);

    }

    @Override
    public void createSearchParams() {

        // A node cityID that is empty or "0" counts as missing. For example, a cityID of "0" with
        // a startCityId of "5" becomes "5"; if startCityId is null or empty, the node keeps "0".
        if (TextUtils.isEmpty(startNode.cityID) || "0".equals(startNode.cityID)) {
            if (!TextUtils.isEmpty(startCityId)) {
                startNode.cityID = startCityId;
            }
        }
        if (TextUtils.isEmpty(endNode.cityID) || "0".equals(endNode.cityID)) {
            if (!TextUtils.isEmpty(endCityId)) {
                endNode.cityID = endCityId;
            }
        }
        // Conversion must come after the city fill-in above, because createRouteNodeInfo copies
        // cityID into the RouteNodeInfo at this point.
        RouteNodeInfo startNodeInfo = RouteSearchUtils.createRouteNodeInfo(startNode);
        RouteNodeInfo endNodeInfo = RouteSearchUtils.createRouteNodeInfo(endNode);
        // For keyword nodes (type 2) that have extra text, that text is passed separately as sug
        // and the keyword stays the same; the foot wrapper instead appends the extra text to the
        // keyword.
        if (startNode != null && !TextUtils.isEmpty(startNode.extra) && startNode.type == 2) {
            startNodeInfo.setKeyword(startNodeInfo.getKeyword());
            startNodeInfo.setSug(startNode.extra);
        }
        if (endNode != null && !TextUtils.isEmpty(endNode.extra) && endNode.type == 2) {
            endNodeInfo.setKeyword(endNodeInfo.getKeyword());
            endNodeInfo.setSug(endNode.extra);
        }
        RoutePlanByBusSearchParams params = new RoutePlanByBusSearchParams(startNodeInfo, endNodeInfo);
        // 气泡信息请求,rn=1
        if (target != null && target.equals("bubble")) {
            params.setTarget(target);
            params.setRn(1);
        }
        // cityName is what gets sent as the current city id, for example the map-center city id
        // string from the constructor at 87.
        params.setCurrentCityId(cityName);
        params.setMapBound(mapBound);
        params.setZoomLevel(mapLevel);
        // 设置其他参数
        params.setExtParams(extParam);
        // Unlike the cross-city strategy, the in-city bus strategy is already an enum value and is
        // passed through without mapping.
        params.setRoutePlanByBusStrategy(strategy);
        // 设置城际交通公共搜索信息
        params.setFy(crossCityTrainNumStrategy);
        params.setDate(searchDate);
        params.setStartTimes(startTime);
        // Both mappers read the integer fields directly and overwrite the defaults that the params
        // object carries.
        setCityCrossBusStrategy(params);
        setCityCrossBusType(params);
        // Replaces the previous params object, so calling this method again rebuilds the request
        // from the current field values.
        searchParams = params;
    }

}
