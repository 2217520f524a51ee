/*
 * Converts between route-search parameters and the route history stored in the search-history
 * instance of FavoriteHistory. The two saveRouteHistory overloads copy the start node, the end
 * node and at most one through node into a RouteHistoryInfo. They store it under the key that its
 * generateKey returns. getRouteHistorySuggestions reads stored records back as RouteHistory rows
 * for a list, carrying each record's key in the row. buildSearchParamFromHistory uses that key to
 * fetch the full record again and rebuild a CommonSearchParam. The key a row carries must
 * therefore be the one the record was saved under.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.adapter.RouteHistoryAdapter.RouteHistory;
import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;

import java.util.ArrayList;

public class RouteHistoryHelper {
    /**
     * 保存路线规划的历史记录
     */
    public static void saveRouteHistory(RouteSearchParam mRouteSearchParam) {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo historyinfo = new RouteHistoryInfo();
        if (mRouteSearchParam != null) {
            // Both keywords must be non-empty, or nothing is saved. For example, an end keyword of
            // "" returns here before any field is copied. mStartNode and mEndNode are
            // dereferenced, so they must not be null.
            boolean isSwitch = TextUtils.isEmpty(mRouteSearchParam.mEndNode.keyword)
                    || TextUtils.isEmpty(mRouteSearchParam.mStartNode.keyword);
            if (isSwitch) {
                return;
            }
            historyinfo.curCityId = mRouteSearchParam.mCurrentCityId;
            historyinfo.pathType = 0;
            FavNode startFavNode = new FavNode();
            startFavNode.name = mRouteSearchParam.mStartNode.keyword;
            startFavNode.pt = mRouteSearchParam.mStartNode.pt;
            // The city id comes from the parameter's mStartCityId rather than from the node. The
            // CommonSearchParam overload reads cityId from each node instead.
            startFavNode.cityId = mRouteSearchParam.mStartCityId;
            startFavNode.uId = mRouteSearchParam.mStartNode.uid;
            startFavNode.type = mRouteSearchParam.mStartNode.type;
            startFavNode.floor = mRouteSearchParam.mStartNode.floorId;
            startFavNode.buildingId = mRouteSearchParam.mStartNode.buildingId;
            FavNode endFavNode = new FavNode();
            endFavNode.name = mRouteSearchParam.mEndNode.keyword;
            endFavNode.pt = mRouteSearchParam.mEndNode.pt;
            endFavNode.cityId = mRouteSearchParam.mEndCityId;
            endFavNode.uId = mRouteSearchParam.mEndNode.uid;
            endFavNode.type = mRouteSearchParam.mEndNode.type;
            endFavNode.floor = mRouteSearchParam.mEndNode.floorId;
            endFavNode.buildingId = mRouteSearchParam.mEndNode.buildingId;
            // Only the first through node is kept. With three via points, only index 0 is saved
            // and the rest are dropped. mThroughNodes must not be null.
            if (mRouteSearchParam.mThroughNodes.size() > 0) {
                RouteSearchNode throuNode = mRouteSearchParam.mThroughNodes.get(0);
                FavNode throughFavNode = new FavNode();
                throughFavNode.name = throuNode.keyword;
                throughFavNode.pt = throuNode.pt;
                throughFavNode.cityId = mRouteSearchParam.mThroughCityId;
                throughFavNode.uId = throuNode.uid;
                throughFavNode.type = throuNode.type;
                throughFavNode.floor = throuNode.floorId;
                throughFavNode.buildingId = throuNode.buildingId;
                historyinfo.throughNode = throughFavNode;
            }
            historyinfo.startNode = startFavNode;
            historyinfo.endNode = endFavNode;
            // The time is stored as milliseconds since the epoch, written as a decimal string.
            historyinfo.addTimesec = String.valueOf(System.currentTimeMillis());
        }
        // The key is generated only after every field above has been filled in. The value 4 is
        // passed on to addSearchHisInfo unchanged.
        history.addSearchHisInfo(historyinfo.generateKey(), historyinfo, 4);
    }

    /**
     * Follows the same steps as the RouteSearchParam overload. The difference is that each node's
     * city id is read from that node's own cityId field, including the through node's.
     */
    public static void saveRouteHistory(CommonSearchParam mRouteSearchParam) {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo historyinfo = new RouteHistoryInfo();
        if (mRouteSearchParam != null) {
            boolean isSwitch = TextUtils.isEmpty(mRouteSearchParam.mEndNode.keyword)
                    ||TextUtils.isEmpty(mRouteSearchParam.mStartNode.keyword);
            if (isSwitch) {
                return;
            }
            historyinfo.curCityId = mRouteSearchParam.mCurrentCityId;
            historyinfo.pathType = 0;
            FavNode startFavNode = new FavNode();
            startFavNode.name = mRouteSearchParam.mStartNode.keyword;
            startFavNode.pt = mRouteSearchParam.mStartNode.pt;
            startFavNode.cityId = mRouteSearchParam.mStartNode.cityId;
            startFavNode.uId = mRouteSearchParam.mStartNode.uid;
            startFavNode.type = mRouteSearchParam.mStartNode.type;
            startFavNode.floor = mRouteSearchParam.mStartNode.floorId;
            startFavNode.buildingId = mRouteSearchParam.mStartNode.buildingId;
            FavNode endFavNode = new FavNode();
            endFavNode.name = mRouteSearchParam.mEndNode.keyword;
            endFavNode.pt = mRouteSearchParam.mEndNode.pt;
            endFavNode.cityId = mRouteSearchParam.mEndNode.cityId;
            endFavNode.uId = mRouteSearchParam.mEndNode.uid;
            endFavNode.type = mRouteSearchParam.mEndNode.type;
            endFavNode.floor = mRouteSearchParam.mEndNode.floorId;
            endFavNode.buildingId = mRouteSearchParam.mEndNode.buildingId;
            if (mRouteSearchParam.mThroughNodes.size() > 0) {
                CommonSearchNode throuNode = mRouteSearchParam.mThroughNodes.get(0);
                FavNode throughFavNode = new FavNode();
                throughFavNode.name = throuNode.keyword;
                throughFavNode.pt = throuNode.pt;
                throughFavNode.cityId = throuNode.cityId;
                throughFavNode.uId = throuNode.uid;
                throughFavNode.type = throuNode.type;
                throughFavNode.floor = throuNode.floorId;
                throughFavNode.buildingId = throuNode.buildingId;
                historyinfo.throughNode = throughFavNode;
            }
            historyinfo.startNode = startFavNode;
            historyinfo.endNode = endFavNode;
            historyinfo.addTimesec = String.valueOf(System.currentTimeMillis());
        }
        history.addSearchHisInfo(historyinfo.generateKey(), historyinfo, 4);
    }

    /**
     * 获取路线规划的历史记录
     */
    public static ArrayList<RouteHistory> getRouteHistorySuggestions() {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        // The argument 15 is passed on to getRouteHisKey unchanged. A null or empty result gives
        // an empty list.
        ArrayList<RouteHistoryInfo> historys = history.getRouteHisKey("", 15);
        ArrayList<RouteHistory> suggestion = new ArrayList<>();
        if (historys != null && historys.size() > 0) {
            for (RouteHistoryInfo history1 : historys) {
                // Each listed entry is looked up again by its generated key, and the returned
                // record is what fills the row. Entries for which the lookup returns null are
                // skipped.
                RouteHistoryInfo historyInfo = history.getRouteHisInfo(history1.generateKey());
                // 过滤掉经过点的历史记录
                if (historyInfo != null && historyInfo.throughNode == null) {
                    // The RouteHistory constructor takes the end name before the start name. Any
                    // change to that argument order swaps how the two texts appear in the row.
                    suggestion.add(new RouteHistory(historyInfo.endNode.name, historyInfo.startNode.name,
                            R.drawable.icon_poi_history,
                            2,
                            historyInfo.generateKey(),
                            historyInfo.startNode.uId, historyInfo.startNode.pt,
                            historyInfo.endNode.uId, historyInfo.endNode.pt));
                }
            }
            // The EMPTY sentinel is appended only when at least one row was added. Three usable
            // records give four items, and none gives an empty list with no sentinel.
            if (suggestion.size() > 0) {
                suggestion.add(RouteHistory.EMPTY);
            }
        }
        return suggestion;
    }

    /**
     * 路线规划搜索参数,根据历史记录构建
     */
    public static CommonSearchParam buildSearchParamFromHistory(RouteHistory routeParam) {
        // The row's own start and end nodes come first. If no stored record matches the key, these
        // row-derived nodes are what the search uses.
        CommonSearchParam commonSearchParam = new CommonSearchParam();
        commonSearchParam.mStartNode = routeParam.toStartSearchNode();
        commonSearchParam.mEndNode = routeParam.toEndSearchNode();

        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        // searchKey must equal the generateKey value the record was saved under, as set by
        // getRouteHistorySuggestions.
        RouteHistoryInfo historyInfo = history.getRouteHisInfo(routeParam.searchKey);

        if (historyInfo != null && commonSearchParam != null) {
            // A matching stored record overwrites the row's node fields, including keyword and pt.
            // No through node is copied, which fits the suggestion list, where only records
            // without a through node become rows.
            commonSearchParam.mCurrentCityId = historyInfo.curCityId;
            FavNode startFavNode = historyInfo.startNode;
            commonSearchParam.mStartNode.keyword = startFavNode.name;
            commonSearchParam.mStartNode.pt = startFavNode.pt;
            commonSearchParam.mStartNode.cityId = startFavNode.cityId;
            commonSearchParam.mStartNode.uid = startFavNode.uId;
            commonSearchParam.mStartNode.type = startFavNode.type;
            commonSearchParam.mStartNode.floorId = startFavNode.floor;
            commonSearchParam.mStartNode.buildingId = startFavNode.buildingId;
            FavNode endFavNode = historyInfo.endNode;
            commonSearchParam.mEndNode.keyword = endFavNode.name;
            commonSearchParam.mEndNode.pt = endFavNode.pt;
            commonSearchParam.mEndNode.cityId = endFavNode.cityId;
            commonSearchParam.mEndNode.uid = endFavNode.uId;
            commonSearchParam.mEndNode.type = endFavNode.type;
            commonSearchParam.mEndNode.floorId = endFavNode.floor;
            commonSearchParam.mEndNode.buildingId = endFavNode.buildingId;
        }

        // applyMyLocation runs on both nodes whether or not a record was found. Because it runs
        // after the overwrite above, its changes take precedence over the stored values.
        SearchNodeUtils.applyMyLocation(commonSearchParam.mStartNode);
        SearchNodeUtils.applyMyLocation(commonSearchParam.mEndNode);
        return commonSearchParam;
    }
}
