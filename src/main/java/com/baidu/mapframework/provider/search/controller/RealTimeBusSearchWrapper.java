/*
 * Collects the inputs of a real-time bus query: a station uid, lists of station and line uids, and
 * a city id, plus optional extras. On construction it turns them into RealTimeBusSearchParams and
 * stores that in searchParams.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.params.routeplan.RealTimeBusSearchParams;

import java.util.List;
import java.util.Map;

public class RealTimeBusSearchWrapper extends SearchWrapper {

    private RealTimeBusParams keywordParams;
    private Map<String, Object> extParams;

    public RealTimeBusSearchWrapper(RealTimeBusParams keywordParams) {
        this(keywordParams, null);
    }

    public RealTimeBusSearchWrapper(RealTimeBusParams keywordParams, Map<String, Object> extParam) {
        this.keywordParams = keywordParams;
        this.extParams = extParam;
        createSearchParams();
    }

    @Override
    public void createSearchParams() {
        // keywordParams must not be null, since its four fields are read directly.
        RealTimeBusSearchParams realTimeBusSearchParams = new RealTimeBusSearchParams(keywordParams.stationUid, keywordParams.stationUids, keywordParams.lineUids, keywordParams.cityId);
        // Extras are attached only when the map holds at least one entry.
        if (!(extParams == null || extParams.isEmpty())) {
            realTimeBusSearchParams.setExtParams(extParams);

        }
        searchParams = realTimeBusSearchParams;
    }

    @Override
    int doSearch() {
        return 0;
    }

    /**
     * Plain holder of the query inputs; any field may be left null and is passed on as it is.
     */
    public static class RealTimeBusParams {
        public String stationUid;
        public List<String> stationUids;
        public List<String> lineUids;
        public String cityId;
    }
}
