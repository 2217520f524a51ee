package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/** Route plan request from a start to an end node, with the cities involved. */
public class RoutePlanByFootSearchParams extends AbstractRoutePlanSearchParams {
    protected final RouteNodeInfo startNode;
    protected final RouteNodeInfo endNode;
    protected String currentCityId;
    protected String startCityId;
    protected String endCityId;
    protected com.baidu.platform.comapi.basestruct.MapBound mapBound;
    protected int zoomLevel;
    protected java.util.List<RouteNodeInfo> viaNodes = new java.util.ArrayList<RouteNodeInfo>();

    public RoutePlanByFootSearchParams(RouteNodeInfo startNode, RouteNodeInfo endNode) {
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

    /** The map area and level in view when the plan was asked for. */
    public void setMapBound(com.baidu.platform.comapi.basestruct.MapBound mapBound) {
        this.mapBound = mapBound;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setViaNodes(java.util.List<RouteNodeInfo> viaNodes) {
        this.viaNodes = viaNodes == null ? new java.util.ArrayList<RouteNodeInfo>() : viaNodes;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getRoutePlanByFootUrl());
        p.addQueryParam("qt", "walk");
        if (startNode != null) {
            p.addQueryParam("sn", startNode.toQuery());
        }
        if (endNode != null) {
            p.addQueryParam("en", endNode.toQuery());
        }
        p.addQueryParam("c", currentCityId);
        p.addQueryParam("sc", startCityId);
        p.addQueryParam("ec", endCityId);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        }
        if (zoomLevel > 0) {
            p.addQueryParam("l", zoomLevel);
        }
        if (!viaNodes.isEmpty()) {
            StringBuilder via = new StringBuilder("[");
            for (int i = 0; i < viaNodes.size(); i++) {
                via.append(i > 0 ? "," : "").append(viaNodes.get(i).toQuery());
            }
            p.addQueryParam("vn", via.append(']').toString());
        }
        if (param != null) {
            for (java.util.Map.Entry<String, Object> e : param.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(31);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ROUTE_PLAN_BY_FOOT;
    }
}
