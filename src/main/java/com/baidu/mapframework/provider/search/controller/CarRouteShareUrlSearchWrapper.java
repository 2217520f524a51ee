package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 驾车（及步行、骑行）路线分享短链
 *
 * @param resultType 路线结果类型，如 18 驾车、9 步行、25 骑行
 */
public class CarRouteShareUrlSearchWrapper extends SearchWrapper {

    public CarRouteShareUrlSearchWrapper(int cityId, Point startPt, String startKeyword, int startCityId,
                                         Point endPt, String endKeyword, int endCityId, int resultType) {
        searchParams = new RouteShareUrlParams("car", cityId, startPt, startKeyword, startCityId, endPt,
                endKeyword, endCityId, resultType, null);
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
