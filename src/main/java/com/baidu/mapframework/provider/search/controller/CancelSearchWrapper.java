package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.search.SearcherFactory;

/**
 * 取消一次检索请求
 */
public class CancelSearchWrapper extends SearchWrapper {

    private final int requestId;

    public CancelSearchWrapper(int requestId) {
        this.requestId = requestId;
    }

    @Override
    int doSearch() {
        SearcherFactory.getSearcher().cancelRequest(requestId);
        return requestId;
    }
}
