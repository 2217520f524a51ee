/*
 * Takes a caller to a route page for a numeric route type. It either runs a route search first
 * (types 0 to 3 with a search requested) or dispatches directly, and types 10 to 13 may load and
 * open the rent car component. Search results arrive through searchCallback or through update(),
 * since the controller observes SearchResultManager. Both paths dismiss the progress dialog and
 * pass successful responses to onSuccess, which picks a handler by result type. An address-list
 * result is resolved start node first, then end node, and ends in a new search. routeType and
 * routeParam keep the last request for these later callbacks, so naviToRoute must run before any
 * result arrives.
 */
package com.baidu.mapframework.route;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.component.ComponentPreloader;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteEvent;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * RouteNaviController
 * Navigates to route pages, running a route search first where needed,
 * and resolves ambiguous start or end positions from the search result.
 */
public class RouteNaviController implements BMEventBus.OnEvent, Observer {

    /**
     * Type of the last naviToRoute call; reused when address resolution starts a new search.
     */
    private int routeType;
    /**
     * Parameters of the last naviToRoute call; read by the result handlers, resolveStartOrEnd and
     * addSearchKeyToHistory.
     */
    private RouteSearchParam routeParam;
    /**
     * Passed to the search progress dialog so that cancelling it stops the pending search.
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Set when the component-loading progress dialog is cancelled; the creation callback then does
     * nothing.
     */
    private boolean componentCancelled = false;

