/*
 * Loads a route search result string into the shared route search state and shows it through one
 * static method.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.widget.MToast;

/**
 * POI详情页触发路线的控制器。
 *
 */
public class RouteSearchNavigator {

    private RouteSearchNavigator() {
    }

    /**
     * 路线搜索
     *
     * @param searchJson 路线搜索结果
     */
    public static void searchRoute(String searchJson, int resultType, Context mContext) {

        Bundle bundle = new Bundle();
        CommonSearchParam commonSearchParam = new CommonSearchParam();

        // handleSearchResult fills commonSearchParam from searchJson, and that param is stored in
        // RouteSearchController before showSearchResultOrRoute is called.
        com.baidu.baidumaps.route.result.RouteSearchManager.getInstance()
                .handleSearchResult(searchJson, resultType, true, commonSearchParam);

        RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);

        bundle.putInt("result_type", resultType);

        // When nothing can be shown, the controller is reset to start from my location and a
        // failure toast appears.
        if (!RouteSearchUtils2.showSearchResultOrRoute(mContext, true)) {
            RouteSearchController.getInstance().resetParamWithMyLocation();
            MToast.show(mContext, "搜索失败");
        }
    }
}
