/*
 * Holds the state of the bus route detail page in a lazily created singleton: the manager's search
 * parameters, flags read from the opening bundle, the scroll status and the view holder of the
 * shown plan. initFromBundle fills that state, checks whether the start lies within 200 units of
 * the current position by AppTools.getDistanceByMc and, if so, builds the follow list. reset
 * clears the flags and view state but keeps routeParam. Share-URL searches and favorite toggles
 * report back as RouteMessage posts on the default EventBus: share outcomes reuse the single
 * routeMsg made in getInstance, while each favorite toggle posts a fresh message from an
 * AsyncTask.
 */
package com.baidu.baidumaps.route.bus.helper;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.baidumaps.route.bus.adapter.BusDetailPagerAdapter;
import com.baidu.baidumaps.route.bus.manager.BusLegSummary;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteHelper;
import com.baidu.baidumaps.route.util.FavRouteManager;
import com.baidu.baidumaps.route.util.FollowListBuilder;
import com.baidu.baidumaps.route.util.RouteSearchUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusRouteController extends RouteDetailBaseController {
    /**
     * Created once by getInstance, which also creates routeMsg and sets the from parameter.
     */
    private static BusRouteController instance;
    /**
     * Set from BusRouteManager's searchParam in initFromBundle; if the manager later replaces that
     * field, this keeps the older object until initFromBundle runs again.
     */
    private BusSearchParam routeParam = null;
    private RouteMessage routeMsg = null;
    /**
     * Read by getScrollStateName and returned to MID by reset.
     */
    public PageScrollStatus scrollStatus = PageScrollStatus.MID;
    public BusDetailPagerAdapter.ViewHolder routePlan = null;
    private boolean openApiRoute = false;
    private boolean callTarget = false;
    private boolean startNear = false;
    private boolean fromFavorite = false;
    private boolean fromResultList = false;
    public String fromTag = "";

    public Bus getRoutePlan() {
        return BusRouteManager.getInstance().bus;
    }

    /**
     * Returns true only when the bundle is non-null, the manager has search parameters and its Bus
     * plan has at least one route. The favorite and result-list flags are only ever set to true
     * here, so they stay set until reset. The follow list is cleared before checkNearStart, so a
     * start far from the user leaves it empty.
     */
    public boolean initFromBundle(Bundle bundle) {
        boolean init = false;
        if (bundle != null) {
            routeParam = BusRouteManager.getInstance().searchParam;
            if (routeParam != null) {
                if (bundle.containsKey("is_from_favorite_page") && bundle.getBoolean("is_from_favorite_page")) {
                    fromFavorite = true;
                }

                if ("FROM_RESULT_LIST".equals(bundle.getString("from"))) {
                    fromResultList = true;
                }

                RouteSearchManager.getInstance().clearSearchFollowList();
                checkNearStart();
                if (isStartNear()) {
                    buildFollowList();
                }

                if (bundle.containsKey("open_api_route")) {
                    openApiRoute = bundle.getBoolean("open_api_route", false);
                    // Only bundles carrying open_api_route also set the selected route index,
                    // defaulting to 0, and the call-target flag.
                    BusRouteManager.getInstance().selectedIndex = bundle.getInt("bus_result_index", 0);
                    callTarget = bundle.getBoolean("call_target", false);
                }

                init = BusRouteManager.getInstance().bus != null
                        && BusRouteManager.getInstance().bus.getRoutesCount() != 0;
            }
        }
        return init;
    }

    /**
     * Combines the segment info list with the current follow list; a null pointer inside the
     * builder, a null result or an empty result all return null and leave the stored list as it
     * was, otherwise the result replaces the stored follow list.
     */
    public List<HashMap<String, Object>> buildFollowList() {
        List<HashMap<String, Object>> followList = null;

        try {
            followList = FollowListBuilder.build(
                    RouteSearchManager.getInstance().getSegmentInfoList(),
                    RouteSearchManager.getInstance().getSearchFollowList());
        } catch (NullPointerException e) {
            // no follow list can be built; null is returned below
        }

        if (followList == null || followList.isEmpty()) {
            return null;
        } else {
            RouteSearchManager.getInstance().setSearchFollowList(followList);
            return followList;
        }
    }

    /**
     * The start counts as near only when routeParam, its start node and its point all exist and
     * the distance to the current position, truncated to int, is at most 200: 150 or 200.9 is
     * near, 201 is not. The current position comes from RouteSearchManager, falling back to the
     * location manager's latest fix with coordinates cast to int.
     */
    public void checkNearStart() {
        boolean near = false;
        if (routeParam != null && routeParam.mStartNode != null) {
            Point start = routeParam.mStartNode.pt;
            Point currPos = RouteSearchManager.getInstance().getCurrPos();

            if (currPos == null) {
                currPos = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                                (int) LocationManager.getInstance().getCurLocation(null).latitude);
            }

            if (start == null) {
                near = false;
            } else if ((int) AppTools.getDistanceByMc(start, currPos) > 200) {
                near = false;
            } else {
                near = true;
            }
        } else {
            near = false;
        }

        startNear = near;
    }

    /**
     * Same steps as BusResultController.buildBundle but with routeParam, which is pushed back into
     * the manager first.
     */
    public Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        BusRouteManager.getInstance().setSearchParam(routeParam);
        if (getFromParam() != null) {
            bundle.putString("from", getFromParam());
        }
        bundle.putBoolean("searchinput_handleresult", true);
        return bundle;
    }

    /**
     * Logs BusRouteD_WN_Show at most once per call, when any segment of the chosen route has
     * step_foot_navi set to true; a missing list or an out-of-range index logs nothing.
     */
    public void logWalkNaviShow(int currentItemIndex) {
        ArrayList<ArrayList<HashMap<String, Object>>> lists = RouteSearchManager.getInstance().getSegmentInfoList();
        if (lists == null || currentItemIndex < 0 || currentItemIndex >= lists.size()) {
            return;
        }

        ArrayList<HashMap<String, Object>> list = lists.get(currentItemIndex);
        for (HashMap<String, Object> map : list) {
            if (map.containsKey("step_foot_navi")) {
                if ((Boolean) map.get("step_foot_navi")) {
                    ControlLogStatistics.getInstance().addLog("BusRouteD_WN_Show");
                    return;
                }
            }
        }
    }

    /**
     * Posts routeMsg with what 1007 when either endpoint or its point is missing or invalid, or
     * when SearchControl returns state 0, and with 1006 once the request is issued. The search
     * result itself arrives later through SearchCallback.
     */
    public void requestShareUrl() {
        boolean isSucc = true;
        if (routeParam == null || routeParam.mStartNode == null ||
                !RouteSearchUtils.isValidPoint(routeParam.mStartNode.pt) ||
                routeParam.mEndNode == null || !RouteSearchUtils.isValidPoint(routeParam.mEndNode.pt)) {
            isSucc = false;
        } else {
            int state = SearchControl.searchRequest(
                    new BusRouteShareUrlSearchWrapper(routeParam.mCurrentCityId,
                            routeParam.mStartNode.pt, routeParam.mStartNode.keyword,
                            routeParam.mEndNode.pt, routeParam.mEndNode.keyword,
                            BusRouteManager.getInstance().selectedIndex, ""), new SearchCallback());
            isSucc = state != 0;
        }

        if (isSucc) {
            routeMsg.what = 1006;
        } else {
            routeMsg.what = 1007;
        }

        // routeMsg is the single shared message created in getInstance. It is reused for every
        // post made on the main thread.
        EventBus.getDefault().post(routeMsg);
    }

    /**
     * A null key means the selected route under routeParam is not yet a favorite, which
     * FavoriteTask uses to choose between adding and removing.
     */
    public String getFavKey() {
        return FavRouteManager.getInstance().findFavKey(BusRouteManager.getInstance().selectedIndex, routeParam);
    }

    /**
     * Runs the add-or-remove toggle off the main thread; the outcome is posted when the task
     * finishes.
     */
    public void collectFavorite() {
        new FavoriteTask().execute();
    }

    /**
     * Returns -1 without a plan. With 3 routes: index 0 gives 2, index 2 gives 1, index 3 gives 2
     * and index 4 gives 0.
     */
    public int getPrevRouteIndex(int index) {
        if (getRoutePlan() == null) {
            return -1;
        }
        int size = getRoutePlan().getRoutesCount();
        if (index < 1) {
            index = getRoutePlan().getRoutesCount() - 1;
        } else if (index > size) {
            index = 0;
        } else {
            index -= 1;
        }
        return index;
    }

    /**
     * Wraps a 1-based index into 1..count: with 3 routes, 0 gives 3, 4 gives 1 and 2 stays 2. A
     * plan must be present.
     */
    public int clampRouteIndex(int index) {
        int size = getRoutePlan().getRoutesCount();
        if (index >= 1) {
            if (index > size) {
                index = 1;
            }
        } else {
            index = size;
        }
        return index;
    }

    /**
     * Returns the first leg summary's distance as a string, or "0" when there is no summary, no
     * leg or no distance.
     */
    public String getDistance() {
        String distance = "0";
        List<BusLegSummary> summaries = BusRouteManager.getInstance().busLegSummaries;
        if (summaries.size() > 0) {
            if (summaries.get(0).leg != null) {
                if (summaries.get(0).leg.hasDistance()) {
                    distance = String.valueOf(summaries.get(0).leg.getDistance());
                }
            }
        }
        return distance;
    }

    /**
     * TOP maps to detail, BOTTOM to map, and any other status, MID included, to half.
     */
    public String getScrollStateName() {
        return scrollStatus.equals(PageScrollStatus.TOP) ? "detail" : scrollStatus.equals(PageScrollStatus.BOTTOM) ? "map" : "half";
    }

    /**
     * The second null check, inside the class lock, stops two callers that both passed the first
     * check from each building an instance; the new instance gets its shared routeMsg and the
     * FROM_RESULT_DM from parameter before it is returned.
     */
    public static BusRouteController getInstance() {
        if (instance == null) {
            synchronized (BusRouteController.class) {
                if (instance == null) {
                    instance = new BusRouteController();
                    instance.routeMsg = new RouteMessage();
                    instance.setFromParam("FROM_RESULT_DM");
                }
            }
        }

        return instance;
    }

    public boolean isOpenApiRoute() {
        return openApiRoute;
    }

    public boolean isCallTarget() {
        return callTarget;
    }

    public boolean isFromFavorite() {
        return fromFavorite;
    }

    public boolean isStartNear() {
        return startNear;
    }

    public BusSearchParam getRouteParam() {
        return routeParam;
    }

    public boolean isFromResultList() {
        return fromResultList;
    }

    /**
     * Clears the page flags, view holder, scroll status and the manager's item views; routeParam,
     * fromTag and the from parameter are kept.
     */
    public void reset() {
        openApiRoute = false;
        callTarget = false;
        startNear = false;
        fromFavorite = false;
        fromResultList = false;
        routePlan = null;
        scrollStatus = PageScrollStatus.MID;
        BusRouteManager.getInstance().itemViews.clear();
    }

    /**
     * Handles the reply to the search issued by requestShareUrl.
     */
    class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            // Looks up the stored result string for the result key and hands it to
            // RouteSearchManager. Only a successful result with key 7 applies the selected route
            // to routeParam, clamping a negative index to 0 and returning early when there are no
            // routes or the index is past the list; the share URL result is then cleared.
            int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
            String res = (String) SearchResolver.getInstance().querySearchResult(type, 0);
            boolean isSuc = RouteSearchManager.getInstance().handleSearchResult(res, type, true, new CommonSearchParam());
            if (isSuc && type == 7) {
                int index = BusRouteManager.getInstance().selectedIndex;
                if (getRoutePlan().getRoutesCount() == 0
                        || getRoutePlan().getRoutesList().size() <= index) {
                    return;
                }

                Bus.Routes route = getRoutePlan().getRoutesList().get(index < 0 ? 0 : index);
                BusRouteHelper.getInstance().applyRoute(routeParam, route);
                RouteSearchManager.getInstance().shareUrlResult = null;
            }
        }

        @Override
        public void onSearchError(SearchError searchError) {
            // Key 7 posts what 1007, the same as requestShareUrl's failure; other keys post what 0
            // with the error info in obj, both on the shared routeMsg.
            if (SearchControl.typeToResultKey(searchError.getResultType()) == 7) {
                routeMsg.what = 1007;
            } else {
                routeMsg.what = 0;
                routeMsg.obj = SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode());
            }

            EventBus.getDefault().post(routeMsg);
        }
    }

    /**
     * Toggles the favorite state of the selected route and builds its message in the background,
     * so the FavRouteManager work stays off the main thread.
     */
    private class FavoriteTask extends AsyncTask<Void, Void, RouteMessage> {
        @Override
        protected RouteMessage doInBackground(Void... voids) {
            String favKey = getFavKey();

            // A fresh message per task, so the shared routeMsg used by share posts is left
            // untouched.
            RouteMessage routeMsg = new RouteMessage();

            if (favKey == null) {
                ControlLogStatistics.getInstance().addLog("bus_collect_set");
                // Result codes map to what values: 1 to 1000 with the new favorite key in the
                // bundle, 0 to 1001, -1 to 1005 and -2 to 1004; any other code leaves what at its
                // default.
                int ret = FavRouteManager.getInstance().addFavorite(
                        10,
                        BusRouteManager.getInstance().selectedIndex, routeParam, 1);
                if (ret == 1) {
                    routeMsg.what = 1000;
                    Bundle bundle = new Bundle();
                    // Looked up again after adding, so the bundle carries the key of the entry
                    // just created.
                    bundle.putString("favKey", getFavKey());
                    routeMsg.setBundle(bundle);
                } else if (ret == 0) {
                    routeMsg.what = 1001;
                } else if (ret == -1) {
                    routeMsg.what = 1005;
                } else if (ret == -2) {
                    routeMsg.what = 1004;
                }
            } else {
                ControlLogStatistics.getInstance().addLog("bus_collect_cancel");
                // Removal posts 1002 on success and 1003 otherwise.
                if (FavRouteManager.getInstance().removeFavorite(favKey)) {
                    routeMsg.what = 1002;
                } else {
                    routeMsg.what = 1003;
                }
            }

            return routeMsg;
        }

        /**
         * Runs on the main thread and posts the message filled in the background.
         */
        protected void onPostExecute(RouteMessage msg) {
            postResult(msg);
        }

        protected void postResult(RouteMessage msg) {
            EventBus.getDefault().post(msg);
        }
    }
}
