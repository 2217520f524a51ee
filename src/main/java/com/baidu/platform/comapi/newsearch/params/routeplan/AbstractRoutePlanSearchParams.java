package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Map;

/** Base of route-plan requests: keeps the extra parameters the caller hands over. */
public abstract class AbstractRoutePlanSearchParams implements SearchParams {
    protected Map<String, Object> param;

    public void setExtParams(Map<String, Object> param) {
        this.param = param;
    }

    public Map<String, Object> getExtParams() {
        return param;
    }
}