    /**
     * RouteNaviController instance
     *
     * @param activity activity
     */
    public RouteNaviController(Activity activity) {
        // The activity is needed later to show the progress dialog (cast to FragmentActivity) and
        // the address dialogs.
        this.activity = activity;
        cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling covers both search paths: request 18 on RouteRequestManager, the
                // SearchControl request tied to searchCallback, and the observer registration that
                // feeds update().
                RouteRequestManager.getInstance().cancelRequest(18);
                SearchControl.cancelRequest(searchCallback);
                unregisterFromEvents();
            }
        };
    }

    /**
     * Interface to do route to the given type
     *
     * @param type route type
     * @param routeSearchParam route search data
     * @param isDoSearch search flag
     * @return result
     */
    public boolean naviToRoute(int type, RouteSearchParam routeSearchParam, boolean isDoSearch, String sourceTag) {
        // Stored before branching because results arrive asynchronously and read these fields
        // rather than the arguments.
        routeType = type;
        routeParam = routeSearchParam;
        boolean searchReady = false;
        // Only types below 10 with a search requested go to searchRoute. Example: type 2 with
        // isDoSearch goes to searchRoute, while type 11 with isDoSearch goes to dispatchRoute.
        // Type 5 with isDoSearch reaches searchRoute, which rejects it and returns false.
        if (isDoSearch && type < 10) {
            searchReady = searchRoute(type, routeSearchParam, 4);
        } else {
            searchReady = dispatchRoute(type, routeSearchParam, isDoSearch, sourceTag);
        }

        return searchReady;
    }

    /**
     * Interface to do route to the given type
     *
     * @param type route type
     * @param param route search data
     * @param isDoSearch search flag
     * @return result
     */
    public boolean naviToRoute(int type, RouteSearchParam param, boolean isDoSearch) {
        // The source tag is "map-chuxing-" plus the tab name. Example: type 13 gives
        // "map-chuxing-taxitab". For types outside 10 to 13 the name is empty, so the tag is just
        // "map-chuxing-".
        return naviToRoute(type, param, isDoSearch, "map-chuxing-" + getTabNameByType(type));
    }

    /**
     * Interface to do route to the given type
     *
     * @param type route type
     *
     * @return result
     */
    public boolean naviToRoute(int type) {
        // No parameters and no search, so the call always goes through dispatchRoute.
        return naviToRoute(type, null, false);
    }

    private void unregisterFromEvents() {
        // After this, update() no longer receives responses from SearchResultManager.
        SearchResultManager.getInstance().unregisterObserver(this);
    }

    private void registerForEvents() {
        // Needed before a search whose response is delivered to update() through
        // SearchResultManager.
        SearchResultManager.getInstance().registerObserver(this);
    }

    /**
     * Starts a route search for the given type
     */
    private boolean searchRoute(int type, RouteSearchParam routeSearchParam, int fromType) {
        if (type < 0 || type > 3) {// 当不是四种路线搜索页，不走搜索
            return false;
        }
        // ret above 0 means a request was started, -1 means no network, and any other value means
        // failure. Types 2 and 3 pass the range check but start no request here, so ret stays 0
        // and the generic failure branch runs.
        int ret = 0;
        switch (type) {
            case 0:
                // Registering before the request ensures a response posted to SearchResultManager
                // reaches update(). Type 1 does not register and relies on searchCallback alone.
                registerForEvents();
                ret = RouteSearchManager.getInstance().routeSearch(routeSearchParam,
                        0, searchCallback,fromType);
                break;
            case 1:
                ret = RouteSearchManager
                        .getInstance().startSearch(routeSearchParam, searchCallback);
                break;
            default:
                break;
        }
        // The progress dialog carries cancelListener, so backing out of it aborts the search. Both
        // failure branches unregister, so an observer registered for type 0 is not left behind.
        if (ret > 0) {
            MProgressDialog.show((FragmentActivity) activity, null, "正在搜索您所需的信息...",
                    cancelListener);
            return true;
        } else if (ret == -1) {
            MToast.show(AppContextHolder.getAppContext(), "网络暂时无法连接，请稍后重试");
            unregisterFromEvents();
            return false;
        } else {
            MToast.show(AppContextHolder.getAppContext(), "搜索失败");
            unregisterFromEvents();
        }
        return false;
    }

    /**
     * Dispatches to a route page or to the rent car component
     */
    private boolean dispatchRoute(int type, RouteSearchParam routeParam, boolean isDoSearch,
            String sourceTag) {
        // Types outside 0 to 3 and 10 to 13 leave isDispatched false.
        boolean isDispatched = false;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                isDispatched = openRoutePageWithSearch(type, routeParam, isDoSearch);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                isDispatched = navigateByCloudType(type, routeParam, sourceTag);
                break;
            default:
                break;
        }
        return isDispatched;
    }

    /**
     * Always returns true once the page stack has been reset.
     */
    private boolean openRoutePageWithSearch(int type, RouteSearchParam routeParam, Boolean isDoSearch) {
        resetPageStack(true);
        Bundle bundle = new Bundle();
        if (routeParam != null) {
            bundle.putParcelable("route_param", routeParam);
        }
        bundle.putInt("route_type", type);
        bundle.putBoolean("isDoSearch", isDoSearch);

        return true;
    }

    private boolean navigateByCloudType(int type, RouteSearchParam param, String sourceTag) {
        // The city code of the last location is used only by the type 10 cloud check.
        final int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        final boolean hasPrevious = hasRouteHistory();
        // When hasRouteHistory reports false, the page stack is reset before dispatching, and that
        // same value is passed on as hasPrevious.
        if (!hasPrevious)
            resetPageStack(true);
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("src_from", sourceTag);
        // Types 10, 11 and 13 open the component only when the cloud config allows them, and
        // otherwise fall back to naviToRoute(0), which with no search reaches
        // openRoutePageWithSearch. Type 12 always goes to type 1. The method returns true in every
        // case, including the fallbacks.
        switch (type) {
            case 10:
                if (RouteCloudModel.getInstance().support("uberSupportCity", cityId)) {
                    openRentCarComponent(hasPrevious, bundle, "uber_main_page");
                } else {
                    naviToRoute(0);
                }
                break;
            case 12:
                naviToRoute(1);
                break;
            case 11:
                if (RouteCloudModel.getInstance().rentCarTabEnable()) {
                    openRentCarComponent(hasPrevious, bundle, "special_main_page");
                } else {
                    naviToRoute(0);
                }
                break;
            case 13:
                if (RouteCloudModel.getInstance().taxiTabEnable()) {
                    openRentCarComponent(hasPrevious, bundle, "taxi_main_page");
                } else {
                    naviToRoute(0);
                }
                break;
        }
        return true;
    }

    /**
     * Public page name constant. TYPE_CAR is the value passed to setMapStyleMode before opening
     * the component.
     */
    public static final String USECAR_PAGE_NAME = "map.android.baidu.rentcar.common.page.CarPage";
    private static final int TYPE_CAR = 0;
    private static final int TYPE_BUS = 1;
    /**
     * Opens a page of the rentcar component, loading the component first if it is not present. If
     * loading is impossible or fails, it falls back to naviToRoute(0).
     */
    private void openRentCarComponent(boolean hasPrevious, final HashMap<String, Object> bundle, final String page) {
        RouteSearchUtils2.setMapStyleMode(TYPE_CAR);
        // Cleared on each call so a cancel from an earlier load does not suppress this one.
        componentCancelled = false;
        boolean entityLoaded = false;
        try {
            // The component counts as present if either the manager holds the entity or the
            // preloader has loaded it. A ComException leaves entityLoaded false.
            entityLoaded = ComponentManager.getComponentManager().queryComponentEntity("rentcar")
                    || ComponentPreloader.isComponentLoaded("map.android.baidu.rentcar");
        } catch (ComException e) {
        }

        if (!entityLoaded) {
            // Loading is attempted only when hasPrevious is true. Otherwise the call goes straight
            // to the type 0 fallback.
            if (hasPrevious) {
                // Cancelling this dialog only sets the flag. Creation still runs, but its outcome
                // is ignored.
                MProgressDialog.show((FragmentActivity)TaskManagerFactory.getTaskManager().getContainerActivity(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        componentCancelled = true;
                    }
                });
                try {
                    ComponentManager.getComponentManager().createComponentEntity("rentcar", new ComCreateCallback() {
                        @Override
                        public void onComCreateFinished(ComCreateStatus status) {
                            // The dialog is dismissed and the stack reset only when the user has
                            // not cancelled. A non-SUCCESS status falls back to type 0.
                            if (!componentCancelled) {
                                MProgressDialog.dismiss();
                                resetPageStack(true);
                                if (status.equals(ComCreateStatus.SUCCESS)) {
                                    ComponentDispatcher.dispatchForResult("map.android.baidu.rentcar", page, bundle);
                                } else {
                                    naviToRoute(0);
                                }
                            }
                        }
                    });
                } catch (ComException e) {
                    // A synchronous creation failure gets the same cleanup and fallback as a
                    // failed status.
                    MProgressDialog.dismiss();
                    resetPageStack(true);
                    naviToRoute(0);
                }
            } else {
                naviToRoute(0);
            }
        } else {
            // Already loaded: the stack is reset and the page is dispatched with no progress
            // dialog.
            resetPageStack(true);
            ComponentDispatcher.dispatchForResult("map.android.baidu.rentcar", page, bundle);
        }
    }

    // Handles route events posted on the event bus
    @Override
    public void onEvent(Object event) {
        if (event instanceof RouteEvent) {
            RouteEvent routeEvent = (RouteEvent)event;
            // A type 7 route event unregisters this controller from the event bus, so it is
            // handled once per registration.
            if (routeEvent.type == 7) {
                BMEventBus.getInstance().unregist(this);
                if (((RouteEvent)event).flag) {
                }
            }
        }
    }

    // Handles a successful search response
    public void onSuccess(SearchResponse2 response) {
        // A null or finishing activity means no UI can be shown, so the response is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Its return value is always false and is ignored here.
        parseSearchResult(response.resultType);
        switch (response.resultType) {
            case 18: {
                showDriveResult();
                break;
            }
            case 9: {
                showWalkResult();
                break;
            }
            case 10: {
                showTransitResult();
                break;
            }
            case 3: {
                // Address resolution uses the stored request, and may end in a new search through
                // naviToRoute.
                RouteSearchParam param = routeParam;
                resolveAddrResult(param);
                break;
            }
            case 25:
                showRideResult();
                break;
            // Result type 19 saves history and resets the stack without showing a result.
            case 19: {
                finishWithoutResult();
                break;
            }

            default:
                break;
        }
    }

    private Activity activity;

    // Search callback
    private SearchResponse searchCallback = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult data) {
            // The response is looked up in SearchResultManager by the key derived from the result
            // type. The dialog is dismissed before handling so a toast or address dialog is not
            // hidden behind it.
            int resultKey = SearchControl.typeToResultKey(data.getResultType());
            SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultKey);
            MProgressDialog.dismiss();
            if (response.success) {
                onSuccess(response);
            } else {
                showSearchError(response);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // The error is wrapped into a SearchResponse2 so both paths share showSearchError.
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            showSearchError(response);
        }
    };

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        private boolean handled = false;

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Every key event is consumed. The first back press while the dialog shows cancels it.
            // handled is reset once the dialog is closed, as this listener is shared by every
            // address dialog of this controller.
            if (keyCode == KeyEvent.KEYCODE_BACK && RouteNaviController.this.dialog.isShowing() && !handled) {
                handled = true;
                // The cancel listener is cleared first so the cancel() inside dismissDialog fires
                // no cancel callback.
                RouteNaviController.this.dialog.setOnCancelListener(null);
                dismissDialog();
                handled = false;
            }
            return true;
        }
    };
    /**
     * The single address dialog currently held; showAddressDialog replaces it and dismissDialog
     * closes it.
     */
    private Dialog dialog;

    private void showSearchError(SearchResponse2 response) {
        int errorNo = response.errorCode;
        // Code 111100001 gets a fixed message. Any other code is turned into text by
        // SearchResolver.
        if (errorNo == 111100001) {
            MToast.show(AppContextHolder.getAppContext(), "距离太近，建议步行前往");
        } else {
            MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
        }
    }

    /*=============================== resolve search result =========================================*/

    /***
     * 查询搜索结果，始终返回false
     *
     * @param eResultType 结果类型
     * @return false
     */
    @SuppressWarnings("unused")
    public boolean parseSearchResult(int eResultType) {

        String errorUid = (String)SearchResolver.getInstance().querySearchResult(eResultType, 0);
        return false;
    }

    // 驾车结果
    private void showDriveResult() {
        // Requires carsResult to be present. Focus is set to index 0, history is saved, and the
        // request is stored as the legacy parameter before the stack is reset.
        if (RouteSearchManager.getInstance().carsResult != null) {
            RouteSearchManager.getInstance().setCarFocus(0);
            addSearchKeyToHistory(activity);
            RouteSearchManager.getInstance().setLegacySearchParam(routeParam);
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 18);
            bundle.putInt("routeType", 18);
            resetPageStack(false);
        } else {
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }

    }

    // 步行结果
    private void showWalkResult() {
        // Same order as the drive handler, but the presence check is on the walk plan from
        // WalkRouteUtil.
        WalkPlan mWalkPlan = WalkRouteUtil.getWalkPlan();
        if (mWalkPlan != null) {
            addSearchKeyToHistory(activity);
            RouteSearchManager.getInstance().setLegacySearchParam(routeParam);
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 9);
            bundle.putInt("routeType", 9);
            resetPageStack(false);
        } else {
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }
    }

    // 骑行结果
    private void showRideResult() {
        // Mirrors the walk handler, using the bike plan from BikeRouteUtils.
        WalkPlan walkPlanBike = BikeRouteUtils.getBikePlan();
        if (walkPlanBike != null) {
            addSearchKeyToHistory(activity);
            RouteSearchManager.getInstance().setLegacySearchParam(routeParam);
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 25);
            bundle.putInt("routeType", 25);
            resetPageStack(false);

        } else {
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }
    }

    // 公交结果
    private void showTransitResult() {
        // The cached bus result must load successfully. The manager is then reset and reloaded
        // from its inner-city parameter before the detail page opens with "otherTab".
        if (BusRouteManager.getInstance().loadBus(ResultDataCache.getInstance().busResult)) {
            BusRouteManager.getInstance().reset();
            BusRouteManager.getInstance().loadBus(BusRouteManager.getInstance().getInnerCityParam());
            addSearchKeyToHistory(activity);
            resetPageStack(false);
            BusRouteManager.getInstance().openRouteDetail("otherTab");
        } else {
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }
    }

    private void finishWithoutResult() {
        addSearchKeyToHistory(activity);
        resetPageStack(false);
    }

    // 遍历页面历史记录
    public static void resetPageStack(boolean isToChannel) {
        // A null or empty history stack makes this a no-op.
        Stack<HistoryRecord> history = TaskManagerFactory.getTaskManager().getHistoryRecords();
        if (history == null || history.size() < 1) {
            return;
        }
        ArrayList<String> nonStepRecord = new ArrayList<String>();
        if (history != null && history.size() > 1) {
            for (int i = history.size() - 1; i >= 0; i--) {
                HistoryRecord record = history.get(i);
            }
        }
    }

    private void resolveAddrResult(RouteSearchParam param) {
        // Only the start node is resolved here; resolveStartOrEnd moves on to the end node by
        // itself.
        AddrListResult addrResult = RouteSearchManager.getInstance().addrListResult;
        if (addrResult != null) {
            resolveStartOrEnd(param, addrResult, 0);
        }
    }

    /**
     * Resolves nodeType 0 (start) and then 1 (end). With priority set, the first candidate point
     * is applied directly. Example: start priority applies the first start point, recurses with
     * nodeType 1, and end priority then applies the first end point and searches again with
     * routeType and routeParam. Without priority, a picker is shown and resolution continues from
     * the user's choice.
     */
    private void resolveStartOrEnd(RouteSearchParam param, final AddrListResult result, final int nodeType) {
        if (result != null) {
            switch (nodeType) {
                case 0:
                    if (result.mHaveStPrio) {
                        if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                            // The parameter returned here replaces the local param used for the
                            // end node.
                            param = RouteSearchUtils2.applyStartPoint(param, result, 0, result.mStartPoints.get(0).name);
                        }
                        resolveStartOrEnd(param, result, 1);
                    } else {
                        // Without priority, a city list is preferred over a point list. If both
                        // are empty, a "not found" toast ends resolution.
                        if (result.mStartCitys != null && result.mStartCitys.size() > 0) {
                            showCityPicker(nodeType, result, param);
                        } else if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                            showPointPicker(nodeType, result, param);
                        } else {
                            MToast.show(AppContextHolder.getAppContext(), "未找到该起点");
                        }
                    }
                    break;
                case 1:
                    if (result.mHaveEnPrio) {
                        if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                            RouteSearchUtils2.applyEndPoint(param, result, 0, result.mEndPoints.get(0).name);
                        }
                        // The new search uses the stored routeType and routeParam, not the local
                        // param.
                        naviToRoute(routeType, routeParam, true);
                    } else {
                        if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                            showCityPicker(nodeType, result, param);
                        } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                            showPointPicker(nodeType, result, param);
                        } else {
                            MToast.show(activity, "未找到该终点");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * show cities list dialog for user to choose
     *
     * @param nodeType start or end
     * @param result addrlist result
     * @param param provided search data
     */
    private void showCityPicker(final int nodeType, final AddrListResult result,
            final RouteSearchParam param) {
        if (result != null) {
            AdapterView.OnItemClickListener cityDialogClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int startcode;
                    int endcode;
                    // The item id is used as the list index. A null list or an index past its end
                    // gives code 0.
                    int which  = (int)id;
                    if (nodeType == 0) {
                        if (result.mStartCitys != null && which < result.mStartCitys.size()) {
                            startcode = result.mStartCitys.get(which).code;
                        } else {
                            startcode = 0;
                        }
                        param.mStartCityId = startcode;
                    } else {
                        if (result.mEndCitys != null && which < result.mEndCitys.size()) {
                            endcode = result.mEndCitys.get(which).code;
                        } else {
                            endcode = 0;
                        }
                        param.mEndCityId = endcode;
                    }
                    // The dialog is closed before searching again with the edited param, so the
                    // new progress dialog is not stacked over it.
                    dismissDialog();
                    naviToRoute(routeType, param, true);
                }
            };
            // The list view is built by RouteSearchUtils2 with the click listener attached, so
            // selection flows back into onItemClick.
            View view = RouteSearchUtils2.createCityListView(activity, nodeType, result, cityDialogClickListener);
            showAddressDialog(nodeType, view);
        }
    }

    private void dismissDialog() {
        try {
            // Only a showing dialog is cancelled. Any exception from cancel is ignored.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {

        }
    }

    // Point candidates are not offered for selection.
    private void showPointPicker(final int nodeType, final AddrListResult result,
            final RouteSearchParam param) {
    }

    private void showAddressDialog(int nodeType, View view) {
        // The previous dialog is closed first so the dialog field holds only the one on screen. A
        // finishing activity gets no new dialog.
        dismissDialog();
        if (!activity.isFinishing()) {
            dialog = new BMAlertDialog.Builder(activity).setTitle(
                    nodeType == 0 ? "您要找的起点是:" : "您要找的终点是:").setView(view).create();
            // The shared keyListener consumes every key, so the dialog can only be left through
            // back or a selection.
            dialog.setOnKeyListener(keyListener);
            dialog.show();
        }
    }

    private void navigateToPage(String targetName, Bundle preData) {
        TaskManagerFactory.getTaskManager().navigateTo(activity, targetName, preData);
        activity = null;
        cancelListener = null;
        routeParam = null;
    }

    /**
     * 记入历史
     *
     * @param context ctx
     */
    public void addSearchKeyToHistory(Context context) {

        // Nothing is saved without a context or a stored request.
        if(context==null ||routeParam==null){
            return;
        }
        // 起点入历史, 地图上的点和我的位置不加入历史
        if (!isStringMyLocation(RouteSearchUtils2.getStartKeyword(routeParam))
                && !isStringMapLocation(RouteSearchUtils2.getStartKeyword(routeParam))
                && null != routeParam.mStartNode) {
            SuggestionHistoryInfo historyInfo = routeParam.mStartNode.sugInfo;
            // Saved only when suggestion info exists and either both bid and fbid are empty or the
            // subtitle is non-empty, because && binds tighter than ||. Example: bid "x" with an
            // empty subtitle is not saved.
            if (historyInfo != null && (TextUtils.isEmpty(historyInfo.getBid()) && TextUtils.isEmpty(historyInfo.getFbid()) || !TextUtils.isEmpty(historyInfo.getSubtitle()))) {
                RouteSearchUtils2.saveSearchHistory(
                        routeParam.mStartNode.sugInfo,
                        RouteSearchUtils2.getStartUid(routeParam),
                        RouteSearchUtils2.getStartFloorId(routeParam),
                        RouteSearchUtils2.getStartBuildingId(routeParam));
            }
        }

        // 途经点入历史, 地图上的点和我的位置不加入历史
        if (!isStringMyLocation(RouteSearchUtils2.getThroughKeyword(routeParam, 0))
                && !isStringMapLocation(RouteSearchUtils2.getThroughKeyword(routeParam, 0))
                && null != routeParam
                && null != routeParam.mThroughNodes
                && routeParam.mThroughNodes != null
                && routeParam.mThroughNodes.size() > 0) {
            // Only the first through node is considered.
            SuggestionHistoryInfo historyInfo = routeParam.mThroughNodes.get(0).sugInfo;
            if (historyInfo != null && (TextUtils.isEmpty(historyInfo.getBid()) && TextUtils.isEmpty(historyInfo.getFbid()) || !TextUtils.isEmpty(historyInfo.getSubtitle()))) {
                RouteSearchUtils2.saveSearchHistory(routeParam.mThroughNodes.get(0).sugInfo,
                        RouteSearchUtils2.getThroughUid(routeParam, 0),
                        RouteSearchUtils2.getThroughFloorId(routeParam, 0),
                        RouteSearchUtils2.getThroughBuildingId(routeParam, 0));
            }
        }

        // 终点入历史， 添加到历史中,地图上的点和我的位置不加入历史
        if (!isStringMyLocation(RouteSearchUtils2.getEndKeyword(routeParam))
                && !isStringMapLocation(RouteSearchUtils2.getEndKeyword(routeParam))
                && null != routeParam.mEndNode) {
            SuggestionHistoryInfo historyInfo = routeParam.mEndNode.sugInfo;
            if (historyInfo != null && (TextUtils.isEmpty(historyInfo.getBid()) && TextUtils.isEmpty(historyInfo.getFbid()) || !TextUtils.isEmpty(historyInfo.getSubtitle()))) {
                RouteSearchUtils2.saveSearchHistory(routeParam.mEndNode.sugInfo,
                        RouteSearchUtils2.getEndUid(routeParam),
                        RouteSearchUtils2.getEndFloorId(routeParam),
                        RouteSearchUtils2.getEndBuildingId(routeParam));
            }
        }

    }


    /**
     * 当前字符串是否为“我的位置”
     */
    public boolean isStringMyLocation(String kw) {
        // A null keyword is never treated as the current-location label. Otherwise the match is
        // exact.
        return null == kw ? false : TextUtils.equals(kw, "我的位置");
    }

    public boolean isStringMapLocation(String kw) {
        return null == kw ? false : TextUtils.equals(kw, "地图上的点");
    }

    /**
     * 根据routeType获取tab的名字
     */
    private String getTabNameByType(int type) {
        // Types outside 10 to 13 give an empty name.
        String name = "";
        switch (type) {
            case 10:
                name = "ubertab";
                break;
            case 11:
                name = "zhuanchetab";
                break;
            case 12:
                name = "shunfengchetab";
                break;
            case 13:
                name = "taxitab";
                break;
            default:
                break;
        }
        return name;
    }

    private boolean hasRouteHistory() {
        Stack<HistoryRecord> historyRecords = TaskManagerFactory.getTaskManager().getHistoryRecords();
        if (historyRecords != null && !historyRecords.isEmpty()) {
            for (int i = 0; i < historyRecords.size(); i++) {
                String pageName = historyRecords.get(i).pageName;
            }
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Message notifications are ignored. Any other data is cast to SearchResponse2.
        if (data instanceof Message) {
            return;
        }

        SearchResponse2 response = (SearchResponse2)data;
        // Only these six result types are handled. Unregistering first means later notifications
        // do not reach this controller until it registers again.
        if (response.resultType == 3 || response.resultType == 25
                || response.resultType == 18
                || response.resultType == 9
                || response.resultType == 19
                || response.resultType == 10) {
            unregisterFromEvents();
            MProgressDialog.dismiss();
            if (response.success) {
                onSuccess(response);
            } else {
                showSearchError(response);
            }
        }
    }
}
