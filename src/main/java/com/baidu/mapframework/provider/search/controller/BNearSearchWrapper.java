package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.List;

/**
 * 沿途检索：沿起点、途经点到终点的路线检索 POI（qt=bnear）
 */
public class BNearSearchWrapper extends SearchWrapper {

    public BNearSearchWrapper(final PlanNodeInfo start, final PlanNodeInfo end,
                              final List<? extends PlanNodeInfo> throughNodes, final String keyword) {
        searchParams = new SearchParams() {
            @Override
            public String formJsonData(UrlProvider urlProvider) {
                EngineParams p = new EngineParams(urlProvider.getBNearSearchUrl());
                p.addQueryParam("qt", "bnear");
                p.addQueryParam("wd", keyword);
                addNode(p, "sn", start);
                addNode(p, "en", end);
                if (throughNodes != null && !throughNodes.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (PlanNodeInfo node : throughNodes) {
                        if (node != null && node.pt != null) {
                            if (sb.length() > 0) {
                                sb.append(';');
                            }
                            sb.append(node.pt.toQuery());
                        }
                    }
                    p.addQueryParam("wp", sb.toString());
                }
                p.addQueryParam("rp_format", "pb");
                p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
                p.setResultType(11);
                return p.toString();
            }

            @Override
            public SearchType getSearchType() {
                return SearchType.B_NEAR_SEARCH;
            }
        };
    }

    private static void addNode(EngineParams p, String key, PlanNodeInfo node) {
        if (node == null) {
            return;
        }
        if (node.pt != null) {
            p.addQueryParam(key, node.pt.toQuery());
        }
        p.addQueryParam(key + "_name", node.keyword);
        p.addQueryParam(key + "_uid", node.uid);
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
