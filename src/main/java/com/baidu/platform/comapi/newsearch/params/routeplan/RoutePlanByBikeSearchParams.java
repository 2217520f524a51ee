package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/** Route plan request from a start to an end node, with the cities involved. */
public class RoutePlanByBikeSearchParams extends AbstractRoutePlanSearchParams {
    protected final RouteNodeInfo startNode;
    protected final RouteNodeInfo endNode;
    protected String currentCityId;
    protected String startCityId;
    protected String endCityId;

    public RoutePlanByBikeSearchParams(RouteNodeInfo startNode, RouteNodeInfo endNode) {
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

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getRoutePlanByBikeUrl());
        p.addQueryParam("qt", "bike");
        if (startNode != null) {
            p.addQueryParam("sn", startNode.toQuery());
        }
        if (endNode != null) {
            p.addQueryParam("en", endNode.toQuery());
        }
        p.addQueryParam("c", currentCityId);
        p.addQueryParam("sc", startCityId);
        p.addQueryParam("ec", endCityId);
        if (param != null) {
            for (java.util.Map.Entry<String, Object> e : param.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(926);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ROUTE_PLAN_BY_FOOT;
    }
}
