/*
 * Sends a route-traffic search built from a list of keyword maps and optional extra parameters.
 * Unlike most wrappers here, it builds its parameters inside doSearch rather than in the
 * constructor, so the inherited searchParams field stays null.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteTrafficSearchParams;

import java.util.List;
import java.util.Map;

public class RouteTrafficSearchWrapper extends SearchWrapper {
    private List<Map<String, Object>> keywordParams;
    private Map<String, Object> extParams;


    /**
     * Same as the two-argument form with no extra parameters.
     */
    public RouteTrafficSearchWrapper(List<Map<String, Object>> keywordParams) {
        this(keywordParams, null);
    }

    public RouteTrafficSearchWrapper(List<Map<String, Object>> keywordParams, Map<String, Object> param) {
        this.keywordParams = keywordParams;
        this.extParams = param;
    }

    @Override
    int doSearch() {
        RouteTrafficSearchParams trafficSearchParams = new RouteTrafficSearchParams(keywordParams);
        // Extra parameters are attached only when the map is non-null and has at least one entry,
        // so an empty map has the same effect as null.
        if (extParams != null && !extParams.isEmpty()) {
            trafficSearchParams.setExtParams(extParams);
        }
        SearchRequest request = new SearchRequest(trafficSearchParams);
        // Returns the request id given by sendRequest.
        return sendRequest(request);
    }

}
