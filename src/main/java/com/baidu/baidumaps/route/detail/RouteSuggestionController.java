/*
 * Keeps a RouteSearchParam and reads the start, first through and end node names from it through
 * RouteSearchUtils2. On submit it records suggestion history for each of those nodes that passes
 * its checks, then records route history. handleSearchResult fetches a result from SearchResolver
 * and passes it to the shared RouteSearchManager, returning whether the manager accepted it.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

public class RouteSuggestionController extends RouteDetailBaseController {

    public static final int TYPE_START = 0;
    public static final int TYPE_THROUGH = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_MY_LOCATION = 3;
    public static final int SEARCH_LIMIT = 15;
    private RouteSearchParam searchParam = null;
    private int searchMode = 1;

    private boolean hasPendingSearch = false;

    @Deprecated
    public RouteSuggestionController() {
        initSearchParam();
    }

    public String getStartNodeName() {
        return RouteSearchUtils2.getStartKeyword(searchParam);
    }

    public String getEndNodeName() {
        return RouteSearchUtils2.getEndKeyword(searchParam);
    }

    public String getThroughNodeName(int index) {
        return RouteSearchUtils2.getThroughKeyword(searchParam, index);
    }

    /**
     * True only for a non-null context and a name that isSameText judges equal to the localized
     * my-location string.
     */
    public boolean isMyLocation(Context context, String nodeName) {
        return context != null
                && RouteSearchUtils2.isSameText(
                context.getString(R.string.nav_text_mylocation), nodeName);
    }

    public boolean isMapPoint(Context context, String nodeName) {
        // Matches only one fixed label by exact comparison; the context argument is not consulted.
        return (TextUtils.equals(nodeName, "地图上的点")) ? true : false;
    }

    /**
     * Start, first through node and end are each handled on their own. A node is skipped when its
     * name is my location or the map-point label, or when it has no sugInfo. Otherwise it is saved
     * when its suggestion has neither a bid nor an fbid, or when it has a subtitle. For example, a
     * node with bid set and no subtitle is skipped, and the same node with a subtitle is saved. A
     * null context or param saves nothing.
     */
    public void saveSuggestionHistory(Context context) {
        if (context != null && searchParam != null) {
            if (!isMyLocation(context, getStartNodeName())
                    && !isMapPoint(context, getStartNodeName())
                    && searchParam.mStartNode != null) {

                SuggestionHistoryInfo sugInfo = searchParam.mStartNode.sugInfo;
                if (sugInfo != null) {
                    if ((TextUtils.isEmpty(sugInfo.getBid()) && TextUtils.isEmpty(sugInfo.getFbid()))
                            || (!TextUtils.isEmpty(sugInfo.getSubtitle()))) {
                        RouteSearchUtils2.saveSearchHistory(
                                searchParam.mStartNode.sugInfo,
                                RouteSearchUtils2.getStartUid(searchParam),
                                RouteSearchUtils2.getStartFloorId(searchParam),
                                RouteSearchUtils2.getStartBuildingId(searchParam));
                    }
                }
            }

            // Only the through node at index 0 is considered; any later through nodes are never
            // saved here.
            if (!isMyLocation(context, getThroughNodeName(0))
                    && !isMapPoint(context, getThroughNodeName(0))
                    && searchParam != null
                    && searchParam.mThroughNodes != null
                    && searchParam.mThroughNodes != null
                    && searchParam.mThroughNodes.size() > 0) {

                SuggestionHistoryInfo sugInfo = searchParam.mThroughNodes.get(0).sugInfo;

                if (sugInfo != null) {
                    if ((TextUtils.isEmpty(sugInfo.getBid()) && TextUtils.isEmpty(sugInfo.getFbid()))
                            || (!TextUtils.isEmpty(sugInfo.getSubtitle()))) {
                        RouteSearchUtils2.saveSearchHistory(
                                searchParam.mThroughNodes.get(0).sugInfo,
                                RouteSearchUtils2.getThroughUid(searchParam, 0),
                                RouteSearchUtils2.getThroughFloorId(searchParam, 0),
                                RouteSearchUtils2.getThroughBuildingId(searchParam, 0));
                    }
                }
            }

            if (!isMyLocation(context, getEndNodeName()) && !isMapPoint(context, getEndNodeName())
                    && searchParam.mEndNode != null) {

                SuggestionHistoryInfo sugInfo = searchParam.mEndNode.sugInfo;
                if (sugInfo != null) {
                    if ((TextUtils.isEmpty(sugInfo.getBid()) && TextUtils.isEmpty(sugInfo.getFbid()))
                            || (!TextUtils.isEmpty(sugInfo.getSubtitle()))) {
                        RouteSearchUtils2.saveSearchHistory(
                                searchParam.mEndNode.sugInfo,
                                RouteSearchUtils2.getEndUid(searchParam),
                                RouteSearchUtils2.getEndFloorId(searchParam),
                                RouteSearchUtils2.getEndBuildingId(searchParam));
                    }
                }
            }
        }
    }

    public boolean handleSearchResult(int searchType) {
        boolean ret = false;
        // The result at index 0 for this type is cast to String, so a non-String result throws
        // ClassCastException. A fresh CommonSearchParam is passed on every call.
        Object result = SearchResolver.getInstance().querySearchResult(searchType, 0);
        ret = RouteSearchManager.getInstance().handleSearchResult((String) result, searchType,
                true, new CommonSearchParam());
        return ret;
    }

    @Deprecated
    private void initSearchParam() {
        // Creates the param only when none exists, so calling this again keeps the current nodes.
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }


    /**
     * Suggestion history is saved first, using the application context, then route history. The
     * returned Bundle is always empty.
     */
    public Bundle submitRouteSearch() {
        saveSuggestionHistory(AppContextHolder.getAppContext());
        //存储路线历史
        RouteHistoryHelper.saveRouteHistory(searchParam);
        Bundle bundle = new Bundle();
        return bundle;
    }
}
