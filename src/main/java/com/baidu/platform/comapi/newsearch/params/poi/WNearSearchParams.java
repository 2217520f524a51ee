package com.baidu.platform.comapi.newsearch.params.poi;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import java.util.ArrayList;
import java.util.List;

/** Search for a kind of place (word) along a route from start to end, through via points. */
public class WNearSearchParams implements SearchParams {
    private final RouteNodeInfo startNode;
    private final RouteNodeInfo endNode;
    private final String word;
    private List<RouteNodeInfo> viaNodes = new ArrayList<RouteNodeInfo>();

    public WNearSearchParams(RouteNodeInfo startNode, RouteNodeInfo endNode, String word) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.word = word;
    }

    public void setViaNodes(List<RouteNodeInfo> viaNodes) {
        this.viaNodes = viaNodes == null ? new ArrayList<RouteNodeInfo>() : viaNodes;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getWNearSearchUrl());
        p.addQueryParam("qt", "wnear");
        p.addQueryParam("wd", word);
        if (startNode != null) {
            p.addQueryParam("sn", startNode.toQuery());
        }
        if (endNode != null) {
            p.addQueryParam("en", endNode.toQuery());
        }
        StringBuilder via = new StringBuilder("[");
        for (int i = 0; i < viaNodes.size(); i++) {
            if (i > 0) {
                via.append(',');
            }
            via.append(viaNodes.get(i).toQuery());
        }
        p.addQueryParam("vn", via.append(']').toString());
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setResultType(11);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.ONE_SEARCH;
    }
}
