/*
 * Drives the bottom card of a route result page and its map. The card swaps between the
 * not-started, loading, failed and result layouts as the stage of searchTask changes. On a type-9
 * success it loads the route into the FootBikeRoutePage controller, sizes the map and detail
 * panel, and queues mapRefreshTask to draw the overlays. The host calls onCreate first, then
 * setRouteResultFootBikeDetailMap and setBottomViewLayout to hand over the map container and
 * button bar, and brackets visibility with registerListeners and onLeave. Input arrives through
 * BMEventBus onEvent, EventBus onEventMainThread with RouteMessage ids, and Observer.update from
 * the controller, while re-searches report back through searchResponse.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.footbike.param.IndexParam;
import com.baidu.baidumaps.route.footbike.param.ScrollParam;
import com.baidu.baidumaps.route.footbike.param.TypeParam;
import com.baidu.baidumaps.route.footbike.param.WalkNaviModeParam;
import com.baidu.baidumaps.route.footbike.param.WalkNaviParam;
import com.baidu.baidumaps.route.footbike.overlay.TrafficTypeOverlay;
import com.baidu.baidumaps.route.footbike.overlay.WalkOperateOverlay;
import com.baidu.baidumaps.route.footbike.reroute.RerouteDialog;
import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.baidumaps.route.footbike.result.FootBikeRoutePage;
import com.baidu.baidumaps.route.footbike.widget.FootBikeDetailPanel;
import com.baidu.baidumaps.route.page.IndoorRouteDetailPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.FootThroughNodeUtil;
import com.baidu.baidumaps.route.util.BikePlanRouteUtil;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.FootNearbySearchFragment;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baiduwalknavi.event.OperateErrorEvent;
import com.baidu.baiduwalknavi.navigation.NaviCallback;
import com.baidu.baiduwalknavi.navigation.WalkNaviManager;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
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
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNaviController;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteErrorView;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.statistics.StatisticsManager;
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

/**
 * The three interfaces supply onConfirm for the reroute dialog, onEvent for the BMEventBus classes
 * that registerListeners lists, and update for the controller's result observable.
 */
