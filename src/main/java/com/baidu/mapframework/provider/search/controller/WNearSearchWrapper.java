/*
 * Builds a search for places near a route, from start and end nodes, optional via nodes and a
 * search word. The constructor stores these and calls createSearchParams. That method converts the
 * nodes with RouteSearchUtils and puts them into WNearSearchParams. doSearch sends the stored
 * params and returns the request id.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.poi.WNearSearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;

public class WNearSearchWrapper extends SearchWrapper {

    private ArrayList<RouteSearchNode> viaNode;
    private PlanNodeInfo startInfo;
    private PlanNodeInfo endInfo;
    private String word;


    public WNearSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, ArrayList<RouteSearchNode> viaNode, String word) {
        this.startInfo = startInfo;
        this.endInfo = endInfo;
        this.viaNode = viaNode;
        this.word = word;
        createSearchParams();
    }

    @Override
    int doSearch() {
        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }


    @Override
    public void createSearchParams() {
        RouteNodeInfo startNode = RouteSearchUtils.createRouteNodeInfo(startInfo);
        RouteNodeInfo endNode = RouteSearchUtils.createRouteNodeInfo(endInfo);
        // For a node whose type is 2 with a non-empty extra, the extra is appended to the keyword
        // after a space. For example, keyword "Station" with extra "Exit B" becomes "Station Exit
        // B". The null check guards only the field access here; startNode is whatever
        // createRouteNodeInfo returned.
        if (startInfo != null && !TextUtils.isEmpty(startInfo.extra) && startInfo.type == 2) {
            startNode.setKeyword(startNode.getKeyword() + " " + startInfo.extra);
        }
        if (endInfo != null && !TextUtils.isEmpty(endInfo.extra) && endInfo.type == 2) {
            endNode.setKeyword(endNode.getKeyword() + " " + endInfo.extra);
        }
        // This local list shadows the field of the same name; it holds the converted nodes.
        ArrayList<RouteNodeInfo> viaNode = RouteSearchUtils.createListRouteNodeInfo(this.viaNode);
        WNearSearchParams params=new WNearSearchParams(startNode,endNode,word);
        // Via nodes are set only when the conversion returns a list; otherwise the params keep
        // their own default.
        if (viaNode!=null){
            params.setViaNodes(viaNode);
        }
        searchParams=params;
    }
}
