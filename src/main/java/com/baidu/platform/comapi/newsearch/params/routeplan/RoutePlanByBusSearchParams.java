package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/** Route plan request from a start to an end node, with the cities involved. */
public class RoutePlanByBusSearchParams extends AbstractRoutePlanSearchParams {
    protected final RouteNodeInfo startNode;
    protected final RouteNodeInfo endNode;
    protected String currentCityId;
    protected String startCityId;
    protected String endCityId;
    protected com.baidu.platform.comapi.basestruct.MapBound mapBound;
    protected int zoomLevel;
    private RoutePlanByBusStrategy busStrategy;
    private RoutePlanByCityCrossBusStrategy crossBusStrategy;
    private RoutePlanByCityCrossBusType crossBusType;
    private String date;
    private String startTimes;
    private int fy;
    private int rn;
    private String target;

    public RoutePlanByBusSearchParams(RouteNodeInfo startNode, RouteNodeInfo endNode) {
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

    /** Number of plans wanted. */
    public void setRn(int rn) {
        this.rn = rn;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /** The map area and level in view when the plan was asked for. */
    public void setMapBound(com.baidu.platform.comapi.basestruct.MapBound mapBound) {
        this.mapBound = mapBound;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setRoutePlanByBusStrategy(RoutePlanByBusStrategy strategy) {
        this.busStrategy = strategy;
    }

    public void setRoutePlanByCityCrossBusStrategy(RoutePlanByCityCrossBusStrategy strategy) {
        this.crossBusStrategy = strategy;
    }

    public void setRoutePlanByCityCrossBusType(RoutePlanByCityCrossBusType type) {
        this.crossBusType = type;
    }

    /** Travel date of an intercity plan. */
    public void setDate(String date) {
        this.date = date;
    }

    public void setStartTimes(String startTimes) {
        this.startTimes = startTimes;
    }

    /** Train-number filter of an intercity plan. */
    public void setFy(int fy) {
        this.fy = fy;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getRoutePlanByBusUrl());
        p.addQueryParam("qt", "bus");
        if (startNode != null) {
            p.addQueryParam("sn", startNode.toQuery());
        }
        if (endNode != null) {
            p.addQueryParam("en", endNode.toQuery());
        }
        p.addQueryParam("c", currentCityId);
        p.addQueryParam("sc", startCityId);
        p.addQueryParam("ec", endCityId);
        if (rn > 0) {
            p.addQueryParam("rn", rn);
        }
        p.addQueryParam("target", target);
        if (mapBound != null) {
            p.addQueryParam("b", mapBound.toQuery());
        }
        if (zoomLevel > 0) {
            p.addQueryParam("l", zoomLevel);
        }
        if (busStrategy != null) {
            p.addQueryParam("sy", busStrategy.getNativeValue());
        }
        if (crossBusStrategy != null) {
            p.addQueryParam("ic_sy", crossBusStrategy.getNativeValue());
        }
        if (crossBusType != null) {
            p.addQueryParam("ic_type", crossBusType.getNativeValue());
        }
        p.addQueryParam("date", date);
        p.addQueryParam("st", startTimes);
        if (fy != 0) {
            p.addQueryParam("fy", fy);
        }
        if (param != null) {
            for (java.util.Map.Entry<String, Object> e : param.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(14);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ROUTE_PLAN_BY_BUS;
    }
}