public class FootResultDetailCard extends RouteBottomBaseCard implements RerouteDialog.RerouteListener,
        BMEventBus.OnEvent, Observer {

    /**
     * Static, so every instance shares it. resetBottomHeight sets it to 133, and updateMapLayout
     * and adjustLayout read it as a dp value that they convert to pixels for map padding, header
     * height and map margin.
     */
    public static int bottomHeight;
    /**
     * Request code used when the favorite button opens the login activity; handleActivityResult
     * matches it so the favorite toggle is retried once login returns.
     */
    public static final int REQUEST_LOGIN = 2008;
    /**
     * Value of clickIndex in the three-argument onTap of tapListener that requests POI detail for
     * the current endpoint.
     */
    private static final int CLICK_DETAIL = 0;
    /**
     * Value of clickIndex that adds or removes a via point at the current endpoint and then
     * searches again.
     */
    private static final int CLICK_SET_POINT = 1;
    /**
     * Used both as the log tag and as the page tag handed to the map layout in initMapLayout.
     */
    private static final String TAG = FootResultDetailCard.class.getName();
    /**
     * Extra dp that updateCompass adds, together with a fixed 41 dp, to the compass y position.
     */
    private static final int DEFAULT_MARGIN = 20;
    /**
     * Built once in initController with result type 9. Most methods dereference it without a null
     * check, so they depend on onCreate having run initController first.
     */
    private FootBikeRoutePage controller = null;
    /**
     * Top activity captured in onCreate. initTrafficLayer casts it to Activity, so it must be an
     * Activity instance.
     */
    private Context context = null;
    private TextView noStartText;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    private RouteErrorView errorView;
    private LinearLayout scrollLayout;
    private DefaultMapLayout mapLayout = null;
    private FootNearbySearchFragment layerFragment = null;
    /**
     * Container activity from the task manager. It starts the login activity, supplies the
     * fragment manager to hideLayer and the application context for WifiManager.
     */
    private FragmentActivity activity = null;
    private CommonplaceShortcut commonPlaceHelper = null;
    private RelativeLayout mapContainer;
    /**
     * Listener the map layout had before FootMapListener replaced it; restoreMapListener puts it
     * back when the page hands the map to others.
     */
    private BaseMapViewListener savedMapViewListener;
    private TextView collectText = null;
    private ImageView collectIcon = null;
    /**
     * Built lazily from the walk plan stored under result key 9. It is set back to null whenever
     * that plan may have changed (onConfirm, message 1013, stopWalkNavi), so the next start
     * rebuilds it from the current result.
     */
    private WalkNaviStarter walkNaviHelper;
    /**
     * Set by onConfirm. The next type-9 updateMapLayout then calls startBikeNavi instead of laying
     * out the map, and startBikeNavi clears the flag again.
     */
    private boolean walkNaviPending = false;
    private ImageView barShadow;
    private View headerBar;
    /**
     * Set in onCreate; onLeave turns the time since then into whole seconds for the stay-time log.
     */
    private long startTime = 0L;
    private boolean trafficEnabled = false;
    /**
     * Last drag state pushed through setDragEnabled. setBottomDragListener replays false to a
     * listener attached after dragging was switched off.
     */
    private boolean canDrag = false;
    private ImageButton reportButton;
    private BottomDragListener dragListener = null;
    /**
     * startWalkNavi saves the mode and bundle of the last start here so startBikeNavi can start
     * again with the same arguments once the map is ready.
     */
    private int walkNaviExtraMode;
    private Bundle walkNaviBundle;

    private View contentView;
    private LinearLayout bottomView;
    private FootBikeDetailPanel detailPanel;
    /**
     * Building info from the last IndoorFloorEvent that showed the indoor UI. updateIndoorFloor
     * does nothing while it is null.
     */
    private IndoorMapInfo indoorMapInfo;
    /**
     * A single banner in the map container serves two messages. Its tag "wifi" or "raolu" tells
     * the close button which one is showing.
     */
    private View raoluTipLayout;
    private TextView raoluContent;
    private ImageView raoluTitle;
    private ImageView raoluClose;
    /**
     * Looked up in initMapLayout under the same id as reportButton. Each search stage dims it and
     * swallows its touches, or restores it, through the alpha and touch-listener changes below.
     */
    private ImageView reportErrorIcon;
    //记录系统返回时是否需要返回上次搜索结果，主要用于其他页面回到路线列表时
    private boolean pageBackAndNoSearch = false;
    /**
     * Holds the search stage. The callbacks subscribed in onCreate switch the visible layout, and
     * the host drives them through getSearchTask.
     */
    TaskVar<SearchResponseResult> searchTask = new TaskVar<SearchResponseResult>();
    /**
     * Records successful results and, for result type 22, submits the route search when the indoor
     * result is valid.
     */
    private RouteSuggestionController routeRecorder = new RouteSuggestionController();
    /**
     * Pixel paddings computed in updateMapLayout from 160 dp and bottomHeight dp. The top padding
     * passed to the controller is their sum.
     */
    private int mapPaddingTop;
    private int mapPaddingBottom;
    /**
     * Posted by updateMapLayout and removed in releaseController and onLeave, so no overlays are
     * drawn after the card is left. It runs only while the controller exists.
     */
    Runnable mapRefreshTask = new Runnable() {

        @Override
        public void run() {
            if (controller != null) {
                RouteMapController.getInstance().showFootBikeRoute(SearchNodeUtils.getTopActivity(), false);
                controller.showTapOverlay(tapListener);
                controller.setTapListener(tapListener);
                controller.showOperateModels(SearchNodeUtils.getTopActivity());
                MapStatus status = MapViewFactory.getInstance().getMapView()
                        .getMapStatus();
                // Zooms to the whole route only when the map is at level 13.5 or below: level 12
                // triggers zoomToRoute, level 15 keeps the user's view. MapAnimationFinishEvent in
                // onEvent uses the same threshold.
                if (status.level <= 13.5) {
                    controller.zoomToRoute();
                }
                // Street-road mode is switched off so the route is shown on the normal map.
                if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                    MapViewFactory.getInstance().getMapView()
                            .setStreetRoad(false);
                }
            }
        }
    };
    // 绕路提示是否可显示
    private boolean raoluTipVisible = false;

    /**
     * 获取搜索状态对象
     */
    public TaskVar<SearchResponseResult> getSearchTask() {
        // Returns the live TaskVar rather than a copy, so stage changes the host makes on it reach
        // the callbacks subscribed in onCreate.
        return searchTask;
    }

    public FootResultDetailCard(Context context) {
        super(context);
    }

    public FootResultDetailCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootResultDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tells the base card to lay this card out full screen.
     */
    @Override
    public boolean needFullScreen() {
        return true;
    }

    /**
     * 139 dp in pixels for the top activity; at a density of 2 this is 278 px.
     */
    @Override
    public int getCardBottomHeight() {
        return DisplayUtil.dipToPx(139, SearchNodeUtils.getTopActivity());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.route_result_foot_bike_detail_bottom);
        context = SearchNodeUtils.getTopActivity();
        // The container must be a FragmentActivity, because hideLayer uses its support fragment
        // manager.
        activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        //未开始检索
        noStartText = (TextView) findViewById(R.id.tv_nostart);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_foot_bike_loading);
        failLayout = (LinearLayout) findViewById(R.id.ll_foot_bike_fail);
        // Returning true consumes every touch on the loading layout, so taps during loading do not
        // reach views underneath.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        errorView = (RouteErrorView) findViewById(R.id.re_foot_bike_fail);
        // The retry button reads the current search parameter from RouteSearchController and sets
        // that same object back on it.
        errorView.setRepeatButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
        // Loading and failure layouts get the same fixed 133 dp height that resetBottomHeight
        // gives the result layout, so the card keeps its height across states.
        layoutParams.height = DisplayUtil.dipToPx(133, activity);
        loadingLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams failLayoutParams = (LinearLayout.LayoutParams) failLayout.getLayoutParams();
        failLayoutParams.height = DisplayUtil.dipToPx(133, activity);
        failLayout.setLayoutParams(failLayoutParams);
        startTime = System.currentTimeMillis();
        // 路径页面展示的布局
        scrollLayout = (LinearLayout) findViewById(R.id.vw_scroll);
        barShadow = (ImageView) findViewById(R.id.bar_shadow);
        // initController must run before initDetailPanel, because the detail panel is constructed
        // with the controller reference; the other way round it would receive null.
        initController();
        initDetailPanel();
        // Each stage callback sets the visibility of all four layouts, so exactly one of
        // not-started, loading, failure or result shows after any stage change.
        searchTask.subscribeTask(new TaskVar.TaskStageCallback() {
            @Override
            public void onSuccess(Object o1) {
                handleSearchSuccess((SearchResponseResult) o1);
            }

            @Override
            public void onNotStart() {
                WLog.e(TAG, "onNoStart");
                noStartText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                // reportErrorIcon stays null until setRouteResultFootBikeDetailMap has run
                // initMapLayout, so a stage that arrives earlier skips the icon.
                if (reportErrorIcon != null) {
                    //设置透明度
                    Drawable drawable = reportErrorIcon.getDrawable();
                    // mutate gives this view its own drawable state, so the alpha of 100 out of
                    // 255 does not spread to other views sharing the same drawable. The touch
                    // listener that returns true then swallows clicks on the dimmed icon.
                    drawable.mutate().setAlpha(100);
                    reportErrorIcon.setImageDrawable(drawable);
                    reportErrorIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reportErrorIcon.setClickable(false);
                }
                // No route is shown, so the card may not be dragged open.
                setDragEnabled(false);

            }

            @Override
            public void onLoading() {
                WLog.e(TAG, "onLoading");
                noStartText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                if (reportErrorIcon != null) {
                    //设置透明度
                    Drawable drawable = reportErrorIcon.getDrawable();
                    drawable.mutate().setAlpha(100);
                    reportErrorIcon.setImageDrawable(drawable);

                    reportErrorIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reportErrorIcon.setClickable(false);
                }
                setDragEnabled(false);
            }

            public void handleSearchSuccess(SearchResponseResult searchResponseResult) {
                WLog.e(TAG, "onSuccess");
                noStartText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
                setDragEnabled(true);
                MProgressDialog.dismiss();
                // The raw result type is mapped to the key under which SearchResultManager stores
                // responses, and that stored response decides between success and error.
                int resultType = SearchControl.typeToResultKey(searchResponseResult.getResultType());
                SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultType);
                if (response.success) {

                    // Type 3 is handed to RouteSearchUtils2; type 22 (an indoor route) opens its
                    // detail page. Other types change nothing beyond the visibility set above.
                    if (3 == resultType) {
                        RouteSearchUtils2.showSearchResult(TaskManagerFactory.getTaskManager().getContext());
                    } else if (22 == resultType) {
                        onRouteResultReady(resultType);
                        controller.loadSearchResult(Integer.valueOf(resultType));
                    } else if (9 == resultType) {
                        updateRouteCompassStart();
                        onRouteResultReady(resultType);
                        // pageBackAndNoSearch works as a one-shot: the else branch clears it, so
                        // only the first success after returning skips reloading.
                        if (!pageBackAndNoSearch) {
                            OperateActivityManager.getInstance().requestWalkActivity();
                            OperateActivityManager.getInstance().requestPoiOperate();
                            controller.loadSearchResult(Integer.valueOf(resultType));
                            controller.setResultType(resultType);

                            showRouteResult();
                            controller.showFootTrafficTags(context);
                        } else {
                            updateMapLayout();
                            controller.showOperateModels(context);
                            pageBackAndNoSearch = false;

                        }
                        // The walk-navigation entry is hidden while the result card is showing.
                        WalkNaviManager.getInstance().hide();
                        if (reportErrorIcon != null) {
                            //设置透明度
                            Drawable drawable = reportErrorIcon.getDrawable();
                            // Full opacity, and a touch listener returning false lets clicks
                            // through to the report handler again.
                            drawable.mutate().setAlpha(255);
                            reportErrorIcon.setImageDrawable(drawable);
                            reportErrorIcon.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                            reportErrorIcon.setClickable(true);
                        }

                    }
                } else {
                    // A failed response goes to showRouteError, which shows nothing for result
                    // type 808 and the error text otherwise.
                    showRouteError(response);
                    if (reportErrorIcon != null) {
                        //设置透明度
                        Drawable drawable = reportErrorIcon.getDrawable();
                        drawable.mutate().setAlpha(100);
                        reportErrorIcon.setImageDrawable(drawable);
                        reportErrorIcon.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        reportErrorIcon.setClickable(false);
                    }

                }
            }

            @Override
            public void onFailed(Exception e) {
                WLog.e(TAG, "onFailed");
                // An empty message makes showErrorState use its default text.
                showErrorState("");
            }
        });
    }

    /**
     * Forwards saved state to the controller and does nothing if onCreate has not yet built it.
     */
    public void restoreState(Bundle bundle) {
        if (controller != null) {
            controller.restoreFromBundle(bundle);
        }
    }

    /**
     * A listener attached after dragging was disabled learns of it at once. One attached while
     * dragging is enabled hears nothing until the next change.
     */
    public void setBottomDragListener(BottomDragListener listener) {
        this.dragListener = listener;
        if (dragListener != null && !canDrag) {
            dragListener.onDragStateChanged(false);
        }
    }

    /**
     * Must be called before any scroll-status change or favorite message, because
     * onPageScrollChanged and the collect views depend on bottomView.
     */
    public void setBottomViewLayout(LinearLayout bottomView) {
        this.bottomView = bottomView;
        initBottomView();
    }

    /**
     * Static, so it holds the last status from any instance.
     */
    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;

    /**
     * Repeated statuses are ignored. TOP shows the button bar under a plain white shadow strip and
     * logs the detail view; BOTTOM hides the bar and shows the shadow image on a transparent
     * background.
     */
    public void onPageScrollChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
        if (oldStatus == newStatus) {
            return;
        }
        scrollStatus = newStatus;
        switch (newStatus) {
            case TOP:
                bottomView.setVisibility(View.VISIBLE);
                barShadow.setImageDrawable(null);
                barShadow.setBackgroundColor(Color.WHITE);
                ControlLogStatistics.getInstance().addLog("WalkRouteSC.detail");
                break;
            case BOTTOM:
                bottomView.setVisibility(View.GONE);
                barShadow.setImageResource(R.drawable.icon_foot_bike_bottom_shadow);
                barShadow.setBackgroundColor(0x00000000);
                break;
            default:
                break;
        }
    }

    public interface BottomDragListener {
        public void onDragStateChanged(boolean draggable);

        public void onPageStatusChanged(PageScrollStatus status, boolean scroll);
    }

    /**
     * Order matters: initMapLayout finds the view that initMapReportButton looks up again, and
     * initRaoluTip must have found the banner views before updateWifiBanner uses them.
     */
    public void setRouteResultFootBikeDetailMap(RelativeLayout routeResultFootBikeDetailMap) {
        this.mapContainer = routeResultFootBikeDetailMap;
        initRaoluTip();
        initMapLayout();
        initMapReportButton();
        initTrafficLayer();
    }

    public void setRaoluTipVisible(boolean status) {
        // Only the route-ratio banner sets raoluTipVisible to true; the wifi banner and the close
        // button clear it. So this can show or hide only the route-ratio banner, and only until
        // the user closes it.
        if (raoluTipVisible) {
            if (raoluTipLayout != null) {
                if (status) {
                    raoluTipLayout.setVisibility(View.VISIBLE);
                } else {
                    raoluTipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 释放路线使用的资源信息
     */
    public void releaseController() {
        // Stops a queued refresh first, so it cannot redraw overlays after they are cleared here.
        ThreadUtil.remove(mapRefreshTask);
        if (controller != null) {
            controller.resetOverlays();
            controller.hideWalkNodes();
            controller.clearTrafficTags();
            controller.hideTapOverlay();
            controller.hideTrafficTags();
            controller.clearPoi();
        }
    }

    public void setPageBackAndNoSearch(boolean pageBackAndNoSearch) {
        this.pageBackAndNoSearch = pageBackAndNoSearch;
    }

    /**
     * 处理检索成功结果
     */
    private void onRouteResultReady(int resultType) {
        // Every result is recorded and route searching is enabled with car focus set to 0 before
        // the type-specific steps.
        routeRecorder.handleSearchResult(resultType);
        RouteSearchManager.getInstance().enabled = true;
        RouteSearchManager.getInstance().setCarFocus(0);
        switch (resultType) {
            case 9:
                // 性能统计
                PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:PRASE", System.currentTimeMillis());
                PerformanceMonitor.getInstance().addStartTime("ROUTE_SEARCH:NAVI", System.currentTimeMillis());
                // When a waypoint of the walk route is indoors the map style mode is set to 0;
                // result type 25 sets it in every case.
                if (WalkRouteUtil.checkWayPointIndoor()) {
                    RouteSearchUtils2.setMapStyleMode(0);
                }
                break;
            case 22:
                // The route search is submitted only when the indoor result has no error;
                // otherwise hasIndoorNaviResult has already shown a failure toast.
                if (hasIndoorNaviResult()) {
                    routeRecorder.submitRouteSearch();
                }
                break;
            case 25:
                RouteSearchUtils2.setMapStyleMode(0);
                break;

            default:
                break;
        }
    }

    private void showRouteError(SearchResponse2 response) {
        // Result type 808 is left without any error display; every other failure shows its
        // errorInfo.
        switch (response.resultType) {
            case 808:
                break;
            default:
                showErrorState(response.errorInfo);
                break;
        }
    }

    /**
     * 室内导航结果是否可用，不可用时提示失败
     */
    private boolean hasIndoorNaviResult() {
        // The type-22 result is accepted when it exists and either carries no option block or
        // reports error 0. A missing result or a non-zero error shows the failure toast and
        // returns false.
        IndoorNavi mIndoor = (IndoorNavi) SearchResolver.getInstance()
                .queryMessageLiteResult(22);
        if (mIndoor != null && (!mIndoor.hasOption() || mIndoor.getOption().getError() == 0)) {
            return true;
        }
        MToast.show(AppContextHolder.getContext(), R.string.indoor_nav_failed);
        return false;
    }

    private void initController() {
        if (controller == null) {
            // Observing the controller routes its search responses into update;
            // TrafficBtnRefreshEvent(false) then sets the traffic button state.
            controller = new FootBikeRoutePage(9, getContext());
            controller.attachObserver(this);
        }
        // 初始化路况按钮状态
        BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(false));
    }

    private void showRouteResult() {
        updateMapLayout();
        refreshRouteInfo();
    }

    private void updateMapLayout() {
        // All of the layout work is for result type 9; other types only get the map style and the
        // refresh task below.
        if (controller.getResultType() == 9) {
            ControlLogStatistics.getInstance().addLog("routeSearch_walkMap");
            // A pending navigation start replaces the layout and returns early, so no padding,
            // style or mapRefreshTask is applied on this pass.
            if (walkNaviPending) {
                startBikeNavi();
                return;
            }
            resetBottomHeight();
            adjustLayout();
            // Example at a density of 2: the top padding is 320 px, the bottom padding 133 dp
            // gives 266 px, and the controller receives 586 px on top and 266 px at the bottom.
            mapPaddingTop = DisplayUtil.dipToPx(160, SearchNodeUtils.getTopActivity());
            mapPaddingBottom = DisplayUtil.dipToPx(bottomHeight, SearchNodeUtils.getTopActivity());
            controller.setTopPadding(mapPaddingTop + mapPaddingBottom);
            controller.setBottomPadding(mapPaddingBottom);
            IndoorMapInfo info = MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo();
            // For an indoor-only route with a focused indoor map, the start floor is posted after
            // one second, and only if the indoor floor bar is showing by then.
            if (info != null) {
                if (WalkRouteUtil.isIndoorOnly()) {
                    final String building = info.getBuildingId();
                    final WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BMBarManager.getInstance().isIndoorBarShow()) {
                                String str = WalkRouteUtil.getStartFloor(walkPlan);
                                BMEventBus.getInstance().post(new FloorChangeEvent(str, building));
                                LogUtil2.error(TAG, "recv updateMapView str floor-->:" + str);
                                BMEventBus.getInstance().post(new SetCurFloorToViewEvent(str, building));
                            }
                        }
                    }, 1000);
                }
            }
            // The controller flags when its through nodes changed; the user is told only one via
            // point is kept, and the flag is cleared so the toast shows once.
            if (controller.throughNodesChanged) {
                MToast.show(AppContextHolder.getContext(), "只可保留一个途经点");
                controller.throughNodesChanged = false;
            }
        }
        if (controller != null) {
            controller.applyMapStyle(-1, 2, true, SearchNodeUtils.getTopActivity());
        }
        // Overlay drawing is queued on the thread util rather than done inline, after the paddings
        // and style above are in place.
        ThreadUtil.post(mapRefreshTask);
    }

    /**
     * 重置bottomHeight的高度
     */
    private void resetBottomHeight() {
        // Restores the default 133 dp card height that adjustLayout and the map paddings use.
        int orginBottomHeight = 133;
        bottomHeight = orginBottomHeight;
    }

    private void checkDistanceLimit() {
        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
        int walkDistance = WalkRouteUtil.getTotalDistance(walkPlan);
        // Only a total above 10000 shows the too-far hint; exactly 10000 does not.
        if (walkDistance > 10000) {
            MToast.show(AppContextHolder.getContext(), R.string.wn_foot_dis_too_far_hint);
        }
    }

    /**
     * Shows the failure layout, dims and blocks the report icon and disables dragging. An empty
     * message shows the default route-planning-failed text, any other message is shown as given,
     * and the retry button is hidden in both cases.
     */
    private void showErrorState(String message) {
        noStartText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        if (reportErrorIcon != null) {
            //设置透明度
            Drawable drawable = reportErrorIcon.getDrawable();
            drawable.mutate().setAlpha(100);
            reportErrorIcon.setImageDrawable(drawable);
            reportErrorIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            reportErrorIcon.setClickable(false);
        }
        setDragEnabled(false);
        if (TextUtils.equals(message, "")) {
            errorView.setText("路线规划失败");
            errorView.setmRepeatButtonGone();
        } else {
            errorView.setText(message);
            errorView.setmRepeatButtonGone();
        }

    }

    /**
     * The common bar and banner update at once, while the detail list refreshes one second later
     * on the thread util.
     */
    private void refreshRouteInfo() {
        checkDistanceLimit();
        if (detailPanel != null) {
            detailPanel.refreshCommonBar();
        }
        updateWifiBanner();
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
     * A null favorite key from the controller means the route is not saved; any key shows the
     * saved text and selected icon.
     */
    private void updateFavoriteState() {
        if (controller != null) {
            controller.getFavKey();
            if (controller.getFavKey() == null) {
                collectText.setText("收藏");
                collectIcon.setImageResource(R.drawable.icon_poi_fav);
            } else {
                collectText.setText("已收藏");
                collectIcon.setImageResource(R.drawable.icon_poi_fav_selected);
            }
        }
    }

    private void initMapLayout() {

        // Every view this method and initMapReportButton use is looked up inside the map layout
        // from the container passed to setRouteResultFootBikeDetailMap.
        mapLayout = (DefaultMapLayout) mapContainer.findViewById(R.id.routr_result_map_layout);
        mapLayout.setPageTag(TAG);
        mapLayout.a();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setRoadConditionVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.initRoadConditionLastChangeConfig();
        // The existing listener is saved before FootMapListener replaces it, so restoreMapListener
        // can put it back.
        savedMapViewListener = mapLayout.getMapViewListener();
        mapLayout.setMapViewListener(new FootMapListener());

        // 7 dp margins go above and below the report, location and zoom controls, and 10 dp at
        // their sides.
        int topBottomMargin = DisplayUtil.dipToPx(7, SearchNodeUtils.getTopActivity());
        int leftRightMargin = DisplayUtil.dipToPx(10, SearchNodeUtils.getTopActivity());

        reportErrorIcon = (ImageView) mapLayout.findViewById(R.id.route_report_error);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reportErrorIcon.getLayoutParams();
        layoutParams.topMargin = topBottomMargin;
        layoutParams.rightMargin = leftRightMargin;
        reportErrorIcon.setLayoutParams(layoutParams);

        LinearLayout location = (LinearLayout) mapLayout.findViewById(R.id.location);
        LinearLayout.LayoutParams locationLayoutParams = (LinearLayout.LayoutParams) location.getLayoutParams();
        locationLayoutParams.bottomMargin = topBottomMargin;
        location.setLayoutParams(locationLayoutParams);

        ViewSwitcher vsLocation = (ViewSwitcher) mapLayout.findViewById(R.id.vs_location);
        LinearLayout.LayoutParams vsLocationLayoutParams = (LinearLayout.LayoutParams) vsLocation.getLayoutParams();
        vsLocationLayoutParams.leftMargin = leftRightMargin;
        vsLocation.setLayoutParams(vsLocationLayoutParams);

        LinearLayout zoomLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
        // When zoomRightFlag is set the zoom layout's own padding is removed, leaving only the
        // margins below.
        if (SimpleMapLayout.zoomRightFlag) {
            zoomLayout.setPadding(0, 0, 0, 0);
        }
        RelativeLayout.LayoutParams zoomLayoutParams = (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
        zoomLayoutParams.bottomMargin = topBottomMargin;
        zoomLayoutParams.leftMargin = leftRightMargin;
        zoomLayout.setLayoutParams(zoomLayoutParams);
    }

    /**
     * Stores the state for late listeners and forwards it to the current one if any.
     */
    private void setDragEnabled(boolean canDrag) {
        this.canDrag = canDrag;
        if (this.dragListener != null) {
            dragListener.onDragStateChanged(canDrag);
        }
    }


    private void initDetailPanel() {
        // The content layout goes into scrollLayout, the header bar into its header view, and the
        // detail panel drives the content area; the panel starts with its bar collapsed.
        contentView = LayoutInflater.from(SearchNodeUtils.getTopActivity()).inflate(R.layout.route_footbike_content_layout, null);
        scrollLayout.addView(contentView);
        FrameLayout headerView = (FrameLayout) contentView.findViewById(R.id.header_view);
        headerBar = LayoutInflater.from(SearchNodeUtils.getTopActivity()).inflate(R.layout.route_foot_detail_bar, null);
        headerView.addView(headerBar);

        this.detailPanel = new FootBikeDetailPanel(SearchNodeUtils.getTopActivity(),
                contentView.findViewById(R.id.content_detail_layout), controller);
        this.detailPanel.collapseBar();
    }

    private void initBottomView() {
        initCollectButton();
        initShareButton();
        initReportButton();
    }

    private void initCollectButton() {
        collectText = (TextView) bottomView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) bottomView.findViewById(R.id.iv_collect);
        // The favorite button is hidden when through-node or bike-plan features are on, though it
        // still gets its click listener.
        if (FootThroughNodeUtil.isEnabled() || BikePlanRouteUtil.isEnabled()) {
            bottomView.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        }
        bottomView.findViewById(R.id.btn_navresult_favorite).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.favoriteButton");
                        // Login is required only to add a favorite: a logged-out user whose route
                        // already shows as saved can still remove it without logging in.
                        if (!AccountManager2.getInstance().isLogin() && !"已收藏".equals(collectText.getText().toString())) {

                            Intent intent = new Intent();
                            intent.setClass(SearchNodeUtils.getTopActivity(), SmsLoginActivity.class);
                            activity.startActivityForResult(intent, REQUEST_LOGIN);
                        } else {
                            controller.toggleFavorite();
                        }
                    }
                });
    }

    private void initShareButton() {
        View shareBtn = bottomView.findViewById(R.id.btn_navresult_share);
        // Share is hidden when the network settings disable sharing. Otherwise a click asks the
        // controller for a share URL and shows a progress dialog if the request was sent.
        if (NetworkUtils.isShareDisabled(SearchNodeUtils.getTopActivity())) {
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.shareBt");
                boolean ret = controller.searchShareUrl(searchResponse);
                if (ret) {
                    MProgressDialog.show(SearchNodeUtils.getTopActivity(), null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(SearchNodeUtils.getTopActivity(), "分享失败");
                }
            }
        });
    }

    private void initReportButton() {
        bottomView.findViewById(R.id.btn_navresult_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRouteReport();
            }
        });
    }

    /**
     * Saves the mode for startBikeNavi and moves the indoor map to the route floor when the base
     * map is in indoor mode before navigation starts.
     */
    private void startWalkNavi(int walkNaviExtraMode) {
        this.walkNaviExtraMode = walkNaviExtraMode;
        StatisticsManager.getInstance().addArg("from", "walk");
        StatisticsManager.getInstance().addLog("walklistpg.walknavibt");
        if (MapViewFactory.getInstance().getMapView().getController()
                .isBaseIndoorMapMode()) {
            updateIndoorFloor();
        }
        FootBikeRouteSearchParam param = controller.getSearchParam();

        walkNaviBundle = new Bundle();
        // Only the "fr" entry of the search parameter's log map is passed on to navigation.
        if (param.logMap != null) {
            String fr = (String) param.logMap.get("fr");
            walkNaviBundle.putString("fr", fr);
        }
        // The helper is built from the current result-9 walk plan only when it is null, so
        // dropping it elsewhere forces a rebuild from a newer plan.
        if (walkNaviHelper == null) {
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance()
                    .queryMessageLiteResult(9);
            walkNaviHelper = new WalkNaviStarter(activity, walkPlan);
        }


        walkNaviHelper.startNavi(1, walkNaviExtraMode,
                "FootRouteResPG", walkNaviBundle, new NaviCallback() {
                    @Override
                    public void onComplete() {
                        // When navigation completes, a TypeParam(9) is posted, and onEvent handles
                        // it by searching again from the user's location.
                        BMEventBus.getInstance().post(new TypeParam(9));
                    }
                });
    }

    private void updateWifiBanner() {
        // With indoor navigation, route type 2 with wifi off shows the wifi banner, and every
        // other case hides it. The wifi banner clears raoluTipVisible so setRaoluTipVisible cannot
        // show it again.
        if (WalkRouteUtil.hasIndoorNavi()) {
            WifiManager wifiManager =
                    (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (WalkRouteUtil.getIndoorRouteType() == 2
                    && !wifiManager.isWifiEnabled()) {
                raoluTipVisible = false;
                raoluTipLayout.setVisibility(View.VISIBLE);
                raoluTipLayout.setTag("wifi");
                raoluContent.setText(R.string.wn_indoor_wifi_hint);
                raoluTitle.setImageResource(R.drawable.icon_walk_indoor_wifi_hint);
                ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorWifiBannerShow");
            } else {
                raoluTipLayout.setVisibility(View.GONE);
            }
        } else {
            // Without indoor navigation the banner appears only when the route ratio is above 5.
            // At 5 or below it keeps whatever state it had, hidden by initRaoluTip at first.
            if (WalkRouteUtil.getRouteRatio() > 5) {
                WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
                Point startPoint = WalkRouteUtil.getStartPoint(walkPlan);
                Point endPoint = WalkRouteUtil.getEndPoint(walkPlan);
                // The straight-line distance between start and end, truncated to whole meters,
                // goes into the banner text.
                int startEndDis = (int) AppTools.getDistanceByMc(startPoint, endPoint);
                raoluTipLayout.setVisibility(View.VISIBLE);
                raoluTipVisible = true;
                raoluTipLayout.setTag("raolu");
                raoluContent.setText("起终点直线距离" + startEndDis + "米");
            }
        }
    }

    private void initRaoluTip() {
        // The banner starts hidden; updateWifiBanner decides later whether it appears.
        raoluTipLayout = mapContainer.findViewById(R.id.raolu_tip_layout);
        raoluTipLayout.setVisibility(View.GONE);
        raoluContent = (TextView) mapContainer.findViewById(R.id.raolu_content);
        raoluTitle = (ImageView) mapContainer.findViewById(R.id.raolu_title);
        raoluClose = (ImageView) mapContainer.findViewById(R.id.raolu_close);
        raoluClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the wifi banner also turns wifi on and confirms it with a toast. Closing
                // either banner hides it and clears raoluTipVisible.
                if (TextUtils.equals((String) raoluTipLayout.getTag(), "wifi")) {
                    WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context
                            .WIFI_SERVICE);
                    wifiManager.setWifiEnabled(true);
                    ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorWifiBannerClicK");
                    MToast.show(context, "Wifi已经开启");
                }
                raoluTipVisible = false;
                raoluTipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发起检索
     *
     * @param searchType   检索类型
     * @param extParams    扩展参数
     * @param carRouteType 路线类型
     */
    private void startSearch(int searchType, HashMap<String, Object> extParams, int carRouteType) {
        int ret = 0;
        // Type 9 searches on foot and type 25 by bike; any other type leaves ret at 0. ret above 0
        // shows the cancellable progress dialog, -1 shows the network error, and anything else
        // shows the failure toast.
        switch (searchType) {
            case 9:
                ret = controller.searchFoot(searchResponse);
                break;
            case 25:
                ret = controller.searchBike(searchResponse);
                break;
            default:
                break;
        }
        if (ret > 0) {
            MProgressDialog.show(SearchNodeUtils.getTopActivity(), null, "正在搜索您所需的信息...", cancelListener);
        } else if (ret == -1) {
            MToast.show(SearchNodeUtils.getTopActivity(), "网络暂时无法连接，请稍后重试");
        } else {
            MToast.show(SearchNodeUtils.getTopActivity(), "搜索失败");
        }
    }

    /**
     * 搜索界面弹窗提示取消回调接口
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog cancels the request tied to searchResponse, so its callbacks
            // do not fire for that search.
            SearchControl.cancelRequest(searchResponse);
            MProgressDialog.dismiss();
        }
    };

    /**
     * 检索结果回调
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // The response is fetched by result key from SearchResultManager, and the progress
            // dialog is dismissed before success or failure is handled.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultType);
            MProgressDialog.dismiss();
            if (response.success) {
                onRouteSuccess(response);
            } else {
                onRouteFailed(response);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MToast.show(FootResultDetailCard.this.context, "分享url生成失败,请稍后重试");
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            onRouteFailed(response);
        }
    };

    /**
     * 生成检索串
     */
    private String getFormatStartEndInfo() {
        // Joins start, the first through node only, and end with dashes: start "A", throughs "B"
        // and "C", end "D" give "A-B-D". A missing start gives "B-D", and a null controller or
        // parameter gives "".
        StringBuilder stringBuilder = new StringBuilder();
        if (controller != null && controller.getSearchParam() != null) {
            if (controller.getSearchParam().mStartNode != null) {
                stringBuilder.append(controller.getSearchParam().mStartNode.keyword);
                stringBuilder.append("-");
            }

            ArrayList<CommonSearchNode> throughList = controller.getSearchParam().mThroughNodes;
            if (null != throughList && throughList.size() != 0) {
                stringBuilder.append(throughList.get(0).keyword);
                stringBuilder.append("-");
            }

            if (controller.getSearchParam().mEndNode != null) {
                stringBuilder.append(controller.getSearchParam().mEndNode.keyword);
            }
        }
        return stringBuilder.toString();
    }

    private void openRouteReport() {
        WNaviStatistics.getInstance().addLog("WalkRouteSC.ErrorBtnPressed");
        // A one-element array lets the anonymous callbacks share the cancel flag. Cancelling the
        // progress dialog while the screenshot is taken stops navigation to the report page.
        final boolean[] screenShotCanceled = {false};
        MProgressDialog.show(activity, R.layout.walknavi_route_report_progressbar, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                screenShotCanceled[0] = true;
            }
        });
        ScreenshotHelper.capture(new ScreenshotHelper.ScreenshotCallback() {
            @Override
            public void onCaptured(boolean success) {
                // The report map page opens with the foot page type as its source only if the user
                // did not cancel; the capture's success flag is not checked.
                MProgressDialog.dismiss();
                if (!screenShotCanceled[0]) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("intent_source", RouteReportPage.PageType.FOOT_PAGE.ordinal());
                    TaskManagerFactory.getTaskManager().navigateTo(getContext(), RouteReportMapPage.class.getName(), mBundle);
                }
            }
        });
    }

    private void initMapReportButton() {
        // Same view as reportErrorIcon, so the dimming and touch swallowing done per stage also
        // apply to this button.
        reportButton = (ImageButton) mapLayout.findViewById(R.id.route_report_error);
        reportButton.setVisibility(View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRouteReport();
            }
        });
    }

    public void dismissCard() {

    }

    public void unregisterListeners() {
        // Undoes registerListeners for both buses and the controller observer.
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        if (controller != null) {
            controller.unregisterResultObserver(this);
        }
    }


    public void pauseWalkNaviState() {
        WalkNaviManager.getInstance().hide();
    }


    public void stopWalkNavi() {
        // Shows the walk-navigation entry again and drops the helper, cancelling its position
        // check, so the next start builds a new one.
        WalkNaviManager.getInstance().show();
        if (walkNaviHelper != null) {
            walkNaviHelper.cancelPositionCheck();
            walkNaviHelper = null;
        }
    }

    public void registerListeners() {
        // The detail list expands before the observers and bus subscriptions are added; onEvent
        // handles only the event classes listed here.
        if (detailPanel != null) {
            detailPanel.expandDetailList();
        }
        controller.registerResultObserver(this);
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(
                this,
                Placeholder.class,
                IndoorFloorEvent.class,
                FloorChangeEvent.class,
                TypeParam.class,
                WalkNaviParam.class,
                OperateErrorEvent.class,
                MapAnimationFinishEvent.class,
                WalkNaviModeParam.class,
                ScrollParam.class
        );
        // The traffic button refresh is delayed 100 ms, and the favorite state, map load log and
        // compass update 500 ms.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(false));
            }
        }, 100);

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFavoriteState2();
            }
        }, 500);
    }

    private void updateRouteCompassStart() {
        // Without a current location nothing changes. The walk style is set before the overlay
        // check, so it applies even when no location overlay exists.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData == null) {
            return;
        }

        LocationManager.getInstance().setNormalStyle(LocationManager.style.walk);
        LocationOverlay locationOverlay = MapViewFactory.getInstance().getMapView().getOverlay(LocationOverlay.class);
        String strData = locData.toLocationOverlayJsonString(false);
        if (locationOverlay == null) {
            return;
        }

        locationOverlay.setData(strData);
        locationOverlay.UpdateOverlay();
    }

    private void updateRouteCompassNormal() {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData == null) {
            return;
        }
        // Same steps as updateRouteCompassStart but with the normal style; onLeave calls it to
        // undo the walk style.
        LocationManager.getInstance().setNormalStyle(LocationManager.style.normal);

        LocationOverlay locationOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(LocationOverlay.class);
        String strData = locData.toLocationOverlayJsonString(false);
        if (locationOverlay == null) {
            return;
        }

        locationOverlay.setData(strData);
        locationOverlay.UpdateOverlay();
    }


    private void updateFavoriteState2() {
        // The logged distance is the first leg of the first route; it stays "0" when the cached
        // plan is missing or has no routes, legs or distance.
        WalkPlan walkPlan = ResultDataCache.getInstance().walkPlan;
        String distance = "0";
        if (walkPlan != null) {
            if (walkPlan.getRoutesCount() > 0
                    && walkPlan.getRoutes(0).getLegsCount() > 0
                    && walkPlan.getRoutes(0).getLegs(0).hasDistance()) {
                distance = String.valueOf(walkPlan.getRoutes(0).getLegs(0).getDistance());
            }
        }
        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addRouteLoadMapLog(distance);
        updateFavoriteState();
        updateCompass();
    }

    private void initTrafficLayer() {
        // Shows the common-place shortcut dialog only while the captured activity is not
        // finishing; the helper is created once and reused.
        if (context != null && !((Activity) context).isFinishing()) {
            if (commonPlaceHelper == null) {
                commonPlaceHelper = new CommonplaceShortcut();
            }
            commonPlaceHelper.showAddShortcutDialog(context);
        }

    }


    private void resetMapLevel() {
        // With indoor navigation the map level is set to 17 on leaving; other routes keep their
        // level.
        if (WalkRouteUtil.hasIndoorNavi()) {
            MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
            mapStatus.level = 17.0f;
            MapViewFactory.getInstance().getMapView().setMapStatus(mapStatus);
        }
    }

    public void onLeave() {
        // The location style returns to normal and queued refreshes stop before overlays are
        // cleared.
        updateRouteCompassNormal();
        if (detailPanel != null) {
            detailPanel.collapseDetailList();
        }
        ThreadUtil.remove(mapRefreshTask);
        if (controller != null) {
            controller.resetOverlays();
            controller.hideWalkNodes();
            controller.clearTrafficTags();
            controller.hideTapOverlay();
            controller.hideTrafficTags();
            // refreshPending is one-shot: when set it keeps the POIs this time and is cleared,
            // otherwise the POIs are cleared.
            if (controller.refreshPending) {
                controller.refreshPending = false;
            } else {
                controller.clearPoi();
            }
            controller.unregisterResultObserver(this);
        }
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);

        long endTime = System.currentTimeMillis();
        // The long millisecond difference is cast to int and then divided: 65432 ms gives 65
        // seconds.
        int stayTime = (int) (endTime - startTime) / 1000;
        ControlLogStatistics.getInstance().addArg("duration", stayTime);
        ControlLogStatistics.getInstance().addLog("FootRouteResPG.stayTime");

    }

    public void restoreMapListener() {
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapViewListener);
        }
    }

    /**
     * Returns true only when the page under this one is the rent-car page, after starting route
     * navigation there; otherwise it resets the map level and returns false.
     */
    public boolean handleBackPress() {
        if (controller != null) {
            controller.hideWalkNodes();

            if (layerFragment != null && layerFragment.isVisible()) {
                hideLayer();
            }
        }

        restoreAfterRoute();

        if (controller != null) {
            if (controller.getResultType() == 9) {
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.back");
            }
            controller.applyMapStyle(-1, 0, false, getContext());
            controller.hideWalkOperate();
        }

        boolean isCarRouteOnMap = false;
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();

        // The second-to-top history record is the page the user returns to.
        if (records != null && records.size() > 1 &&
                "map.android.baidu.rentcar.common.page.CarPage".equals(records.get(records.size() - 2).pageName)) {

            RouteNaviController naviController = new RouteNaviController(SearchNodeUtils.getTopActivity());
            naviController.naviToRoute(2);
            isCarRouteOnMap = true;
        } else {
            resetMapLevel();
        }

        return isCarRouteOnMap;
    }

    private void restoreAfterRoute() {
        // resetFlag is consumed once here and cleared after dismissCard.
        if (RouteSearchManager.getInstance().resetFlag) {
            dismissCard();
            RouteSearchManager.getInstance().resetFlag = false;
        }
    }

    @Override
    public void onEvent(Object event) {
        // Placeholder events are accepted and ignored.
        if (event instanceof Placeholder) {

        } else if (event instanceof FloorChangeEvent) {
            LogUtil2.error(TAG, "recv FloorChangeEvent floor str:" + ((FloorChangeEvent) event).currentFloorStr);
            RouteMapController.getInstance().showIndoorRoute(((FloorChangeEvent) event).currentFloorStr, ((FloorChangeEvent) event).buildingId);
        } else if (event instanceof IndoorFloorEvent) {
            LogUtil2.error(TAG, "recv IndoorFloorEvent floor str:" + ((IndoorFloorEvent) event).isShowUi);
            // When the indoor UI is shown, an indoor-only route uses its start floor. Otherwise
            // the floor bundle decides: dirType 2 uses its floor, dirType 1 the start floor, and
            // any other value an empty floor string.
            if (((IndoorFloorEvent) event).isShowUi) {
                indoorMapInfo = ((IndoorFloorEvent) event).indoorMapInfo;
                if (indoorMapInfo != null) {
                    LogUtil2.error(TAG, "recv IndoorFloorEvent floor str floor-->:" + indoorMapInfo.getFloorId());
                    WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
                    if (WalkRouteUtil.isIndoorOnly()) {
                        String str = WalkRouteUtil.getStartFloor(walkPlan);
                        RouteMapController.getInstance().showIndoorRoute(str, indoorMapInfo.getBuildingId());
                        BMEventBus.getInstance().post(new SetCurFloorToViewEvent(str, indoorMapInfo.getBuildingId()));
                    } else {
                        Bundle bundle = WalkRouteUtil.getFloorBundle(indoorMapInfo.getBuildingId());
                        int dirType = bundle.getInt("dirType");
                        String str = "";
                        if (dirType == 2) {
                            str = bundle.getString("floor");
                        } else if (dirType == 1) {
                            str = WalkRouteUtil.getStartFloor(walkPlan);
                        }
                        RouteMapController.getInstance().showIndoorRoute(str, indoorMapInfo.getBuildingId());
                        BMEventBus.getInstance().post(new SetCurFloorToViewEvent(str, indoorMapInfo.getBuildingId()));
                    }
                }
                // This return skips the later branches; hiding the indoor UI instead clears
                // overlays on a new background thread.
                return;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RouteMapController.getInstance().clearItsOverlays();
                    }
                }).start();
            }
        } else if (event instanceof TypeParam) {
            int ret = 0;
            // Before re-searching, the start becomes the user's location, and a first through node
            // that is also "我的位置" is dropped so the route does not pass through its own start.
            FootBikeRouteSearchParam param = controller.getSearchParam();
            param = FootBikeRouteSearchParam.fromCommonParam(
                    RouteSearchUtils2.setStartToMyLocation("我的位置", param));
            if (param.mThroughNodes.size() != 0) {
                String throughKeyWord = param.mThroughNodes.get(0).keyword;
                if (TextUtils.equals("我的位置", throughKeyWord)) {
                    param.mThroughNodes.clear();
                }
            }
            TypeParam typeParam = (TypeParam) event;
            // TypeParam.type is read as a static field rather than from typeParam. For any value
            // other than 9 no search starts, ret stays 0 and the failure toast shows.
            if (TypeParam.type == 9) {
                RouteSearchController.getInstance().setRouteSearchParam(param);
                ret = RouteSearchManager.getInstance().searchFootBike(param, searchResponse);
                // onConfirm marks navigation pending, so the type-9 success that follows starts
                // navigation through updateMapLayout.
                onConfirm();
            }
            if (ret > 0) {
                MProgressDialog.show(activity, null, "正在搜索您所需的信息...", cancelListener);
            } else if (ret == -1) {
                MToast.show(activity, "网络暂时无法连接，请稍后重试");
            } else {
                MToast.show(activity, "搜索失败");
            }
        } else if (event instanceof WalkNaviParam) {
            startWalkNavi(((WalkNaviParam) event).walkNaviType);

        } else if (event instanceof OperateErrorEvent) {
            controller.showOperateModels(SearchNodeUtils.getTopActivity());
        } else if (event instanceof MapAnimationFinishEvent) {
            MapStatus status = MapViewFactory.getInstance().getMapView()
                    .getMapStatus();
            LogUtil2.error("tag", "MapAnimationFinishEvent level:" + status.level);
            // Above level 13.5 the operate and traffic-type overlays are shown. At 13.5 or below
            // the tap overlay is hidden and the map zooms back to the route, the same threshold
            // mapRefreshTask uses.
            if (status.level > 13.5) {

                WalkOperateOverlay.getInstance().show();
                TrafficTypeOverlay.getInstance().show();
            } else {
                controller.hideTapOverlay();
                controller.zoomToRoute();

            }
        } else if (event instanceof WalkNaviModeParam) {
            startWalkNavi(((WalkNaviModeParam) event).walkNaviMode);
        } else if (event instanceof ScrollParam) {
            // Assumes setBottomDragListener has already supplied a listener.
            dragListener.onPageStatusChanged(((ScrollParam) event).status, ((ScrollParam) event).smooth);
        }
    }

    private void updateTrafficLayer() {
        // Writes trafficEnabled to both the config and the live map view, then swaps the
        // road-condition icon to match.
        ImageView road = (ImageView) mapLayout.findViewById(R.id.road_condition_icon);
        MapViewConfig.getInstance().setTraffic(trafficEnabled);
        MapViewFactory.getInstance().getMapView().setTraffic(trafficEnabled);
        road.setImageResource(trafficEnabled ? R.drawable.roadcondition_predict_icon
                : R.drawable.roadcondition_icon_off);
    }

    private void openWebPage(String url) {

        // Sends a dispatch request for the web shell page with the given URL; any exception from
        // the dispatch is printed and swallowed.
        ComRequest scRequest = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.mainmap", "DISPATCH");
        ComBaseParams businessParams = new ComBaseParams();
        businessParams.setTargetParameter("web_shell_page");
        businessParams.putBaseParameter("webview_url", url);
        businessParams.putBaseParameter("webview_from_promote", true);
        businessParams.putBaseParameter("webshell_is_bottom_display", false);
        businessParams.putBaseParameter("webview_apply_webback", true);
        businessParams.putBaseParameter("webshell_attach_setinfo", true);
        scRequest.setParams(businessParams);
        try {
            ComponentManager.getComponentManager().dispatch(scRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateIndoorFloor() {
        String str;
        // Nothing is posted until an IndoorFloorEvent has supplied indoorMapInfo. Indoor-only
        // routes use the start floor, others the floor bundle's floor.
        if (indoorMapInfo != null) {
            if (WalkRouteUtil.isIndoorOnly()) {
                WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
                str = WalkRouteUtil.getStartFloor(walkPlan);
            } else {
                str = WalkRouteUtil.getFloorBundle(indoorMapInfo.getBuildingId()).getString("floor");
            }
            BMEventBus.getInstance().post(new FloorChangeEvent(str, indoorMapInfo.getBuildingId()));
        }
    }

    private void adjustLayout() {
        // The header bar and the map's bottom margin both take bottomHeight in dp: 133 dp at a
        // density of 3 gives 399 px.
        if (scrollLayout != null) {
            detailPanel.setListLayout(9);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dipToPx(bottomHeight, SearchNodeUtils.getTopActivity()));
            headerBar.setLayoutParams(p);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            param.bottomMargin = DisplayUtil.dipToPx(bottomHeight, activity);
            mapLayout.setLayoutParams(param);
        }
    }

    public void onEventMainThread(RouteMessage msg) {
        int msgId = msg.what;
        // Message ids select the action: 1000 to 1005 report favorite outcomes, 1006 shares, 1013
        // switches result type, 1050 picks a via point, and 1045, 1027 and 1030 open other scenes
        // or pages.
        switch (msgId) {
            case 1033: {
                // A null bundle means no POI detail is available; otherwise walk nodes are hidden
                // before the detail page opens.
                Bundle bundle = msg.getBundle();
                if (bundle != null) {
                    controller.hideWalkNodes();
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                            PoiDetailMapPage.class.getName(),
                            bundle);
                } else {
                    MToast.show(context, "暂无详情");
                }
                break;
            }
            case 0:
                MToast.show(SearchNodeUtils.getTopActivity(), (String) msg.obj);
                break;
            case 1000:
                MToast.show(SearchNodeUtils.getTopActivity(), "已添加到收藏夹");
                collectText.setText("已收藏");
                collectIcon.setImageResource(R.drawable.icon_poi_fav_selected);
                // Both a successful add and a removal turn on route auto-sync so the change is
                // uploaded later.
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            case 1001:
                MToast.show(SearchNodeUtils.getTopActivity(), "添加失败");
                break;
            case 1002:
                MToast.show(SearchNodeUtils.getTopActivity(), "从收藏夹移除");
                collectText.setText("收藏");
                collectIcon.setImageResource(R.drawable.icon_poi_fav);
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            case 1003:
                MToast.show(SearchNodeUtils.getTopActivity(), "删除失败");
                break;
            case 1004:
                MToast.show(SearchNodeUtils.getTopActivity(), "本地收藏夹已满");
                break;
            case 1005:
                MToast.show(SearchNodeUtils.getTopActivity(), "同名或名称为空");
                break;
            case 1006:
                controller.share(SearchNodeUtils.getTopActivity());
                break;
            case 1013:
                walkNaviHelper = null;
                // msg.obj must be an Integer result type. The helper is dropped because the plan
                // may differ, and overlays are cleared before showRouteResult redraws.
                controller.setResultType(((Integer) msg.obj).intValue());
                controller.hideWalkNodes();
                controller.resetOverlays();
                controller.hideTrafficTags();
                controller.clearPoi();
                showRouteResult();
                // Every result type except 18 posts an angle event with Integer.MIN_VALUE.
                if (controller.getResultType() != 18) {
                    BMEventBus.getInstance().post(new RouteAngleEvent(Integer.MIN_VALUE));
                }
                break;
            case 1050:
                hideLayer();
                controller.hideWalkNodes();
                // The layer fragment and walk nodes are hidden before the picker opens; its result
                // returns through handleActivityResult with request code 1.
                startSelectPoint();
                break;
            case 1034:
                controller.setTapListener(tapListener);
                break;
            case 1045: {
                openBikeResultScene();
                break;
            }
            case 1027: {
                openWalkResultScene();
                break;
            }
            case 1030: {
                openRoutePage();
                break;
            }
            default:
                break;
        }
    }

    private void startSelectPoint() {
        Intent intent = new Intent(SearchNodeUtils.getTopActivity(), SelectPointTask.class);
        // Point-selection type 3 is passed to the picker as is.
        intent.putExtra("pt_sel_type", 3);
        // Request code 1 is matched by the point-picker branch of handleActivityResult.
        SearchNodeUtils.getTopActivity().startActivityForResult(intent, 1);
    }


    private boolean isTaxiRoute() {
        // A null from-parameter counts as not taxi.
        return controller.getFromParam() != null && controller.getFromParam().equals("taxi");
    }

    private void openBikeResultScene() {
        if (RouteSettings.getInstance() != null) {
            // Records last vehicle type 3. A null map bundle from the bike intent reports error 11
            // through handleErrorCode; otherwise the bike result scene opens with an empty bundle.
            RouteSettings.getInstance().setLastVehicleType(3);
        }
        Bundle bundle = controller.createBikeIntent(SearchNodeUtils.getTopActivity())
                .getBundleExtra("com.baidu.BaiduMap.MAP_BUNDLE");
        if (bundle == null) {
            handleErrorCode(11);
        } else {
            if (!isTaxiRoute()) {
                dismissCard();
            }
            TaskManagerFactory.getTaskManager().navigateToScene(getContext(), "route_bike_result_scene", new Bundle());
        }
    }


    private void openWalkResultScene() {
        // Records last vehicle type 0. A null route bundle reports error 11, and a non-null one
        // only dismisses the card unless the route came from taxi.
        if (RouteSettings.getInstance() != null) {
            RouteSettings.getInstance().setLastVehicleType(0);
        }
        Bundle bundle = controller.buildRouteBundle();
        if (bundle == null) {
            handleErrorCode(11);
        } else {
            if (!isTaxiRoute()) {
                dismissCard();
            }
        }
    }

    private void openRoutePage() {
        // The card is dismissed first unless the route came from taxi, then the indoor route
        // detail page opens.
        if (!isTaxiRoute()) {
            dismissCard();
        }
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), IndoorRouteDetailPage.class.getName());
    }


    public void hideLayer() {
        // Acts only while the layer fragment exists, the activity is alive and the result type is
        // 9. A destroyed fragment manager ends it, and the fragment is hidden only if added and
        // visible.
        if (layerFragment != null && !activity.isFinishing() && 9 == controller.getResultType()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.isDestroyed()) return;

            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
            if (layerFragment.isAdded() && layerFragment.isVisible()) {
                ft.hide(layerFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Observer callback from the controller: result types 10, 25 and 18 are ignored, every other
     * response goes to onRouteSuccess or onRouteFailed.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof SearchResponse2) {
            SearchResponse2 response = (SearchResponse2) data;
            switch (response.resultType) {
                case 10:
                case 25:
                case 18:
                    break;
                default:
                    if (response.success) {
                        onRouteSuccess(response);
                    } else {
                        onRouteFailed(response);
                    }
                    break;
            }

        }
    }

    public void onRouteSuccess(SearchResponse2 response) {
        // Loads the result by its type into the controller and closes any progress dialog.
        controller.loadSearchResult(Integer.valueOf(response.resultType));
        MProgressDialog.dismiss();
    }

    private void handleErrorCode(int errorNo) {
        // Error 3 is silent. 111100001 starts a type-9 search before its toast, and any other code
        // shows the resolver's error text.
        switch (errorNo) {
            case 3:
                break;
            case 111100001: {
                //步行导航太近
                startSearch(9, null, 0);
                String msg = "距离太近，建议步行前往";
                MToast.show(context, msg);
            }
            break;
            default:
                String msg = SearchResolver.getInstance().getSearchErrorInfo(errorNo);
                MToast.show(context, msg);
                break;
        }
    }

    /**
     * 检索失败后的处理
     *
     * @param response 请求返回数据
     */
    public void onRouteFailed(SearchResponse2 response) {
        // The dialog is always dismissed, even for result type 808, which then stops without a
        // message.
        MProgressDialog.dismiss();
        if (response.resultType == 808) {
            return;
        }
        int error = response.errorCode;
        // Error code 3 is silent. 111100001 records last vehicle type 1 and shows its hint, and
        // every other code shows the response's errorInfo.
        switch (error) {
            case 3:
                break;
            case 111100001: {
                //步行导航太近
                RouteSettings.getInstance().setLastVehicleType(1);
                String msg = "距离太近，建议步行前往";
                MToast.show(context, msg);
            }
            break;
            default:
                MToast.show(AppContextHolder.getContext(), response.errorInfo);
                break;
        }
    }

    public void startBikeNavi() {
        // Clearing the pending flag first lets the next updateMapLayout lay out normally. Mode and
        // bundle are the ones startWalkNavi saved, 0 and null if it never ran.
        walkNaviPending = false;
        if (walkNaviHelper == null) {
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance()
                    .queryMessageLiteResult(9);
            walkNaviHelper = new WalkNaviStarter(context, walkPlan);
        }
        walkNaviHelper.startNavi(
                1, walkNaviExtraMode, "BikeRouteResPG", walkNaviBundle, null);
    }

    @Override
    public void onConfirm() {
        // The flag and dropped helper mean the next type-9 layout starts navigation with a helper
        // built from the new plan.
        walkNaviPending = true;
        walkNaviHelper = null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            // The favorite is toggled when login returned RESULT_OK or the account is already
            // logged in by now.
            if (resultCode == Activity.RESULT_OK || AccountManager2.getInstance().isLogin()) {
                controller.toggleFavorite();
            }
        } else if (requestCode == 1) {
            // FootMapListener is reinstalled first. Missing coordinates default to 0, the point is
            // added as a via point named "地图上的点", and only a type-9 result searches again.
            mapLayout.setMapViewListener(new FootMapListener());
            if (data != null) {
                double pty = data.getDoubleExtra("pty", 0);
                double ptx = data.getDoubleExtra("ptx", 0);
                Point point = new Point(ptx, pty);
                controller.addViaPoint(point, "地图上的点", null);
                HashMap<String, Object> extMap = new HashMap<String, Object>();
                if (9 == controller.getResultType()) {
                    startSearch(9, extMap, 0);
                }
            }
        } else {
            // Every other request code goes to the controller's share dispatcher, if it has one.
            forwardShareResult(requestCode, resultCode, data);
        }
    }


    public void forwardShareResult(int requestCode, int resultCode, Intent data) {
        ShareDispatcher share = controller.getShareDispatcher();
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateCompass() {
        // 更新罗盘
        Resources resources = AppContextHolder.getContext().getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel. The y position adds 41 dp
        // and DEFAULT_MARGIN dp to the default dimension.
        int x = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (resources.getDimension(R.dimen.default_compass_y)
                + DisplayUtil.dipToPx(41, AppContextHolder.getContext())
                + DisplayUtil.dipToPx(DEFAULT_MARGIN, AppContextHolder.getContext()) + 0.5);
        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

    /**
     * Replaces the map layout's listener on this page. Route and label clicks, POI-marker, regeo
     * and favorite clicks do nothing, POI taps open a nearby popup, and background taps post an
     * index reset.
     */
    private class FootMapListener extends StreetRoadClickListener {

        @Override
        public void onClickedPoiObj(List<MapObj> pois) {
            super.onClickedPoiObj(pois);
            if (pois == null || pois.size() == 0) {
                return;
            }
            // Only the first tapped POI is used. It is focused, written into the controller's
            // shared endpoint with "地图上的点" when it has no text, and shown in a nearby popup.
            MapObj poi = pois.get(0);
            if (poi != null) {
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.searchResultPoi");
                controller.focusPoi(poi.nIndex);
                RouteEndpoint p = controller.getEndpoint();
                p.point = poi.geoPt;
                p.name = poi.strText == null ? "地图上的点"
                        : poi.strText;
                p.uid = poi.strUid;
                controller.showNearbyPopup(mContext, p, true, tapListener);
            }
        }

        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj poiObj) {

        }

        @Override
        public final void onReGeoPoiClick(GeoPoint geoPt) {

        }

        @Override
        protected void onFavouritePoiClick(MapObj favouritePoiObj) {

        }

        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);
            // IndexParam(-1) is posted after the base handling of a background click.
            BMEventBus.getInstance().post(new IndexParam(-1));
        }
    }

    private BaiduMapItemizedOverlay.OnTapListener tapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int index) {
            // A tap counts only on a valid index with a point. For type 9 the point is matched to
            // a through node; -1 means none. For other types tIndex stays 0 and the null node
            // makes the tap return false.
            if (index >= 0) {
                OverlayItem overlayItem = RouteMapController.getInstance().getTapOverlayItem(index);
                if (overlayItem != null && overlayItem.getPoint() != null) {
                    int tIndex = 0;
                    if (controller.getResultType() == 9) {
                        tIndex = FootThroughNodeUtil.findThroughIndex(overlayItem.getPoint());
                    }
                    if (tIndex != -1) {
                        RouteSearchNode throughNodeFound = null;
                        if (controller.getResultType() == 9) {
                            throughNodeFound = FootThroughNodeUtil.getThroughNode(tIndex);
                        }
                        if (throughNodeFound == null) {
                            return false;
                        }
                        RouteEndpoint p = controller.getEndpoint();
                        // The overlay's longitude becomes x and latitude y; a null keyword becomes
                        // "地图上的点" and a null uid an empty string.
                        p.point = new Point(overlayItem.getPoint().getLongitude(), overlayItem.getPoint().getLatitude());
                        p.name = throughNodeFound.keyword == null ? "地图上的点" : throughNodeFound.keyword;
                        p.uid = throughNodeFound.uid == null ? "" : throughNodeFound.uid;
                        controller.showNearbyPopup(context, p, false, tapListener);

                        return true;
                    }

                }
            }


            return false;
        }

        // Taps on the map surface itself are not handled here.
        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            return false;
        }

        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint pt) {
            switch (clickIndex) {
                // The progress dialog is shown first; the detail request goes out only when the
                // endpoint has a uid, and its result comes back through searchResponse.
                case CLICK_DETAIL: {
                    MProgressDialog.show(SearchNodeUtils.getTopActivity(), null,
                            "正在搜索您所需的信息...", cancelListener);
                    Bundle bundle = new Bundle();
                    RouteEndpoint p = controller.getEndpoint();
                    if (!TextUtils.isEmpty(p.uid)) {
                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.toDetail");
                        controller.requestPoiDetail(p.uid, bundle, searchResponse);
                    }
                }
                break;
                case CLICK_SET_POINT: {
                    RouteEndpoint poiNode = controller.getEndpoint();
                    if (poiNode.point != null) {
                        // GeoPoint takes latitude first, so the endpoint's y comes before x to
                        // match through-node lookup.
                        GeoPoint geoPt = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());
                        MProgressDialog.show(SearchNodeUtils.getTopActivity(), null,
                                "正在搜索您所需的信息...", cancelListener);
                        int tIndex = 0;
                        if (controller.getResultType() == 9) {
                            tIndex = FootThroughNodeUtil.findThroughIndex(geoPt);
                        }
                        // A point that is not yet a through node is added as a via point for type
                        // 9. A point that already is one clears the via points, whichever of the
                        // two through types it has.
                        if (tIndex == -1) {
                            if (controller.getResultType() == 9) {
                                controller.pendingThroughPoint = true;
                                controller.addViaPoint(poiNode.point, poiNode.name == null ? "地图上的点" : poiNode.name,
                                        poiNode.uid == null ? "" : poiNode.uid);
                            }
                            ControlLogStatistics.getInstance().addLog("FootRouteResPG.setPointOnWay");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootRouteResPG.deleteWayPoint");
                            RouteSearchNode throughNode = null;
                            throughNode = FootThroughNodeUtil.getThroughNode(tIndex);
                            if (throughNode.mThroughType == "through_type_through") {
                                controller.clearViaPoints();
                            } else if (throughNode.mThroughType == "through_type_viapoint") {
                                controller.clearViaPoints();
                            }
                        }
                        // Either way a type-9 result searches again so the route reflects the
                        // added or removed point.
                        HashMap<String, Object> extMap = new HashMap<String, Object>();
                        if (controller.getResultType() == 9) {
                            startSearch(9, extMap, 0);
                        }
                    }

                }
                break;
                default:
                    break;
            }
            // Always returns false, so the tap is reported as not consumed whichever branch ran.
            return false;
        }

    };
}
