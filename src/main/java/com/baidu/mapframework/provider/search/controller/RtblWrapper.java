/*
 * Wraps a caller-supplied RtblSearchParams so it can be held as the inherited searchParams.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.params.routeplan.RtblSearchParams;

public class RtblWrapper extends SearchWrapper {
    private RtblSearchParams rtblParams;

    public RtblWrapper(RtblSearchParams  params) {
        this.rtblParams = params;
        // The given object is stored as is, not copied, so later changes by the caller show
        // through searchParams.
        createSearchParams();
    }

    @Override
    public void createSearchParams() {
        searchParams = rtblParams;
    }

    @Override
    int doSearch() {
        return 0;
    }
}
