package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 路线分享短链请求（qt=share，结果类型 500）
 */
final class RouteShareUrlParams implements SearchParams {

    final String routeType;
    final int cityId;
    final Point startPt;
    final String startKeyword;
    final int startCityId;
    final Point endPt;
    final String endKeyword;
    final int endCityId;
    final int index;
    final String extra;

    RouteShareUrlParams(String routeType, int cityId, Point startPt, String startKeyword, int startCityId,
                        Point endPt, String endKeyword, int endCityId, int index, String extra) {
        this.routeType = routeType;
        this.cityId = cityId;
        this.startPt = startPt;
        this.startKeyword = startKeyword;
        this.startCityId = startCityId;
        this.endPt = endPt;
        this.endKeyword = endKeyword;
        this.endCityId = endCityId;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        boolean bus = "bus".equals(routeType);
        EngineParams p = new EngineParams(bus ? urlProvider.getBusRouteShareUrlSearchUrl()
                : urlProvider.getCarRouteShareUrlSearchUrl());
        p.addQueryParam("qt", "share");
        p.addQueryParam("type", routeType);
        p.addQueryParam("c", cityId);
        if (startPt != null) {
            p.addQueryParam("sn", startPt.toQuery());
        }
        p.addQueryParam("sname", startKeyword);
        p.addQueryParam("sc", startCityId);
        if (endPt != null) {
            p.addQueryParam("en", endPt.toQuery());
        }
        p.addQueryParam("ename", endKeyword);
        p.addQueryParam("ec", endCityId);
        p.addQueryParam("index", index);
        if (extra != null && extra.length() > 0) {
            p.addQueryParam("ext", extra);
        }
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(500);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return "bus".equals(routeType) ? SearchType.BUSROUTE_SHAREURL_SEARCH : SearchType.CARROUTE_SHAREURL_SEARCH;
    }
}
