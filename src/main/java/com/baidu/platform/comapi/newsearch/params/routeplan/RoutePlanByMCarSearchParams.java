package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/** Route plan request from a start to an end node, with the cities involved. */
public class RoutePlanByMCarSearchParams extends AbstractRoutePlanSearchParams {
    protected final RouteNodeInfo startNode;
    protected final RouteNodeInfo endNode;
    protected String currentCityId;
    protected String startCityId;
    protected String endCityId;
    protected com.baidu.platform.comapi.basestruct.MapBound mapBound;
    protected int zoomLevel;
    private RoutePlanByCarStrategy strategy;
    private boolean bCache = true;
    private int routeTraffic;
    protected java.util.List<RouteNodeInfo> viaNodes = new java.util.ArrayList<RouteNodeInfo>();

    public RoutePlanByMCarSearchParams(RouteNodeInfo startNode, RouteNodeInfo endNode) {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public void setCurrentCityId(String cityId) {
        this.currentCityId = cityId;
    }

    public void setStartCityId(String cityId) {
        this.startCityId = cityId;
    }

    public void setEndCityId(String cityId) {
        this.endCityId = cityId;
    }

    /** Whether (1) the plans come with traffic. */
    public void setRouteTraffic(int routeTraffic) {
        this.routeTraffic = routeTraffic;
    }

    /** The map area and level in view when the plan was asked for. */
    public void setMapBound(com.baidu.platform.comapi.basestruct.MapBound mapBound) {
        this.mapBound = mapBound;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setRoutePlanByCarStrategy(RoutePlanByCarStrategy strategy) {
        this.strategy = strategy;
    }

    public void setViaNodes(java.util.List<RouteNodeInfo> viaNodes) {
        this.viaNodes = viaNodes == null ? new java.util.ArrayList<RouteNodeInfo>() : viaNodes;
    }

    /** Whether the engine may answer from its cache. */
    public void setbCache(boolean bCache) {
        this.bCache = bCache;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getRoutePlanByMCarUrl());
        p.addQueryParam("qt", "mcar");
        if (startNode != null) {
            p.addQueryParam("sn", startNode.toQuery());
        }
        if (endNode != null) {
            p.addQueryParam("en", endNode.toQuery());
        }
        p.addQueryParam("c", currentCityId);
        p.addQueryParam("sc", startCityId);
        p.addQueryParam("ec", endCityId);
        p.addQueryParam("route_traffic", routeTraffic);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        }
        if (zoomLevel > 0) {
            p.addQueryParam("l", zoomLevel);
        }
        if (strategy != null) {
            p.addQueryParam("sy", strategy.getNativeValue());
        }
        if (!viaNodes.isEmpty()) {
            StringBuilder via = new StringBuilder("[");
            for (int i = 0; i < viaNodes.size(); i++) {
                via.append(i > 0 ? "," : "").append(viaNodes.get(i).toQuery());
            }
            p.addQueryParam("vn", via.append(']').toString());
        }
        p.setCached(bCache);
        if (param != null) {
            for (java.util.Map.Entry<String, Object> e : param.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(801);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ROUTE_PLAN_BY_MCAR;
    }
}
