/*
 * Runs the bottom card of a route result page for result type 25 and the map around it. A TaskVar
 * subscription switches the card among no-start, loading, failure and route-detail views, and on
 * success a FootBikeRoutePage loads the route, draws overlays and feeds a FootBikeDetailPanel. Map
 * taps, popup buttons and the point picker add or clear via points and search again. The
 * favourite, share and error-report buttons and navigation launch hang off the same controller.
 * After onCreate, the card needs setBottomViewLayout and setRouteResultFootBikeDetailMap, then
 * registerEvents to start receiving RouteMessage, BMEventBus and Observer updates;
 * recordStayAndRelease and unregisterEvents tear that down.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.detail.RouteSuggestionController;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.footbike.param.IndexParam;
import com.baidu.baidumaps.route.footbike.param.NaviTypeParam;
import com.baidu.baidumaps.route.footbike.param.ScrollParam;
import com.baidu.baidumaps.route.footbike.param.TypeParam;
import com.baidu.baidumaps.route.footbike.overlay.TrafficTypeOverlay;
import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.baidumaps.route.footbike.reroute.RerouteDialog.RerouteListener;
import com.baidu.baidumaps.route.footbike.result.FootBikeRoutePage;
import com.baidu.baidumaps.route.footbike.widget.FootBikeDetailPanel;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.page.IndoorRouteDetailPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.BikePlanRouteUtil;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.FootThroughNodeUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.BikeNearbySearchFragment;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baiduwalknavi.navigation.NaviCallback;
import com.baidu.baiduwalknavi.navigation.WalkNaviLauncher;
import com.baidu.baiduwalknavi.navigation.WalkNaviManager;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.routereport.RouteReportMapPage;
import com.baidu.baiduwalknavi.routereport.RouteReportPage;
import com.baidu.baiduwalknavi.routereport.media.ScreenshotHelper;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.RouteAngleEvent;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNaviController;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteErrorView;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.statistics.WNaviStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class BikeResultDetailCard extends RouteBottomBaseCard implements
        RerouteListener, BMEventBus.OnEvent, Observer {

    /**
     * Used both as the log tag and, in initMapLayout, as the page tag given to the map layout.
     */
    private static final String TAG = BikeResultDetailCard.class.getName();
    /**
     * Request code for the point-selection activity opened by openPickPoint; onActivityResult
     * matches it to add the picked point as a via point and search again.
     */
    private static final int REQUEST_POINT_SELECT = 1;
    /**
     * isIndoorNavAvailable treats any other value in the indoor plan's option error as a failure.
     */
    private static final int NO_ERROR_CODE = 0;
    /**
     * Request code used when a logged-out user taps favourite; onActivityResult toggles the
     * favourite when this request returns.
     */
    private static final int LOGIN_REQUEST_CODE = 2008;

    /**
     * handleSearchResult leaves the progress dialog open only for this result type; every other
     * type dismisses it.
     */
    private static final int RESULT_TYPE_NO_DISMISS = 20;

    // 缺省筋距
    public static int bottomHeight;
    // 底部title高度
    private int peekHeight;
    /**
     * Set in showRouteDetail to bottomHeight dp converted to pixels. It is the map's bottom
     * padding, and peekHeight plus this value is the top padding.
     */
    private int contentHeight;

    /**
     * Static, so every instance and outside readers share it; onPageScrollStatusChanged writes it
     * only when the status actually changes.
     */
    public static PageScrollStatus currentScrollStatus = PageScrollStatus.NULL;

    /**
     * Taken from SearchNodeUtils' top activity in onCreate rather than the constructor context;
     * showCommonPlace casts it to Activity, so it must be one.
     */
    private Context appContext = null;
    /**
     * Created once by initRouteController in onCreate; most methods dereference it without a null
     * check, so they rely on onCreate having run.
     */
    private FootBikeRoutePage routeController = null;
    private ImageButton backButton = null;
    /**
     * The map layout's listener from before initMapLayout installs PoiMapListener;
     * restoreMapListener puts it back when the card leaves.
     */
    private BaseMapViewListener savedMapListener;
    private LinearLayout overlayLayout = null;
    private View overlayView = null;
    private DefaultMapLayout mapLayout = null;
    private RelativeLayout mapContainer;
    private ImageView reportErrorView;
    private BikeNearbySearchFragment detailFragment = null;
    private FragmentActivity hostActivity = null;
    /**
     * Created lazily the first time showCommonPlace runs and reused afterwards.
     */
    private CommonplaceShortcut commonPlaceHelper = null;
    private TextView favText = null;
    private ImageView favIcon = null;
    private ImageView barShadow;

    /**
     * Set by onConfirm after a TypeParam-driven search. The next showRouteDetail for type 25 then
     * calls resumeWalkNavi instead of re-laying out the map, and resumeWalkNavi clears the flag
     * again.
     */
    private boolean isRouteSearchSkipped = false;
    /**
     * Start of the stay measured by recordStayAndRelease; set at the end of onCreate.
     */
    private long startTime = 0;

    /**
     * Carries the search stage for this card; the callbacks subscribed in onCreate turn each stage
     * into one visible content view, and getSearchTask lets the owner drive it.
     */
    TaskVar<SearchResponseResult> searchTask = new TaskVar<>();

    /**
     * noStartText, loadingLayout, failLayout and scrollLayout are switched together, so each stage
     * callback and showError leave exactly one of the four visible.
     */
    private LinearLayout loadingLayout;
    private TextView noStartText;
    private LinearLayout failLayout;
    private RouteErrorView routeErrorView;
    private LinearLayout scrollLayout;

    public BikeResultDetailCard(Context context) {
        super(context);
    }

    public BikeResultDetailCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BikeResultDetailCard(Context context, AttributeSet attrs,
                                int themeResId) {
        super(context, attrs, themeResId);
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getCardBottomHeight() {

        return DisplayUtil.dipToPx(162, SearchNodeUtils.getTopActivity());
    }

    @Override
    public void onCreate() {
        // The content view must be set before the findViewById calls below, which all look inside
        // this layout.
        super.onCreate();
        setContentView(R.layout.route_result_foot_bike_detail_bottom);
        // Both contexts come from global managers rather than the constructor argument: the top
        // activity for dialogs and sizes, and the task container activity for fragments and
        // activity results.
        appContext = SearchNodeUtils.getTopActivity();
        hostActivity = (FragmentActivity) TaskManagerFactory.getTaskManager()
                .getContainerActivity();

        noStartText = (TextView) findViewById(R.id.tv_nostart);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_foot_bike_loading);
        failLayout = (LinearLayout) findViewById(R.id.ll_foot_bike_fail);
        routeErrorView = (RouteErrorView) findViewById(R.id.re_foot_bike_fail);

        // The retry button reads the current search parameter from RouteSearchController and sets
        // the same object back on it.
        routeErrorView.setRepeatButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
            }
        });

        // The loading and failure panels are fixed at 156 dp, the same value initBottomHeight
        // gives the content area, so switching from loading or failure to the route detail keeps
        // the card the same height.
        LinearLayout.LayoutParams loadLayoutParams = (LinearLayout.LayoutParams) loadingLayout
                .getLayoutParams();
        loadLayoutParams.height = DisplayUtil.dipToPx(156, hostActivity);
        loadingLayout.setLayoutParams(loadLayoutParams);

        LinearLayout.LayoutParams failLayoutParams = (LinearLayout.LayoutParams) failLayout
                .getLayoutParams();
        failLayoutParams.height = DisplayUtil.dipToPx(156, hostActivity);
        failLayout.setLayoutParams(failLayoutParams);

        OperateActivityManager.getInstance().requestBikeActivity();

        scrollLayout = (LinearLayout) findViewById(R.id.vw_scroll);
        barShadow = (ImageView) findViewById(R.id.bar_shadow);

        // Order matters: initContentView passes routeController to the FootBikeDetailPanel
        // constructor, so the controller must already exist or the panel would receive null.
        initRouteController();
        initContentView();

        startTime = System.currentTimeMillis();

        // Each stage callback below sets the four content views, the report icon state and the
        // drag state together, so the card never shows a stale mix of states.
        searchTask.subscribeTask(new TaskVar.TaskStageCallback() {

            @Override
            public void onSuccess(Object o1) {
                showSearchResult((SearchResponseResult) o1);
            }

            @Override
            public void onNotStart() {
                // Before any search runs, the card shows the no-start text, greys the report icon
                // and blocks drags, so the card cannot be pulled up over an empty route.
                WLog.e(TAG, "onNoStart");
                noStartText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                // 替换异常图标为灰色
                if (reportErrorView != null) {
                    Drawable drawable = reportErrorView.getDrawable();
                    // mutate() gives this view its own drawable state, so setting alpha to 100 of
                    // 255 does not dim other views that load the same resource.
                    drawable.mutate().setAlpha(100);//0为全透明,255不透明
                    reportErrorView.setImageDrawable(drawable);
                    // Returning true consumes every touch, so the report icon cannot be clicked
                    // while greyed; the success branch swaps in a listener that returns false.
                    reportErrorView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reportErrorView.setClickable(false);
                }
                setDragEnabled(false);
            }

            @Override
            public void onLoading() {
                // While the search is pending, the card shows the loading panel and blocks drags,
                // the same way as the no-start state.
                WLog.e(TAG, "onLoading");

                noStartText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);

                // 替换异常图标为灰色
                if (reportErrorView != null) {
                    Drawable drawable = reportErrorView.getDrawable();
                    drawable.mutate().setAlpha(100);//0为全透明,255不透明
                    reportErrorView.setImageDrawable(drawable);
                    reportErrorView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reportErrorView.setClickable(false);
                }
                setDragEnabled(false);
            }

            /**
             * 显示搜索结果
             */
            public void showSearchResult(SearchResponseResult searchResponseResult) {
                WLog.e(TAG, "onSuccess");
                noStartText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
                // Dragging is enabled before the response is even checked, so a failed response
                // still leaves drag on unless handleErrorResponse reaches showError.
                setDragEnabled(true);
                MProgressDialog.dismiss();

                int resultType = SearchControl
                        .typeToResultKey(searchResponseResult.getResultType());
                SearchResponse2 response = SearchResultManager
                        .getInstance().fetchResponse(resultType);
                MProgressDialog.dismiss();
                if (response.success) {
                    if (3 == resultType) {
                        RouteSearchUtils2
                                .showSearchResult(TaskManagerFactory.getTaskManager().getContext());
                    } else if (25 == resultType) {
                        showWalkLocation();
                        handleSearchResult(resultType);
                        // When the page is re-entered without a new search, the route already held
                        // by the controller is redrawn instead of being reloaded. The flag is then
                        // cleared so the next result loads normally.
                        if (!pageBackNoSearch) {
                            // loadSearchResult must run before refreshRouteView, because
                            // showRouteDetail reads the result type and search parameters that the
                            // load sets up.
                            routeController.loadSearchResult(Integer.valueOf(resultType));
                            routeController.setResultType(resultType);
                            refreshRouteView();
                            routeController.showBikeTrafficTags(getContext());
                        } else {
                            showRouteDetail();
                            pageBackNoSearch = false;
                        }
                        WalkNaviManager.getInstance().refresh();

                        // 替换异常图标为正常状态
                        if (reportErrorView != null) {
                            Drawable drawable = reportErrorView.getDrawable();
                            drawable.mutate().setAlpha(255);//0为全透明,255不透明
                            reportErrorView.setImageDrawable(drawable);
                            reportErrorView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                            reportErrorView.setClickable(true);
                        }
                    }
                } else {
                    handleErrorResponse(response);

                    // 替换异常图标为灰色
                    if (reportErrorView != null) {
                        Drawable drawable = reportErrorView.getDrawable();
                        drawable.mutate().setAlpha(100);//0为全透明,255不透明
                        reportErrorView.setImageDrawable(drawable);
                        reportErrorView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        reportErrorView.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // An empty string makes showError show its default failure text.
                WLog.e(TAG, "onFailed");
                showError("");
            }
        });
    }

    public TaskVar<SearchResponseResult> getSearchTask() {
        return searchTask;
    }

    /**
     * Remembers the last drag state so that a listener attached later through
     * setBottomDragListener can be told about it.
     */
    private boolean canDrag = false;

    /**
     * The listener is told every time, even when the value has not changed; with no listener
     * attached, only canDrag is updated.
     */
    private void setDragEnabled(boolean enabled) {
        canDrag = enabled;
        if (bottomDragListener != null)
            bottomDragListener.onDragStateChanged(enabled);
    }

    /**
     * Callbacks for the owner of the sliding panel. onScrollChanged is forwarded from ScrollParam
     * bus events in onEvent, and onDragStateChanged comes from setDragEnabled.
     */
    public static interface BottomDragListener {
        void onScrollChanged(PageScrollStatus status, boolean smooth);

        void onDragStateChanged(boolean enabled);
    }

    private BottomDragListener bottomDragListener = null;

    /**
     * Only a disabled state is pushed at once. If dragging is already enabled, the new listener
     * hears nothing until the next setDragEnabled call.
     */
    public void setBottomDragListener(BottomDragListener listener) {
        bottomDragListener = listener;
        if (bottomDragListener != null && !canDrag) {
            bottomDragListener.onDragStateChanged(false);
        }
    }

    /**
     * Same-status calls return before touching anything. TOP shows the bottom button bar, replaces
     * the shadow image with a plain white background and logs the event. BOTTOM hides the bar and
     * restores the shadow image on a transparent background. bottomLayout must already be set
     * through setBottomViewLayout.
     */
    public void onPageScrollStatusChanged(PageScrollStatus oldStatus,
                                          PageScrollStatus newStatus) {
        if (oldStatus != newStatus) {
            currentScrollStatus = newStatus;
        } else {
            return;
        }
        switch (newStatus) {
            case TOP:
                bottomLayout.setVisibility(View.VISIBLE);
                barShadow.setImageDrawable(null);
                barShadow.setBackgroundColor(Color.WHITE);
                ControlLogStatistics.getInstance().addLog(
                        "CycleRouteSC.detail");
                break;
            case BOTTOM:
                bottomLayout.setVisibility(View.GONE);
                barShadow.setImageResource(R.drawable.icon_foot_bike_bottom_shadow);
                barShadow.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    private LinearLayout bottomLayout;

    /**
     * Must be called before the scroll, favourite or share paths run, because favText, favIcon and
     * the button listeners are all found inside this view.
     */
    public void setBottomViewLayout(LinearLayout bottomView) {
        bottomLayout = bottomView;
        initBottomView();
    }

    private ImageButton mapReportButton;

    /**
     * initMapLayout must run before initMapReportButton, which looks the button up in mapLayout.
     * initTipLayout must run before any refreshDetailPanel call, because showStartEndDistance
     * writes to the tip views.
     */
    public void setRouteResultFootBikeDetailMap(
            RelativeLayout routeResultFootBikeDetailMap) {
        mapContainer = routeResultFootBikeDetailMap;
        initTipLayout();
        initMapLayout();
        initMapReportButton();
        showCommonPlace();
    }

    private View tipLayout;
    private boolean tipVisible = false;
    private TextView tipText;
    private ImageView tipCloseView;

    /**
     * Acts only after showStartEndDistance has turned the tip on and the user has not closed it.
     * Hiding uses INVISIBLE, so the tip keeps its space in the layout.
     */
    public void setTipVisibility(boolean status) {
        if (tipVisible && tipLayout != null) {
            if (status) {
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void stopRouteTasks() {
        // The pending map refresh is cancelled first; otherwise it could redraw the tap overlay
        // after the overlays below are cleared.
        ThreadUtil.removeCallbacks(mapRefreshTask);
        if (routeController != null) {
            routeController.resetOverlays();
            routeController.hideTapOverlay();
            routeController.clearPoi();
            TrafficTypeOverlay.getInstance().hide();
        }
    }

    private boolean pageBackNoSearch = false;

    /**
     * Read and cleared by the key 25 success branch in showSearchResult.
     */
    public void setPageBackAndNoSearch(boolean pageBackAndNoSearch) {
        pageBackNoSearch = pageBackAndNoSearch;
    }

    private RouteSuggestionController resultHandler = new RouteSuggestionController();

    /**
     * Always enables RouteSearchManager and sets its car focus to 0 before branching. Type 22
     * opens the indoor detail page only when isIndoorNavAvailable passes, and type 25 sets map
     * style mode 0.
     */
    private void handleSearchResult(int type) {
        resultHandler.handleSearchResult(type);
        RouteSearchManager.getInstance().enabled = true;
        RouteSearchManager.getInstance().setCarFocus(0);
        switch (type) {
            case 22:
                if (isIndoorNavAvailable()) {
                    resultHandler.submitRouteSearch();
                    RouteSearchUtils2.navigateToPageNoBundle(
                            SearchNodeUtils.getTopActivity(),
                            IndoorRouteDetailPage.class.getName());
                }
                break;
            case 25:
                RouteSearchUtils2.setMapStyleMode(0);
                break;
            default:
                break;
        }
        if (type != RESULT_TYPE_NO_DISMISS) {
            MProgressDialog.dismiss();
        }
    }

    private void handleErrorResponse(SearchResponse2 response) {
        // Result type 808 only dismisses the dialog and leaves the content views unchanged; every
        // other failure switches to the error view with the response's error text.
        MProgressDialog.dismiss();
        if (response.resultType != 808) {
            showError(response.errorInfo);
        }
    }

    /**
     * Returns false and shows a toast when no indoor plan is cached under key 22, or when the plan
     * has an option whose error is not NO_ERROR_CODE. A plan without an option counts as
     * available.
     */
    private boolean isIndoorNavAvailable() {
        IndoorNavi mIndoor = (IndoorNavi) (SearchResolver.getInstance()
                .queryMessageLiteResult(22));
        boolean returnVal = true;
        // 结果为空或者有错
        if (mIndoor == null
                || (mIndoor.hasOption() && mIndoor.getOption().getError() != NO_ERROR_CODE)) {
            MToast.show(AppContextHolder.getContext(), R.string.indoor_nav_failed);
            returnVal = false;
        }
        return returnVal;
    }

    private void initRouteController() {
        // The guard keeps a single controller and a single observer attachment even if this runs
        // more than once.
        if (routeController == null) {
            routeController = new FootBikeRoutePage(25, getContext());
            routeController.attachObserver(this);
        }
    }

    private void refreshRouteView() {
        showRouteDetail();
        refreshDetailPanel();
    }

    /**
     * Resets the shared static bottomHeight to 156 dp each time the route is shown; contentHeight
     * and adjustMapPadding read it afterwards.
     */
    private void initBottomHeight() {
        int orginBottomHeight = 156;
        bottomHeight = orginBottomHeight;
    }

    public void saveRouteState(Bundle stateData) {
        if (routeController != null) {
            routeController.saveState(stateData);
        }
    }

    /**
     * Acts only when the controller's result type is 25. The log source comes from the "fr" entry
     * in the search parameter's logMap and is empty when there is no map. After onConfirm,
     * navigation is relaunched instead of the map being laid out again.
     */
    private void showRouteDetail() {
        if (routeController.getResultType() == 25) {
            String fr = "";
            FootBikeRouteSearchParam param = routeController.getSearchParam();
            if (param.logMap != null) {
                fr = (String) param.logMap.get("fr");
            }
            ControlLogStatistics.getInstance().addArg("activitySource", fr);
            ControlLogStatistics.getInstance().addLog(
                    "routeSearch_bicycleMap");
            if (isRouteSearchSkipped) {
                resumeWalkNavi();
            } else {
                initBottomHeight();
                adjustMapPadding();

                // Worked example: a 120 dp peek plus 156 dp content gives a top padding of 276 dp
                // in pixels and a bottom padding of 156 dp, so zoomToRoute keeps the route clear
                // of the card.
                peekHeight = DisplayUtil.dipToPx(120, hostActivity);
                contentHeight = DisplayUtil.dipToPx(bottomHeight, hostActivity);
                routeController.setTopPadding(peekHeight + contentHeight);
                routeController.setBottomPadding(contentHeight);
                if (routeController != null) {
                    routeController.applyMapStyle(-1, 3, true, hostActivity);
                }
                // Hands the refresh to ThreadUtil instead of running it inline; stopRouteTasks and
                // recordStayAndRelease remove it if it is still pending.
                ThreadUtil.post(mapRefreshTask);
            }
        }
    }

    /**
     * Turns street-road mode off if it is on, and replaces any tap overlay with a new one bound to
     * itemTapListener. It then zooms the map to fit the route, using the padding set in
     * showRouteDetail.
     */
    Runnable mapRefreshTask = new Runnable() {

        @Override
        public void run() {
            if (routeController != null) {
                if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                    MapViewFactory.getInstance().getMapView()
                            .setStreetRoad(false);
                }

                routeController.hideTapOverlay();
                routeController.showTapOverlay(itemTapListener);
                routeController.zoomToRoute();
            }
        }
    };

    /**
     * Handles taps on the route's tap overlay and on the popup that onTap(int) opens. The popup
     * receives this same listener, so its buttons come back to onTap(int, int, GeoPoint).
     */
    private BaiduMapItemizedOverlay.OnTapListener itemTapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int index) {
            // A tap counts only when the overlay item maps to an existing through node.
            // BikePlanRouteUtil returns -1 for a point that is not a through node, and that case
            // returns false. For a type other than 25 the index stays 0 but searchNode stays null,
            // so it also returns false.
            if (index >= 0) {
                OverlayItem overlayItem = RouteMapController.getInstance().getTapOverlayItem(index);
                if (overlayItem != null && overlayItem.getPoint() != null) {
                    int throughIndex = 0;
                    if (routeController.getResultType() == 25) {
                        throughIndex = BikePlanRouteUtil.getThroughIndex(overlayItem.getPoint());
                    }
                    if (throughIndex != -1) {
                        RouteSearchNode searchNode = null;
                        if (routeController.getResultType() == 25) {
                            searchNode = BikePlanRouteUtil.getThroughNode(throughIndex);
                        }
                        if (searchNode == null) {
                            return false;
                        }
                        // The controller's shared endpoint object is overwritten in place; later
                        // popup buttons read it back through getEndpoint.
                        RouteEndpoint poiNode = routeController.getEndpoint();
                        poiNode.point = new Point(overlayItem.getPoint().getLongitude(),
                                overlayItem.getPoint().getLatitude());
                        // A node without a keyword gets the fixed map-point name, and a null uid
                        // becomes an empty string, so onTap(int, int, GeoPoint) can test the uid
                        // with TextUtils.isEmpty.
                        poiNode.name = searchNode.keyword == null ? "地图上的点" : searchNode.keyword;
                        poiNode.uid = searchNode.uid == null ? "" : searchNode.uid;
                        routeController.showNearbyPopup(appContext, poiNode, false, itemTapListener);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
            return false;
        }

        // Popup button 0 requests POI detail when the endpoint has a uid, and the reply comes back
        // through searchResponse. Button 1 toggles the endpoint as a via point and then searches
        // again. Both paths return false.
        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint p) {
            switch (clickIndex) {
                case 0: {
                    Bundle bundle = new Bundle();
                    RouteEndpoint routePoiNode = routeController.getEndpoint();
                    if (!TextUtils.isEmpty(routePoiNode.uid)) {
                        MProgressDialog.show(hostActivity, null, "正在搜索您所需的信息...",
                                searchCancelListener);
                        ControlLogStatistics.getInstance().addLog("BikeRouteResPG.toDetail");
                        routeController.requestPoiDetail(routePoiNode.uid, bundle, searchResponse);
                    }
                    break;
                }
                case 1: {
                    RouteEndpoint poiNode = routeController.getEndpoint();
                    if (poiNode.point != null) {
                        // Point holds longitude as x and latitude as y (see onTap above), so y is
                        // passed first when building the GeoPoint.
                        GeoPoint point = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());
                        MProgressDialog.show(hostActivity, null, "正在搜索您所需的信息...",
                                searchCancelListener);
                        int throughIndex = 0;
                        if (routeController.getResultType() == 25) {
                            throughIndex = BikePlanRouteUtil.getThroughIndex(point);
                        }
                        // A point that is not a through node is added as a via point. Otherwise, a
                        // node of either of the two through types clears all via points; any other
                        // type clears nothing but still triggers the search below.
                        if (throughIndex == -1) {
                            if (routeController.getResultType() == 25) {
                                routeController.addViaPoint(poiNode.point,
                                        poiNode.name == null ? "地图上的点" : poiNode.name,
                                        poiNode.uid == null ? "" : poiNode.uid);
                            }
                            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.setPointOnWay");
                        } else {
                            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.deleteWayPoint");
                            RouteSearchNode searchNode = BikePlanRouteUtil.getThroughNode(throughIndex);
                            if (TextUtils.equals(searchNode.mThroughType, "through_type_through")) {
                                routeController.clearViaPoints();
                            } else if (TextUtils.equals(searchNode.mThroughType, "through_type_viapoint")) {
                                routeController.clearViaPoints();
                            }
                        }
                        HashMap<String, Object> extParams = new HashMap<>();
                        if (routeController.getResultType() == 25) {
                            // startSearch only reads its first argument, so the empty map and city
                            // 0 have no effect on the request.
                            startSearch(25, extParams, 0);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Cancelling the progress dialog also cancels whatever request is pending on searchResponse,
     * which covers route searches, POI detail and share-URL requests.
     */
    public DialogInterface.OnCancelListener searchCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchControl.cancelRequest(searchResponse);
            MProgressDialog.dismiss();
        }
    };

    /**
     * 错误提示界面
     */
    private void showError(String errorInfo) {
        noStartText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        // 替换异常图标为灰色
        if (reportErrorView != null) {
            Drawable drawable = reportErrorView.getDrawable();
            drawable.mutate().setAlpha(100);//0为全透明,255不透明
            reportErrorView.setImageDrawable(drawable);
            reportErrorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            reportErrorView.setClickable(true);
        }

        setDragEnabled(false);
        if (TextUtils.equals(errorInfo, ""))  {
            routeErrorView.setText("路线规划失败");
            routeErrorView.setmRepeatButtonGone();
        } else {
            routeErrorView.setText(errorInfo);
            routeErrorView.setmRepeatButtonGone();
        }
    }

    /**
     * The common bar and start-end tip update at once, and the detail list is refreshed 1000 ms
     * later on a separate runnable; detailPanel is checked again when that runnable fires.
     */
    private void refreshDetailPanel() {
        if (detailPanel != null) {
            detailPanel.refreshCommonBar();
        }
        showStartEndDistance();
        ThreadUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (detailPanel != null) {
                    detailPanel.refreshDetailList();
                }
            }
        }, 1000);
    }

    /**
     * A null favourite key means the route is not saved. The two labels set here are the text the
     * favourite click handler compares against.
     */
    private void updateFavState() {
        if (routeController != null) {
            String favKey = routeController.getFavKey();
            if (favKey == null) {
                favText.setText("收藏");
                favIcon.setImageResource(R.drawable.icon_poi_fav);
            } else {
                favText.setText("已收藏");
                favIcon.setImageResource(R.drawable.icon_poi_fav_selected);
            }
        }
    }

    private FootBikeDetailPanel detailPanel;
    View headerBar;

    /**
     * Replaces the map listener with PoiMapListener after saving the old one. It then moves the
     * report button, location button and zoom controls using 7 dp and 10 dp margins.
     */
    private void initMapLayout() {
        mapLayout = (DefaultMapLayout) mapContainer
                .findViewById(R.id.routr_result_map_layout);
        mapLayout.setPageTag(TAG);
        mapLayout.a();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setRoadConditionVisible(false);
        mapLayout.initRoadConditionLastChangeConfig();
        // The listener must be saved before setMapViewListener replaces it, or restoreMapListener
        // would have nothing to restore.
        savedMapListener = mapLayout.getMapViewListener();
        mapLayout.setMapViewListener(new PoiMapListener());

        int margin_7 = DisplayUtil.dipToPx(7, SearchNodeUtils.getTopActivity());
        int margin_10 = DisplayUtil.dipToPx(10, SearchNodeUtils.getTopActivity());

        // 调整报错按钮位置
        reportErrorView = (ImageView) mapLayout.findViewById(R.id.route_report_error);
        LinearLayout.LayoutParams reportErrorParams = (LinearLayout.LayoutParams) reportErrorView.getLayoutParams();
        reportErrorParams.topMargin = margin_7;
        reportErrorParams.rightMargin = margin_10;
        reportErrorView.setLayoutParams(reportErrorParams);

        //调整定位图标位置
        LinearLayout location = (LinearLayout) mapLayout
                .findViewById(R.id.location);
        LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) location
                .getLayoutParams();
        locationParams.bottomMargin = margin_7;
        location.setLayoutParams(locationParams);

        ViewSwitcher vsLocation = (ViewSwitcher) mapLayout
                .findViewById(R.id.vs_location);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) vsLocation
                .getLayoutParams();
        llParams.leftMargin = margin_10;
        vsLocation.setLayoutParams(llParams);//定位按钮左侧空出10dp

        LinearLayout zoomLayout = (LinearLayout) mapLayout
                .findViewById(R.id.ll_zoom);
        // When the zoom controls are flagged as right-aligned, their padding is removed before the
        // margins below are applied.
        if (SimpleMapLayout.zoomRightFlag) {
            zoomLayout.setPadding(0, 0, 0, 0);
        }
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) zoomLayout
                .getLayoutParams();
        rlParams.bottomMargin = margin_7;
        rlParams.leftMargin = margin_10;
        zoomLayout.setLayoutParams(rlParams);
    }

    /**
     * Inflates the content layout into scrollLayout and the header bar into its frame, then builds
     * the detail panel on the content area with the shared controller. The panel starts collapsed;
     * registerEvents expands its list and recordStayAndRelease collapses it.
     */
    private void initContentView() {
        View contentLayout = LayoutInflater.from(hostActivity).inflate(
                R.layout.route_footbike_content_layout, null);
        scrollLayout.addView(contentLayout);
        FrameLayout headerView = (FrameLayout) contentLayout
                .findViewById(R.id.header_view);
        headerBar = LayoutInflater.from(hostActivity).inflate(
                R.layout.route_bike_detail_bar, null);
        headerView.addView(headerBar);
        detailPanel = new FootBikeDetailPanel(hostActivity,
                contentLayout.findViewById(R.id.content_detail_layout),
                routeController);
        detailPanel.collapseBar();
    }

    private void initBottomView() {
        initFavButton();
        initShareButton();
        initReportButton();
    }

    /**
     * Hides the favourite button when either utility says so. A logged-out user who has not
     * already saved the route is sent to SMS login; anyone else toggles the favourite directly.
     * The result shows up as RouteMessage ids 1000 to 1005 in onEventMainThread.
     */
    private void initFavButton() {
        favText = (TextView) bottomLayout.findViewById(R.id.tv_collect);
        favIcon = (ImageView) bottomLayout.findViewById(R.id.iv_collect);
        if (FootThroughNodeUtil.shouldHideFavorite() || BikePlanRouteUtil.shouldHideFavorite()) {
            bottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        }
        bottomLayout.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("BikeRouteResPG.favoriteButton");
                // The visible label stands in for the saved state, so a logged-out user can still
                // remove a route that shows as saved.
                if (!AccountManager2.getInstance().isLogin()
                        && !"已收藏".equals(favText.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(hostActivity, SmsLoginActivity.class);
                    hostActivity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
                } else {
                    routeController.toggleFavorite();
                }
            }
        });
    }

    /**
     * The share button is hidden when NetworkUtils says so. A click asks the controller for a
     * share URL through searchResponse and shows a progress dialog only when the request is
     * accepted; RouteMessage 1006 later calls share.
     */
    private void initShareButton() {
        View shareBtn = bottomLayout.findViewById(R.id.btn_navresult_share);
        if (NetworkUtils.shouldHideShare(hostActivity)) {
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(
                        "BikeRouteResPG.shareBt");
                boolean ret = routeController.searchShareUrl(searchResponse);
                if (ret) {
                    MProgressDialog.show(hostActivity, null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(hostActivity, "分享失败");
                }
            }
        });
    }

    private void initReportButton() {
        bottomLayout.findViewById(R.id.btn_navresult_report)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openErrorReport();
                    }
                });
    }

    /**
     * Passes the "fr" log source to navigation only when the search parameter has a logMap;
     * otherwise the extra bundle stays null. The launcher is built lazily from the plan cached
     * under key 25. When navigation completes, a TypeParam(25) is posted, which onEvent turns into
     * a fresh search from the current location.
     */
    private void startWalkNavi() {
        FootBikeRouteSearchParam param = routeController.getSearchParam();
        Bundle wnExtBundle = null;
        if (param.logMap != null) {
            String fr = (String) param.logMap.get("fr");
            wnExtBundle = new Bundle();
            wnExtBundle.putString("fr", fr);
        }
        if (walkNaviLauncher == null) {
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(25);
            walkNaviLauncher = new WalkNaviLauncher(appContext, walkPlan);
        }
        walkNaviLauncher.launch(1, "BikeRouteResPG", wnExtBundle, new NaviCallback() {

            @Override
            public void onComplete() {
                BMEventBus.getInstance().post(new TypeParam(25));
            }
        });
    }

    /**
     * Shows the tip only when the detour ratio is above 5.0. The straight-line start-to-end
     * distance is truncated to whole metres, so 850.9 becomes 850. tipVisible is set here so that
     * setTipVisibility may toggle the tip later.
     */
    private void showStartEndDistance() {
        if (BikeRouteUtils.getDetourRatio() > 5.0) {
            WalkPlan walkPlan = BikeRouteUtils.getWalkPlan();
            Point startPoint = BikeRouteUtils.getStartPoint(walkPlan);
            Point endPoint = BikeRouteUtils.getEndPoint(walkPlan);
            int dis = (int) AppTools.getDistanceByMc(startPoint, endPoint);
            tipVisible = true;
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText("起终点直线距离" + dis + "米");
        }
    }

    private WalkNaviLauncher walkNaviLauncher;

    /**
     * The tip starts GONE. Its close button also clears tipVisible, so setTipVisibility will not
     * bring it back until showStartEndDistance sets it again.
     */
    private void initTipLayout() {
        tipLayout = mapContainer.findViewById(R.id.raolu_tip_layout);
        tipLayout.setVisibility(View.GONE);
        tipText = (TextView) mapContainer.findViewById(R.id.raolu_content);
        tipCloseView = (ImageView) mapContainer.findViewById(R.id.raolu_close);
        tipCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tipVisible = false;
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mode 9 calls searchFoot and mode 25 calls searchBike, both reporting to searchResponse. A
     * positive return shows the progress dialog, and -1 shows the network toast. Any other mode
     * leaves ret at 0, which shows the generic failure toast.
     */
    private void startSearch(int mapmode, HashMap<String, Object> extParams,
                             int currentCity) {
        int ret = 0;
        switch (mapmode) {
            case 9:
                ret = routeController.searchFoot(searchResponse);
                break;

            case 25:
                ret = routeController.searchBike(searchResponse);
                break;
            default:
                break;
        }
        if (ret > 0) {
            MProgressDialog.show(hostActivity, null, "正在搜索您所需的信息...",
                    searchCancelListener);
        } else if (ret == -1) {
            MToast.show(hostActivity, "网络暂时无法连接，请稍后重试");
        } else {
            MToast.show(hostActivity, "搜索失败");
        }
    }

    /**
     * Joins the start keyword, the first through node's keyword and the end keyword, each followed
     * by a dash except the end. Example: start A, through nodes B and C, end D gives "A-B-D"; with
     * no end node the result is "A-B-".
     */
    private String getFormatStartEndInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        if (routeController != null && routeController.getSearchParam() != null) {
            if (routeController.getSearchParam().mStartNode != null) {
                stringBuilder.append(routeController.getSearchParam().mStartNode.keyword);
                stringBuilder.append("-");
            }
            ArrayList<CommonSearchNode> throughList = routeController.getSearchParam().mThroughNodes;
            if (throughList != null && throughList.size() != 0) {
                stringBuilder.append(throughList.get(0).keyword);
                stringBuilder.append("-");
            }

            if (routeController.getSearchParam().mEndNode != null) {
                stringBuilder.append(routeController.getSearchParam().mEndNode.keyword);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Shows a cancellable progress dialog, captures the screen, then opens the report map page for
     * the bike page type unless the dialog was cancelled first. The capture's success flag is not
     * checked.
     */
    private void openErrorReport() {
        WNaviStatistics.getInstance().addLog("CycleRouteSC.ErrorBtnPressed");

        // A one-element array lets the anonymous cancel listener set a flag that the screenshot
        // callback can read later, since captured locals must be effectively final.
        final boolean[] screenShotCanceled = {false};
        MProgressDialog.show(hostActivity, R.layout.walknavi_route_report_progressbar, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                screenShotCanceled[0] = true;
            }
        });
        ScreenshotHelper.captureScreen(new ScreenshotHelper.ScreenshotCallback() {
            @Override
            public void onCaptured(boolean success) {
                MProgressDialog.dismiss();
                if (!screenShotCanceled[0]) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("intent_source", RouteReportPage.PageType.BIKE_PAGE.ordinal());
                    TaskManagerFactory.getTaskManager().navigateTo(getContext(), RouteReportMapPage.class.getName(), mBundle);
                }

            }
        });
    }

    /**
     * Looks up the same view id that initMapLayout stored in reportErrorView, so the alpha and
     * touch changes in the search callbacks apply to this button.
     */
    private void initMapReportButton() {

        mapReportButton = (ImageButton) mapLayout.findViewById(R.id.route_report_error);
        mapReportButton.setVisibility(View.VISIBLE);

        mapReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openErrorReport();

            }
        });
    }

    public void exitRouteMode() {
    }

    /**
     * Does nothing without a current location. Otherwise it switches the location marker to the
     * walk style and pushes the current location into the map's location overlay;
     * showNormalLocation below reverses this.
     */
    private void showWalkLocation() {
        LocationManager.LocData myLocation = LocationManager.getInstance().getCurLocation(null);
        if (myLocation != null) {
            LocationManager.getInstance().setNormalStyle(
                    LocationManager.style.walk);
            LocationOverlay myLocationOverlay = MapViewFactory
                    .getInstance().getMapView()
                    .getOverlay(LocationOverlay.class);
            String strData = myLocation.toLocationOverlayJsonString(false);
            if (myLocationOverlay != null) {
                myLocationOverlay.setData(strData);
                myLocationOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * Called from recordStayAndRelease, so the location marker leaves the card in its normal
     * style.
     */
    private void showNormalLocation() {
        LocationManager.LocData myLocation = LocationManager.getInstance().getCurLocation(null);
        if (myLocation != null) {
            LocationManager.getInstance().setNormalStyle(
                    LocationManager.style.normal);
            LocationOverlay myLocationOverlay = MapViewFactory
                    .getInstance().getMapView()
                    .getOverlay(LocationOverlay.class);
            String strData = myLocation.toLocationOverlayJsonString(false);
            if (myLocationOverlay != null) {
                myLocationOverlay.setData(strData);
                myLocationOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * Undoes registerEvents for both event buses and the controller's result observer.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        if (routeController != null) {
            routeController.unregisterResultObserver(this);
        }
    }

    /**
     * Reads the stored traffic setting and writes it back to both the config and the map view, so
     * the map view matches the stored value.
     */
    public void restoreTrafficState() {
        WalkNaviManager.getInstance().refresh();
        boolean isTraffic = MapViewConfig.getInstance().isTraffic();
        MapViewConfig.getInstance().setTraffic(isTraffic);
        MapViewFactory.getInstance().getMapView().setTraffic(isTraffic);
    }

    /**
     * Releasing and nulling the launcher makes the next startWalkNavi or resumeWalkNavi build a
     * new one from the plan cached at that time.
     */
    public void releaseWalkNavi() {
        WalkNaviManager.getInstance().release();
        if(walkNaviLauncher != null) {
            walkNaviLauncher.release();
            walkNaviLauncher = null;
        }
    }

    /**
     * Expands the detail list, attaches this card as the controller's result observer and
     * subscribes to EventBus for RouteMessage. It also subscribes to BMEventBus for the five event
     * types handled in onEvent. Load logging, favourite state and compass position follow 500 ms
     * later. routeController is dereferenced directly, so onCreate must have run.
     */
    public void registerEvents() {
        if (detailPanel != null) {
            detailPanel.expandDetailList();
        }
        routeController.registerResultObserver(this);
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, Placeholder.class,
                TypeParam.class, NaviTypeParam.class,
                MapAnimationFinishEvent.class, ScrollParam.class);
        ThreadUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                logRouteLoad();
            }
        }, 500);
    }

    /**
     * Reports the first leg of the first route's distance from the cached plan, or "0" when the
     * plan, route, leg or distance is missing. It also refreshes the favourite label and compass
     * position.
     */
    private void logRouteLoad() {
        WalkPlan bikePlan = ResultDataCache.getInstance().bikePlan;
        String distance = "0";

        if (bikePlan != null && bikePlan.getRoutesCount() > 0
                && bikePlan.getRoutes(0).getLegsCount() > 0
                && bikePlan.getRoutes(0).getLegs(0).hasDistance()) {
            distance = String.valueOf(bikePlan.getRoutes(0).getLegs(0)
                    .getDistance());
        }

        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addRouteLoadMapLog(distance);

        updateFavState();
        updateCompass();
    }

    private void showCommonPlace() {
        // Skipped when there is no context or the activity is finishing, so the shortcut dialog is
        // never attached to a dying activity.
        if (appContext != null && !((Activity) appContext).isFinishing()) {
            if (commonPlaceHelper == null) {
                commonPlaceHelper = new CommonplaceShortcut();
            }
            commonPlaceHelper.showAddShortcutDialog(appContext);
        }
    }

    /**
     * Restores the normal location style, collapses the list and clears overlays the same way
     * stopRouteTasks does, and detaches the result observer. It then lets favourite sync run and
     * logs the stay duration.
     */
    public void recordStayAndRelease() {
        showNormalLocation();
        if (detailPanel != null) {
            detailPanel.collapseDetailList();
        }
        ThreadUtil.removeCallbacks(mapRefreshTask);
        if (routeController != null) {
            routeController.unregisterResultObserver(this);
            routeController.resetOverlays();
            routeController.hideTapOverlay();
            routeController.clearPoi();
            TrafficTypeOverlay.getInstance().hide();
        }
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(
                FavoriteSyncHelper.FavoriteType.ROUTE);
        long endTime = System.currentTimeMillis();
        // The int cast applies to the millisecond difference before the division. Example: a
        // 90,500 ms stay logs 90 seconds.
        int duringSecond = (int) (endTime - startTime) / 1000;
        ControlLogStatistics.getInstance().addArg("duration", duringSecond);
        ControlLogStatistics.getInstance()
                .addLog("BikeRouteResPG.stayTime");
    }

    public void restoreMapListener() {
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapListener);
        }
    }

    /**
     * Map listener installed while the card is active. A POI click opens the nearby popup wired to
     * itemTapListener, and a background click posts IndexParam(-1). Route, label, marker,
     * favourite and reverse-geocode clicks are swallowed here.
     */
    private class PoiMapListener extends StreetRoadClickListener {

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjArray) {
            super.onClickedPoiObj(mapObjArray);
            // Only the first clicked object is used. Its point, text (falling back to the
            // map-point name) and uid go into the controller's shared endpoint before the popup
            // opens.
            if (mapObjArray != null && mapObjArray.size() != 0) {
                MapObj mapObj = mapObjArray
                        .get(0);
                if (mapObj != null) {
                    ControlLogStatistics.getInstance().addLog(
                            "BikeRouteResPG.searchResultPoi");
                    routeController.focusPoi(mapObj.nIndex);
                    RouteEndpoint poi = routeController.getEndpoint();
                    poi.point = mapObj.geoPt;
                    poi.name = mapObj.strText == null ? "地图上的点"
                            : mapObj.strText;
                    poi.uid = mapObj.strUid;
                    routeController.showNearbyPopup(mContext, poi, true,
                            itemTapListener);
                }
            }

        }

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjs) {
        }

        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);
            BMEventBus.getInstance().post(new IndexParam(-1));
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> mapObjs) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {

        }

        @Override
        public final void onReGeoPoiClick(GeoPoint mapObj) {

        }
    }

    /**
     * Hides the tap overlay and any visible detail fragment, clears via points and resets the map
     * style. It returns true, meaning the back press was consumed, only when the previous history
     * record is the named car page; in that case it navigates the route instead.
     */
    public boolean onBackPressed() {
        if (routeController != null) {
            routeController.hideTapOverlay();
            if (detailFragment != null && detailFragment.isVisible()) {
                hideDetailFragment();
            }
        }
        resetMapStateIfNeeded();
        if (routeController != null) {
            if (routeController.getResultType() == 25) {
                ControlLogStatistics.getInstance().addLog(
                        "BikeRouteResPG.back");
            }
            routeController.clearViaPoints();
            routeController.applyMapStyle(-1, 0, false, getContext());
        }
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager()
                .getHistoryRecords();
        // size() > 1 guarantees the record at size() - 2 exists before it is read.
        if (records != null && records.size() > 1
                && "map.android.baidu.rentcar.common.page.CarPage".equals(records.get(records.size() - 2).pageName)) {
            new RouteNaviController(hostActivity).naviToRoute(3);
            return true;
        }
        return false;
    }

    private void resetMapStateIfNeeded() {
        if (RouteSearchManager.getInstance().resetFlag) {
            exitRouteMode();
            RouteSearchManager.getInstance().resetFlag = false;
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof Placeholder) {

        } else if (event instanceof TypeParam) {
            int ret = 0;
            FootBikeRouteSearchParam param = routeController.getSearchParam();
            // Rebuilds the parameter with the start set to the current location. If the first
            // through node is also the current location, all through nodes are dropped so the
            // route does not pass through its own start.
            param = FootBikeRouteSearchParam.fromCommonParam(RouteSearchUtils2.setStartToMyLocation("我的位置", param));
            if (param.mThroughNodes.size() != 0) {
                if (TextUtils.equals("我的位置", param.mThroughNodes.get(0).keyword)) {
                    param.mThroughNodes.clear();
                }
            }
            TypeParam typeEvent = (TypeParam) event;
            // Reads the static TypeParam.type rather than the received event. When it is not 25,
            // ret stays 0 and the generic failure toast is shown.
            if (TypeParam.type == 25) {
                ret = RouteSearchManager.getInstance().searchBikeRoute(param, searchResponse);
                // onConfirm marks the search as skipped, so the showRouteDetail that follows this
                // search relaunches navigation instead of redrawing the map.
                onConfirm();
            }
            if (ret > 0) {
                MProgressDialog.show(hostActivity, null, "正在搜索您所需的信息...", searchCancelListener);
            } else if (ret == -1) {
                MToast.show(hostActivity, "网络暂时无法连接，请稍后重试");
            } else {
                MToast.show(hostActivity, "搜索失败");
            }
        } else if (event instanceof NaviTypeParam) {
            startWalkNavi();
        } else if (event instanceof MapAnimationFinishEvent) {
            final MapStatus status = MapViewFactory.getInstance().getMapView()
                    .getMapStatus();
            LogUtil2.e("tag", "MapAnimationFinishEvent level:" + status.level);
            // Traffic tags are shown only above zoom level 13.5 and hidden at 13.5 or below.
            if (status.level > 13.5) {
                TrafficTypeOverlay.getInstance().show();
            } else {
                routeController.hideTrafficTags();
            }
        } else if (event instanceof ScrollParam) {
            // Forwards the scroll request unchanged to the drag listener set through
            // setBottomDragListener.
            bottomDragListener.onScrollChanged(((ScrollParam) event).status,
                    ((ScrollParam) event).smooth);
        }
    }

    /**
     * Sizes the header bar and the map's bottom margin to the same bottomHeight dp, so the visible
     * map ends where the card's header begins.
     */
    private void adjustMapPadding() {
        if (scrollLayout != null) {
            detailPanel.setListLayout(25);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DisplayUtil.dipToPx(bottomHeight, hostActivity));
            headerBar.setLayoutParams(params);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            param.bottomMargin = DisplayUtil.dipToPx(bottomHeight, hostActivity);
            mapLayout.setLayoutParams(param);
        }
    }

    /**
     * EventBus calls methods with this name on the main thread, so the UI updates below do not
     * need their own thread hop.
     */
    public void onEventMainThread(RouteMessage msg) {
        int msgId = msg.what;
        switch (msgId) {
            case 1000:
                MToast.show(hostActivity, "已添加到收藏夹");
                // Setting the label here keeps the favourite click handler's text check in step
                // with the saved state.
                favText.setText("已收藏");
                favIcon.setImageResource(R.drawable.icon_poi_fav_selected);
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            case 1001:
                MToast.show(hostActivity, "添加失败");
                break;
            case 1002:
                MToast.show(hostActivity, "从收藏夹移除");
                favText.setText("收藏");
                favIcon.setImageResource(R.drawable.icon_poi_fav);
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            case 1003:
                MToast.show(hostActivity, "删除失败");
                break;
            case 1004:
                MToast.show(hostActivity, "本地收藏夹已满");
                break;
            case 1005:
                MToast.show(hostActivity, "同名或名称为空");
                break;

            case 1006:
                routeController.share(hostActivity);
                break;

            case 1013:
                // msg.obj must be an Integer result type. Overlays and the POI are cleared before
                // refreshRouteView redraws for the new type.
                routeController.setResultType(((Integer) (msg.obj)).intValue());
                routeController.hideTapOverlay();
                routeController.resetOverlays();
                routeController.clearPoi();
                refreshRouteView();
                // 恢复指南针默认状态
                if (routeController.getResultType() != 18) {
                    BMEventBus.getInstance().post(
                            new RouteAngleEvent(Integer.MIN_VALUE));
                }
                break;
            case 1027:
                handleAddPoint();
                break;
            case 1044:
                navigateToDetailScene();
                break;
            case 1030:
                navigateToIndoorDetail();
                break;

            case 0:
                MToast.show(hostActivity, (String) msg.obj);
                break;
            case 1034:
                routeController.showTapOverlay(itemTapListener);
                break;
            case 1033:
                // A missing bundle means no detail page can be opened, so only a toast is shown.
                Bundle bundle = msg.getBundle();
                if (bundle == null) {
                    MToast.show(appContext, "暂无详情");
                } else {
                    routeController.hideTapOverlay();
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), PoiDetailMapPage.class.getName(), bundle);
                }

                break;
            case 1050:
                // The detail fragment and tap overlay are hidden before the point picker opens;
                // its result comes back to onActivityResult under REQUEST_POINT_SELECT.
                hideDetailFragment();
                routeController.hideTapOverlay();
                openPickPoint();
                break;

            default:
                break;
        }
    }

    private void openPickPoint() {
        Intent intent = new Intent(hostActivity, SelectPointTask.class)
                .putExtra("pt_sel_type", 3);
        hostActivity.startActivityForResult(intent, REQUEST_POINT_SELECT);
    }

    /**
     * False when the controller has no from-parameter; only the exact value "taxi" counts.
     */
    private boolean isFromTaxi() {
        return routeController.getFromParam() != null
                && routeController.getFromParam().equals("taxi");
    }

    /**
     * Uses the controller's foot intent only to check that a map bundle exists, then opens the
     * result scene with a new empty bundle. A missing bundle shows the error text for code 11.
     */
    private void navigateToDetailScene() {
        Bundle data = routeController.createFootIntent().getBundleExtra(
                "com.baidu.BaiduMap.MAP_BUNDLE");
        if (data != null) {
            if (!isFromTaxi()) {
                exitRouteMode();
            }
            TaskManagerFactory.getTaskManager()
                    .navigateToScene(getContext(), "route_foot_result_scene", new Bundle());
        } else {
            showSearchErrorToast(11);
        }
    }

    /**
     * Records vehicle type 0 in RouteSettings, and builds the route bundle only to test it for
     * null; the bundle itself is not passed on.
     */
    private void handleAddPoint() {
        if (RouteSettings.getInstance() != null) {
            RouteSettings.getInstance().setLastVehicleType(0);
        }
        Bundle data = routeController.buildRouteBundle();
        if (data != null) {
            if (!isFromTaxi()) {
                exitRouteMode();
            }
        } else {
            showSearchErrorToast(11);
        }
    }

    private void navigateToIndoorDetail() {
        if (!isFromTaxi()) {
            exitRouteMode();
        }
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                IndoorRouteDetailPage.class.getName());
    }

    /**
     * Clears the overlay backdrop, then hides the fragment with the pop animation only when it is
     * added and visible. The host must not be finishing, the fragment manager must not be
     * destroyed, and the result type must be 25. commitAllowingStateLoss avoids the exception a
     * plain commit throws once state has been saved.
     */
    public void hideDetailFragment() {
        if (overlayLayout != null
                && overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setClickable(false);
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }

        if (detailFragment != null && !hostActivity.isFinishing() && 25 == routeController.getResultType()) {
            FragmentManager manager = hostActivity.getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
                if (detailFragment.isAdded() && detailFragment.isVisible()) {
                    ft.hide(detailFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Shared by searchResponse and the Observer path; loads the result for its type into the
     * controller and closes the progress dialog.
     */
    public void onSearchSuccess(SearchResponse2 response2) {
        routeController.loadSearchResult(Integer.valueOf(response2.resultType));
        MProgressDialog.dismiss();
    }

    /**
     * Single callback for bike, foot, POI-detail and share-URL requests, and the handle that
     * searchCancelListener cancels. A completed result is fetched by its result key and routed to
     * onSearchSuccess or onSearchFailed.
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult searchResult) {
            int mapmode = SearchControl.typeToResultKey(searchResult
                    .getResultType());
            SearchResponse2 response = SearchResultManager
                    .getInstance().fetchResponse(mapmode);

            MProgressDialog.dismiss();
            if (response.success) {
                onSearchSuccess(response);
            } else {
                onSearchFailed(response);
            }

        }

        @Override
        public void onSearchError(SearchError searchError) {
            MToast.show(appContext, "分享url生成失败,请稍后重试");
            SearchResponse2 response = SearchResultManager.getInstance()
                    .createSearchErrorResponse(searchError);
            onSearchFailed(response);
        }

    };

    /**
     * Code 3 is silent. Code 111100001 starts a mode 9 search through startSearch and shows the
     * distance-too-short toast. Any other code shows the error text that SearchResolver holds for
     * it.
     */
    private void showSearchErrorToast(int errorNumber) {
        switch (errorNumber) {
            case 3:
                break;
            case 111100001:
                startSearch(9, null, 0);
                MToast.show(appContext, "距离太近，建议步行前往");
                break;
            default:
                MToast.show(appContext, SearchResolver.getInstance()
                        .getSearchErrorInfo(errorNumber));
                break;
        }
    }

    /**
     * Result type 808 is ignored. Error 3 is silent. Error 111100001 starts a mode 9 search, sets
     * distanceTooShort and shows the distance-too-short toast. Anything else shows the response's
     * own error text.
     */
    public void onSearchFailed(SearchResponse2 response2) {
        MProgressDialog.dismiss();
        if (response2.resultType != 808) {
            int errorNumbr = response2.errorCode;
            switch (errorNumbr) {
                case 3:
                    break;
                case 111100001:
                    startSearch(9, null, 0);
                    routeController.distanceTooShort = true;
                    MToast.show(appContext, "距离太近，建议步行前往");
                    break;
                default:
                    MToast.show(AppContextHolder.getContext(), response2.errorInfo);
                    break;
            }
        }
    }

    /**
     * Clears the skip flag first, so one confirm leads to one relaunch. No extra bundle or
     * callback is passed, so finishing this navigation posts no follow-up TypeParam.
     */
    private void resumeWalkNavi() {
        isRouteSearchSkipped = false;
        if (walkNaviLauncher == null) {
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(25);
            walkNaviLauncher = new WalkNaviLauncher(appContext, walkPlan);
        }
        walkNaviLauncher.launch(1, "BikeRouteResPG", null, null);
    }

    /**
     * Dropping the launcher makes resumeWalkNavi build a new one from the plan that the confirmed
     * search caches.
     */
    @Override
    public void onConfirm() {
        isRouteSearchSkipped = true;
        walkNaviLauncher = null;
    }

    /**
     * A login request toggles the favourite when it returned OK, or when the account reports
     * logged in anyway. A point-select result reinstalls PoiMapListener, then adds the picked
     * point as a via point with a null uid and searches again for type 25. Missing coordinates
     * default to 0.0. Every other request code goes to the share dispatcher.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK
                    || AccountManager2.getInstance().isLogin()) {
                routeController.toggleFavorite();
            }
        } else if (requestCode == REQUEST_POINT_SELECT) {
            mapLayout.setMapViewListener(new PoiMapListener());
            if (data != null) {
                Point point = new Point(data.getDoubleExtra("ptx", 0.0),
                        data.getDoubleExtra("pty", 0.0));
                routeController.addViaPoint(point, "地图上的点", null);
                HashMap<String, Object> params = new HashMap<String, Object>();
                if (routeController.getResultType() == 25) {
                    startSearch(25, params, 0);
                }
            }
        } else {
            onShareResult(requestCode, resultCode, data);
        }
    }

    public void onShareResult(int requestCode, int resultCode, Intent data) {
        ShareDispatcher shareTool = routeController.getShareDispatcher();
        if (shareTool != null) {
            shareTool.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Observer path from the controller. Result types 9, 10 and 18 are ignored here; everything
     * else goes through the same success and failure handlers as searchResponse.
     */
    @Override
    public void update(Observable observable, Object data) {
        if ((data instanceof SearchResponse2)) {
            SearchResponse2 response2 = (SearchResponse2) data;
            if (response2.resultType == 9
                    || response2.resultType == 10
                    || response2.resultType == 18) {
                return;
            }
            if (response2.success) {
                onSearchSuccess(response2);
            } else {
                onSearchFailed(response2);
            }
        }
    }

    /**
     * Places the compass at the default x, and at the default y plus 41 dp and 20 dp. Adding 0.5
     * before the int cast rounds to the nearest pixel, so an x of 30.6 px becomes 31.
     */
    public void updateCompass() {
        Resources res = AppContextHolder.getContext().getResources();
        int x = (int) (res.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (res.getDimension(R.dimen.default_compass_y) + DisplayUtil
                .dipToPx(41, AppContextHolder.getContext())
                + DisplayUtil.dipToPx(20, AppContextHolder.getContext()) + 0.5);
        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }
}
