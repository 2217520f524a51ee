/*
 * Runs the bottom result card of the car route page: it builds its views from the shared
 * RouteCarCacheViews cache, waits on mTaskVar for the route search answer, and switches between
 * loading, success and failure states. Later answers arrive through update() as the controller's
 * Observer, through SearchCallback and through EventBus RouteMessage codes, and all of them end in
 * onRouteSuccess, onRouteError or showSuccessState. Taps on route lines, tabs and labels go
 * through scheduleStatusUpdate, which debounces on mSelectHandler before refocusing the route, its
 * step list and the bottom bar. Map-side work is done by the CarRouteController made in
 * initCardState and by the layout given to setMapLayout, while setScreenCardLayout supplies the
 * sort, guide, search tab and refresh dialog views, so both must be set before onCardShow. The
 * page is torn down by leaveRoutePage, cleanUpPage and release, which drops the bus and observer
 * registrations that registerListeners made.
 */
package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.car.adapter.CarDetailAdapter;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.result.CarRouteParam;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarLoadCard;
import com.baidu.baidumaps.route.detail.RouteNotifyManager;
import com.baidu.baidumaps.route.result.RoadRecommendModel;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteCommuteOverlay;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.widget.RouteNearbySearchFragment;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.entity.pb.Car;
import com.baidu.mapframework.common.beans.RouteAngleEvent;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteSortView;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.route.util.RouteChangeManager;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.RouteErrorView;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.ui.routeguide.control.RGRouteSortController;
import java.util.Map;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.CarNaviTrajectoryModel;
import com.baidu.baidunavis.ui.BNSettingPage;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.navisdk.module.car.BNYellowBannerTipsController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import android.support.v4.app.FragmentTransaction;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout.ActionType;
import com.baidu.mapframework.widget.MapLayerFragment;
import com.baidu.baidunavis.ui.BNRouteReportMapPage;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.navisdk.module.longdistance.LongDistanceController;
import android.app.Activity;
import android.view.WindowManager;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteParam;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchRequestManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.beans.map.NetworkStatusEvent;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.navisdk.util.statistic.PerformStatisticsController;
import de.greenrobot.event.EventBus;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.AdapterView;
import com.baidu.baidumaps.common.task.SelectPointPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.page.IndoorRouteDetailPage;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.search.AddrResult;
import java.util.List;
import java.util.Observable;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.animation.AccelerateInterpolator;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidunavis.ui.BNDisclaimerFragment;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.net.NetworkUtils;
import com.baidu.navisdk.ui.disclaimer.control.Disclaimer;
import com.baidu.navisdk.ui.disclaimer.control.DisclaimerController;
import com.baidu.navisdk.ui.disclaimer.control.IDisclaimerListener;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.baidu.baidumaps.route.util.RouteFormatUtil;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.route.search.ReverseGeoSearchManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.map.MapObj;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {
    /**
     * Style id of the POI last tapped in MapClickListener.onClickedPoiObj. When the popup's detail
     * action runs, and when addThroughNode adds a point, it is compared with GAS_CARD_TYPE_CODE
     * (and with the same literal 60936) to write an extra statistics log.
     */
    private int lastStyleId = 0;

    /**
     * Cancelling a progress dialog opened with this listener also cancels the pending request of
     * mSearchCallback, so a late answer does not reach onRouteSuccess or onRouteError after the
     * user gave up. With no callback created yet, only the dialog is dismissed.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mSearchCallback != null) {
                SearchControl.cancelRequest(mSearchCallback);
            }
            MProgressDialog.dismiss();
        }
    };

    /**
     * Adapts the search framework's callbacks to this card: both paths dismiss the progress dialog
     * first, then end in onRouteSuccess or onRouteError. New instances serve reverse geocoding and
     * share URL searches; the instance kept in mSearchCallback serves route, POI detail and
     * keyword searches, so that it can be cancelled.
     */
    class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();
            // The answer itself is not passed in: the result type is turned into a key, and the
            // stored SearchResponse2 is fetched from SearchResultManager. Its success flag picks
            // the branch.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 resultResponse = SearchResultManager.getInstance().fetchResponse(resultType);
            if (resultResponse.success) {
                onRouteSuccess(resultResponse);
            } else {
                onRouteError(resultResponse);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // A transport or server error is wrapped into the same SearchResponse2 shape, so
            // onRouteError handles both failure paths with one errorCode switch.
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            onRouteError(response);
        }
    }

    /**
     * 底部浮层滑动中间态的回调接口
     */
    public interface PageScrollCallback {
        /**
         * 浮层滑动位置变化后回调
         */
        public void scrollTo(PageScrollStatus target, boolean anim);

        /**
         * 浮层折叠状态下的回调
         */
        public void collapse();

        /**
         * 浮层展开状态下的回调
         */
        public void expand();

        /**
         * 浮层可见性变化回调
         */
        public void onVisibilityChanged(boolean show);

        /**
         * 获取当前浮层位置
         */
        public PageScrollStatus getScrollStatus();
    }

    /**
     * Told whether the card may be dragged. notifyDragChange calls it on every change, and
     * setBottomDragListener replays the current state when dragging is off.
     */
    public interface VisibilityCallback {
        /**
         * 可见性发生改变时的回调
         */
        public void onVisibilityChanged(boolean visible);
    }

    private static final String ROUTE_REPORT_PROMPT_KEY = "key_pref_has_route_report_prompt_shown";
    private static final String LONG_DIS_GUIDE_KEY = "key_pref_has_long_dis_guide_shown";

    public static final String TAG = "CarResultCard";

    /**
     * Messages for mDelayHandler. MSG_DELAY_RESET ends the sort default tips 10 s after
     * showSortDefaultTips, and MSG_HIDE_PANEL hides the sort guide 10 s after showSortGuide.
     */
    private static final int MSG_DELAY_RESET = 201;
    private static final int MSG_HIDE_PANEL = 202;
    private static final int BOTTOM_CARD_HEIGHT = 470;
    private static final int CAR_MODE_FLAG = 1;

    public static final int MAP_PADDING_TOP = 300;
    /**
     * Minimum gap in milliseconds, both since the last navigation click on this card and since
     * navigation was last quit. Both navigation click listeners ignore a tap that falls inside
     * either window.
     */
    public static final int CLICK_INTERVAL_MS = 1200;
    public static final int PASS_TYPE_ROAD = 2;

    private static final int VIEW_MODE_COLLAPSED = 0;
    private static final int VIEW_MODE_EXPANDED = 1;
    private static final int LAYOUT_PADDING_DP = 12;
    private static final String EMPTY_TEXT = "empty";
    private static final int MAX_ITEMS = 50;
    private static final String ROUTE_RECALC_SUCCESS_TIP = "偏航算路成功。";
    private static final int BOTTOM_MARGIN_DP = 5;
    private static final String CCTC_KEY = "cctc";
    /**
     * Route switch message on mSelectHandler. arg1 carries the route index, and
     * scheduleStatusUpdate keeps at most one of these messages pending.
     */
    private static final int MSG_SELECT_ITEM = 10;
    private static final int REQUEST_CODE_ROUTE_DETAIL = 2008;

    /**
     * GAS_STATION_STYLE_ID gives an unnamed POI the name 加油站 in onClickedPoiObj.
     * GAS_CARD_TYPE_CODE is only compared with lastStyleId, to add statistics logs.
     */
    private static final int GAS_STATION_STYLE_ID = 60350;
    private static final int GAS_CARD_TYPE_CODE = 60936;

    /**
     * Static, so it survives a new card instance. onScrollStatusChanged stores the last panel
     * position, and restoreScrollState brings the panel back to TOP if that is where it was left.
     */
    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;
    public static boolean isCarRouteActive = false;
    /**
     * True from onCardShow until leaveRoutePage. initMapLayout, initOptionalViews,
     * restoreScrollState, refreshRouteDetail, showCommonPlaceDialog and showFragmentPanel do
     * nothing while it is false, which also stops their delayed runnables after the page is left.
     */
    public static boolean canShowFragment = false;

    /**
     * Created lazily by startRouteSearch or by the popup detail action, then reused, so
     * cancelListener cancels the request in flight.
     */
    private SearchCallback mSearchCallback;

    private View mReportView;
    private View backWayView;

    private RoutePlanStatItem routePlanStat;
    private View contentView;
    private LinearLayout cardLayout;
    private LinearLayout bottomLayout;
    private RouteCarDetailNewBottomBar newBottomBar;
    private RouteCarDetailBottomBar bottomBar2;
    private RouteCustomListView mRouteListView;
    private CarDetailAdapter mCarRouteAdapter;
    private View headerView;
    private View footerView;
    private LinearLayout mBottomLayout;

    private BaseMapViewListener mapViewListener;
    private MapClickListener cardMapViewListener;

    /**
     * bottomOffset is the collapsed card height in px, set by fitMapView. bottomOffset2 is the
     * usable screen height minus the peek height; refreshBottomBar computes it and
     * restoreScrollState replays it as a scroll offset.
     */
    private int bottomOffset;
    private int bottomOffset2;
    /**
     * Guards the delayed route switch. Map route taps set it true, then set it false just before
     * scheduleStatusUpdate, and the MSG_SELECT_ITEM handler refocuses and redraws the overview
     * only while it is false. A tap on the route already focused returns with it still true.
     */
    private boolean isDataReady;
    private View fakeNavContainer;
    private View fakeNavView;
    private TextView titleText;
    private View headerView2;
    private View footerView2;
    private int mLastTouchY;
    private View bottomContainer2;

    /**
     * Becomes true once the first search answer has registered the listeners, whether that answer
     * was a success, a failure or a parse failure. resumePage registers again only after that, and
     * leaveRoutePage clears the flag.
     */
    private boolean isEventRegistered = false;

    private RelativeLayout mCardLoadLayout = null;
    private RouteCarLoadCard carWidget = null;

    private CarResultCard.VisibilityCallback visibilityListener = null;
    private CarResultCard.PageScrollCallback scrollCallback = null;

    private RelativeLayout mOverlayLayout = null;

    /**
     * Wall-clock time of onCardShow. cleanUpPage, startNavigation and the light navigation click
     * log the seconds since then with op 2.y.1; for example, 12500 ms gives "12.5".
     */
    private long lastRequestTime = -1;
    /**
     * For each location fix, finds the step of the focused car route that the fix lies on and
     * posts its heading as a RouteAngleEvent. With no matching step, the event carries
     * Integer.MIN_VALUE instead of an angle. Fixes are requested in BD09 coordinates.
     */
    LocationChangeListener mLocationListener = new LocationChangeListener() {

        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            Car car = CarRouteUtil.getCarResult(RouteSearchManager.getInstance().getCarFocus());
            Car.Routes.Legs.Steps step = CarRouteUtil.findCurrentStep(locData, car);
            if (step == null) {
                BMEventBus.getInstance().post(new RouteAngleEvent(Integer.MIN_VALUE));
            } else {
                int angle = CarRouteUtil.calcRouteAngle(step, locData);
                RouteAngleEvent event = new RouteAngleEvent(angle);
                BMEventBus.getInstance().post(event);
            }
        }

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09;
        }
    };

    /**
     * Whether handleScroll has faded out the function icons. It makes the fade run once per
     * crossing of the 3 px threshold instead of on every scroll step.
     */
    boolean isIconsHidden = false;

    private Context context = null;
    private CarRouteController routeController = null;
    private View placeholderView = null;
    private LinearLayout backgroundLayout = null;
    private View mMapPanel = null;
    private RouteDefaultMapLayout mapLayout = null;
    private RouteLocationMapAction locationMapAction = null;
    private RouteNearbySearchFragment routeWidget = null;
    private FragmentActivity activity = null;
    private CommonplaceShortcut mCommonPlaceManager = null;
    private long lastNaviClickTime = 0;
    private ImageView backIcon = null;

    /**
     * Last value passed to notifyDragChange. It stays false until a successful result enables
     * dragging.
     */
    private boolean canDrag = false;
    /**
     * elapsedRealtime of the last accepted searchAgain call, used by its 800 ms double-tap guard.
     */
    private long lastClickTime = 0;
    /**
     * The long-distance action that updateActionHighlight last made current; INVALID when there is
     * none.
     */
    private RouteDefaultMapLayout.ActionType currentAction = RouteDefaultMapLayout.ActionType.INVALID;

    private ViewGroup mSortContainer = null;
    private View bottomContainer = null;
    private ViewGroup mBottomContainer = null;
    private RGMMRouteSortView sortView = null;
    private TextView distanceText = null;
    private ImageView iconView = null;
    private ImageButton backButton = null;
    private View bannerView = null;
    private TextView defaultTipsTitle = null;
    private TextView defaultTipsCancel = null;
    private TextView defaultTipsConfirm = null;
    private View fullScreenView = null;
    private ImageView guideImageView = null;
    private boolean mHasShownSortGuide = false;
    private RelativeLayout bottomBar = null;
    /**
     * True while a route search is loading (showLoadingState), false again after showSuccessState
     * or cleanUpPage. While it is set, MapClickListener callbacks, the SDK long press, the sort
     * button in expandResultPanel and updateLongDisActions do nothing.
     */
    private boolean isInteractionLocked = false;
    /**
     * Bound to the main looper, so the UI changes it makes run on the UI thread.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_RESET:
                    mHasShownSortGuide = false;
                    hideSortDefaultTips();
                    break;
                case MSG_HIDE_PANEL:
                    setGuideVisible(false);
                    break;
            }
        }
    };

    /**
     * True while collapseResultPanel has collapsed the card for the full-screen map. Paths that
     * need the card visible (route switch, through-node edit, back key, release) call
     * expandResultPanel first when it is set.
     */
    private boolean cardHidden = false;

    /**
     * Listener handed to showNearbyPopup and showThroughOverlays, so taps on through-node markers
     * and on the popup's buttons come back here.
     */
    private BaiduMapItemizedOverlay.OnTapListener mItemTapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int tapIndex) {
            // The tapped marker is checked against the through nodes. A match opens the popup for
            // that node with its keyword and uid; any other marker is treated as a background tap.
            // The regeo marker is cleared first in both cases.
            boolean hadHandled = false;
            routeController.setRegeoItem(null);
            if (tapIndex >= 0) {
                OverlayItem item = RouteMapController.getInstance().getTapOverlayItem(tapIndex);
                if (item != null && item.getPoint() != null) {
                    int throughNodeIndex = CarRouteUtil.getThroughNodeIndex(item.getPoint());
                    if (throughNodeIndex != -1) {
                        RouteSearchNode routeSearchNode = CarRouteUtil.getThroughNode(throughNodeIndex);
                        if (routeSearchNode != null) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".pointOnWay");
                            RouteEndpoint node = routeController.getRouteNodeModel();
                            node.point = new Point(item.getPoint().getLongitude(), item.getPoint().getLatitude());
                            // An empty keyword gives the fallback name 地图上的点, and a null uid
                            // becomes "", so the popup and a later addThroughNode never see null
                            // text.
                            node.name = TextUtils.isEmpty(routeSearchNode.keyword) ? "地图上的点" : routeSearchNode.keyword;
                            node.uid = routeSearchNode.uid == null ? "" : routeSearchNode.uid;
                            routeController.showNearbyPopup(context, node, false, mItemTapListener, 0);
                            hadHandled = true;
                        }
                    } else {
                        if (null != cardMapViewListener) {
                            cardMapViewListener.onClickedBackground(0, 0);
                        }
                    }
                }
            }
            // True only when the through-node popup was opened, so other taps fall through to the
            // overlay's default handling.
            return hadHandled;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapGLSurfaceView mv) {
            return false;
        }

        // Popup button taps. Type 0 loads POI details for a node that has a uid; type 1 passes the
        // node to addThroughNode, which adds or removes it as a through point. The tap is always
        // reported as unhandled.
        @Override
        public boolean onTap(int index, int type, GeoPoint pt) {
            switch (type) {
                case 0: {
                    Bundle params = new Bundle();
                    RouteEndpoint routePoiNode = routeController.getRouteNodeModel();
                    if (routePoiNode != null && !TextUtils.isEmpty(routePoiNode.uid)) {
                        // The progress dialog uses cancelListener, so cancelling it also cancels
                        // this detail search through mSearchCallback.
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
                        ControlLogStatistics.getInstance().addArg("type", "car");
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".toDetail");
                        if (lastStyleId == GAS_CARD_TYPE_CODE) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasCardClick");
                        }
                        if (mSearchCallback == null) {
                            mSearchCallback = new SearchCallback();
                        }
                        routeController.searchPoiDetail(routePoiNode.uid, params, mSearchCallback);
                    }
                }
                break;
                case 1: {
                    RouteEndpoint routePoiNode = routeController.getRouteNodeModel();
                    addThroughNode(routePoiNode);
                }
            }
            return false;
        }
    };

    /**
     * Nearby search entry in the tool box. It is refused outside region type 0. Otherwise it
     * toggles the tool box, which closes it when the click came from the open box, then toggles
     * the nearby search fragment, creating it first through ensureSearchTab.
     */
    private View.OnClickListener mSearchInRouteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isInternationalBlocked()) {
                return;
            }
            onToolBoxMessageClick();
            UserOPController.getInstance().add("2.a", "1", null, null);
            ControlLogStatistics.getInstance().addArg("type", "car");
            ensureSearchTab();
            if (routeWidget != null && routeWidget.isVisible()) {
                hideDetailFragment();
            } else {
                showDetailFragmentDelayed();
            }
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchInRoute");
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideDetailFragment();
        }
    };
    private TextView favoriteLabel = null;
    private ImageView favoriteIcon = null;
    private ArrayList<HashMap<String, Object>> mRouteDataList = null;
    /**
     * Debounced route switch. MSG_SELECT_ITEM, sent 300 ms after the last request by
     * scheduleStatusUpdate, refocuses the route when isDataReady is false and shows the notify for
     * the focused route. It re-shows the pass tip 500 ms later and refreshes the banners, bottom
     * bar index and step list. The delayed runnables posted elsewhere in the card also run on this
     * handler.
     */
    private Handler mSelectHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_ITEM: {
                    final int position = msg.arg1;
                    if (!isDataReady) {
                        if (routeController != null) {
                            routeController.setCarFocus(position);
                            routeController.showRouteOverview(position, true);
                        }
                        RoadRecommendModel.getInstance().showRecommendAt(position);
                    }

                    // Runs even when isDataReady is true, so a label tap still updates the notify
                    // for the focused route.
                    RouteNotifyManager.getInstance().showRouteNotify(context, routeController.getCarFocus());

                    mSelectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reroute();
                        }
                    }, 500);

                    // The banners, bar and list are refreshed for every switch message, whether or
                    // not the focus was set here.
                    refreshBottomToast();
                    if (newBottomBar != null && newBottomBar.getVisibility() == View.VISIBLE) {
                       newBottomBar.setCurrentIndex(position);
                    }
                    refreshRouteList();
                }
                break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Tap listener for the commute overlay. passType 3 is the only value that changes what a tap
     * does.
     */
    public RouteCommuteOverlay.OverlayTapListener mOverlayTapListener = new RouteCommuteOverlay.OverlayTapListener() {

        @Override
        public boolean onTap(int tapIndex) {
            int passType = RouteDataManager.getInstance().passType;
            // With passType 3, an item shows its route notify only when its snippet holds a route
            // index.
            if (passType == 3) {
                OverlayItem item = RouteCommuteOverlay.getInstance().getItem(tapIndex);
                String routeIndex = item.getSnippet();
                if (!TextUtils.isEmpty(routeIndex)) {
                    RouteNotifyManager.getInstance().showRouteNotify(item);
                }
            }
            return false;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapGLSurfaceView mv) {
            return false;
        }

        // With passType 3 and type 1, an item without a route index becomes a through point at the
        // position RouteDataManager gives for it. With any other passType, the item's notify is
        // shown. Returns true only when a through point was added.
        @Override
        public boolean onTap(int index, int type, GeoPoint pt) {
            boolean hadHandled = false;
            int passType = RouteDataManager.getInstance().passType;
            OverlayItem item = RouteCommuteOverlay.getInstance().getItem(index);
            if (passType == 3) {
                String routeIndex = item.getSnippet();
                boolean hasRouteInfo = !TextUtils.isEmpty(routeIndex);

                if (!hasRouteInfo && type == 1) {
                    GeoPoint ppt = RouteDataManager.getInstance().getThroughPoint(item);
                    if (ppt != null) {
                        RouteEndpoint tempNode = new RouteEndpoint();
                        tempNode.name = "地图上的点";
                        tempNode.point = new Point(ppt.getLongitude(), ppt.getLatitude());
                        addThroughNode(tempNode);
                        hadHandled = true;
                    }
                }
            } else {
                RouteNotifyManager.getInstance().showRouteNotify(item);
            }
            return hadHandled;
        }
    };

    private boolean isToolBoxShown = false;
    /**
     * Observer for the navigation SDK's map. Type 1 events are map object clicks (route lines, the
     * through-node layer) and type 2 events are gestures; the event codes are compared as plain
     * numbers.
     */
    private BNMapObserver mMapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object obj) {
            if (1 == type) { // 地图事件
                switch (event) {
                    case 514: { // 点击路线
                        NavLogUtils.e(TAG, "update: TYPE_MAP_VIEW --> EVENT_CLICKED_ROUTE");
                        isDataReady = true;
                        if (obj != null) {
                            MapItem item = (MapItem) obj;
                            // Tapping the route already focused only focuses the first road
                            // recommendation; a tap on another route queues the switch.
                            if (routeController.getCarFocus() == item.mItemID) {
                                RoadRecommendModel.getInstance().focusFirst();
                                return;
                            }
                            // Cleared so that the queued MSG_SELECT_ITEM actually moves the focus
                            // and the overview.
                            isDataReady = false;
                            scheduleStatusUpdate(item.mItemID);
                            // Each route change counts towards the route plan statistics that
                            // recordRoutePlanStat records.
                            routePlanStat.mSwitchRouteCount++;

                            UserOPController.getInstance().add("2.4",
                                    String.valueOf(item.mItemID), null, null);
                            UserOPController.getInstance().add("2.4", null, "2", null);
                            // A route tap while the map is full screen brings the card back, so
                            // the switch can be seen.
                            if (cardHidden) {
                                expandResultPanel();
                            }
                        }
                    }
                    break;

                    case 517: {
                        /*
                         * 点击途经点图层上的点，出底部气泡
                         */
                        NavLogUtils.e(TAG, "update: TYPE_MAP_VIEW --> EVENT_CLICKED_THROUGH_NODE_LAYER");
                        if (obj != null) {
                            Bundle bundle = (Bundle) obj;
                            Serializable tmpItem = bundle.getSerializable("item");
                            if (tmpItem != null) {
                                MapItem item = (MapItem) tmpItem;
                                routeController.setRegeoItem(null);
                                routeController.clearRouteOverlay();
                                RouteEndpoint node = routeController.getRouteNodeModel();
                                node.point = new Point(item.mLongitudeMc, item.mLatitudeMc);
                                CarRouteParam param = routeController.getRouteSearchParam2();
                                // The popup title is the keyword of the first entry in
                                // mThroughNodes of the current search parameters. Without such an
                                // entry, or with an empty keyword, the fallback name is used.
                                if (param != null && param.mThroughNodes != null && param.mThroughNodes.size() > 0) {
                                    CommonSearchNode throughNode = param.mThroughNodes.get(0);
                                    node.name = throughNode.keyword;
                                }

                                node.name = TextUtils.isEmpty(node.name) ? "地图上的点" : node.name;
                                // Popup kind 1 here. The long-press, POI and favorite paths open
                                // kinds 3, 1 or 2, and 4 of the same popup.
                                routeController.showNearbyPopup(context, node, false, mItemTapListener, 1);
                            }
                        }
                    }
                    break;
                }
            }

            if (2 == type) { // 手势事件
                switch (event) {
                    case 515:
                        // Gesture event 515 closes an open tool box.
                        closeToolBox();
                        break;
                    case 517: { // 长按
                        NavLogUtils.e(TAG, "update: TYPE_GESTURE --> EVENT_LONGPRESS");
                        if (!isInteractionLocked && obj != null) {
                            MotionEvent event1 = (MotionEvent) obj;
                            int actionCount = event1.getPointerCount();
                            // Only a single-finger press in ACTION_DOWN is taken; multi-touch long
                            // presses are ignored.
                            if (actionCount <= 1 && event1.getAction() == MotionEvent.ACTION_DOWN) {
                                int x = (int) event1.getX();
                                int y = (int) event1.getY();
                                // Screen pixels are turned into a map point with the map view's
                                // projection. A null point opens nothing.
                                GeoPoint geoPt = MapViewFactory.getInstance().getMapView().getProjection()
                                        .fromPixels(x, y);
                                if (geoPt != null) {
                                    // The popup opens at once with the fallback name. RouteMessage
                                    // 1049 later retitles the regeo marker with the found address,
                                    // provided the marker is still set.
                                    ReverseGeoSearchManager.getInstance().reverseGeocode(geoPt, new SearchCallback());
                                    RouteEndpoint rpn = routeController.getRouteNodeModel();
                                    rpn.point = new Point(geoPt.getLongitude(), geoPt.getLatitude());
                                    rpn.name = "地图上的点";
                                    rpn.uid = "";
                                    OverlayItem regeopoint = new OverlayItem(geoPt, "reGeoPt", "");
                                    regeopoint.setMarker(context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                                    routeController.setRegeoItem(regeopoint);
                                    routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);
                                    UserOPController.getInstance().add("2.j.4");
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Timeout for long-distance data: message 2 is sent 10 s after startLoadingForType. If
     * showFailTip is set, it is consumed and a failure toast is shown; otherwise the refresh
     * dialog of type 2 opens. Both branches end the searching state and dismiss the progress
     * dialog.
     */
    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            final int type = msg.what;
            RouteDataManager.getInstance();
            if (type == 2) {
                if (RouteDataManager.getInstance().showFailTip) {
                    RouteDataManager.getInstance().showFailTip = false;
                    MToast.show("信息获取失败，请重试");
                    MProgressDialog.dismiss();
                    RouteDataManager.getInstance().isSearching = false;
                    // All messages are removed, so no other pending timeout fires for this load.
                    mErrorHandler.removeCallbacksAndMessages(null);
                } else {
                    mErrorHandler.removeCallbacksAndMessages(null);
                    showLongDistRefreshDialog(type);
                    RouteDataManager.getInstance().isSearching = false;
                    MProgressDialog.dismiss();
                }
            }
            super.handleMessage(msg);
        }
    };
	private RouteCustomListView routeListView;

	private View routeMapContainer = null;
	
	/**
	 * Must be called before the sort view, sort guide, nearby search tab or refresh dialog are
	 * used, because each of them reads its views from this container.
	 */
	public void setScreenCardLayout(RelativeLayout newContainer){
        mOverlayLayout = newContainer;
        if(mOverlayLayout != null){
        	mBottomLayout = (LinearLayout) mOverlayLayout.findViewById(R.id.bottom_view);
			setRouteSortParentView((RelativeLayout) mOverlayLayout.findViewById(R.id.bnav_rg_route_sort_parent));
        	bottomContainer = mOverlayLayout.findViewById(R.id.bnav_rg_route_sort_panel);
			mBottomContainer = (LinearLayout) mOverlayLayout.findViewById(R.id.bnav_rg_route_sort_container);
			fullScreenView = mOverlayLayout.findViewById(R.id.bnav_rg_route_sort_car_result_page_guide_layout);
			guideImageView = (ImageView) mOverlayLayout.findViewById(R.id.bnav_rg_route_sort_car_result_page_guide_iv);
        }
    }
	

	/**
	 * Every constructor builds the whole card through initViews.
	 */
	public CarResultCard(Context context) {
		super(context);
		initViews();
	}

	public CarResultCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CarResultCard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Builds the card from views preloaded in RouteCarCacheViews where they exist, inflating only
	 * what the cache lacks. It then creates the controller, the step list and the initial loading
	 * or history state.
	 */
	private void initViews() {
		context = getActivity();
		activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        // getCacheViews overwrites contentView, bottomLayout and both bars with cached views, so
        // the null checks below inflate only when the cache had nothing.
        RouteCarCacheViews.preLoad(activity, true);
        getCacheViews();
        if(contentView == null){
		    contentView = LayoutInflater.from(context).inflate(R.layout.route_result_detail_card, this);
        } else {
            // A cached view may still sit inside the card of a previous page. addView throws for a
            // child that already has a parent, so the view is detached first.
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if(parent != null){
                parent.removeView(contentView);
            }
            addView(contentView);
        }
		if (contentView != null) {
			// Reached only without a cached scroll container: the content layout is inflated and
			// added to vw_scroll.
			if(bottomLayout == null){
				bottomLayout = (LinearLayout) contentView.findViewById(R.id.vw_scroll);
				bottomContainer2 = LayoutInflater.from(context).inflate(R.layout.route_car_content_layout, null);
				if (bottomContainer2 != null) {
					ViewGroup parent = (ViewGroup)bottomContainer2.getParent();
					if(parent != null){
						parent.removeView(bottomContainer2);
					}
					bottomLayout.addView(bottomContainer2);
					bottomLayout.setVisibility(VISIBLE);
				}
			}else {
				bottomLayout.setVisibility(VISIBLE);
			}
			// mCardLoadLayout starts null for each instance, so the cached loading card is moved
			// into this card every time and its retry button is bound again here.
			if(mCardLoadLayout == null && bottomLayout != null ){
				mCardLoadLayout = (RelativeLayout) bottomLayout.findViewById(R.id.card_load_layout);
                if(carWidget == null){
                    carWidget = new RouteCarLoadCard(context);
                }
				if(mCardLoadLayout != null && carWidget != null){

					ViewGroup parent = (ViewGroup) carWidget.getParent();
					if (parent != null){
						parent.removeView(carWidget);
					}
					mCardLoadLayout.addView(carWidget);
					RouteErrorView errorView = (RouteErrorView) carWidget.findViewById(R.id.route_error_view);
					errorView.setRepeatButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retry the route search
							searchRoute(null, 1);
						}
					});
				}
			}
            initCardState();
            initRouteList();
            // History mode skips the loading state: the list and loading card are hidden (load
            // state 2) and the bottom bar is filled at once. Otherwise both bars and the list are
            // hidden and the loading card shows load state 1. These are the same states that
            // showLoadingState, showSuccessState (2) and showFailedState (3) use.
            if(CarRouteState.getInstance().showHistory){
            	if(routeListView != null){
            		routeListView.setVisibility(GONE);
            	}
            	if(carWidget != null){
            		carWidget.setVisibility(GONE);
            		carWidget.setLoadState(2);
            	}
                refreshBottomBar();
            } else {
            	if(bottomBar2 != null){
            		bottomBar2.setVisibility(GONE);
            	}
            	if(newBottomBar != null){
            		newBottomBar.setVisibility(GONE);
            	}
            	if(routeListView != null){
            		routeListView.setVisibility(GONE);
            	}
            	if(carWidget != null){
            		carWidget.setVisibility(VISIBLE);
            		carWidget.setLoadState(1);
            	}
            }
		}
	}

	/**
	 * Shows the route tip for the given pass type.
	 *
	 * @param initTipType
	 *            tip type; -1 takes the type from the route data
	 * @param pbTipStr
	 *            tip text; null takes the text from the route data
	 */
	private void showPassTip(final int initTipType, final String pbTipStr) {
		// Nothing happens unless routeTipPending is set. The old pass tips 11, 12 and 17 are
		// cleared first. Tip types 2, 3 and 1 then go to banners 17, 12 and 11, logged with op
		// args "3", "2" and "1". Example: showPassTip(-1, null) with stored tipType 3 reads
		// getTipForType3 and shows it as banner 12; any other type only clears.
		if (RouteDataManager.getInstance().routeTipPending) {
			clearMessageBadges();
			int tipType;
			if (initTipType == -1) {
				tipType = RouteDataManager.getInstance().tipType;
			} else {
				tipType = initTipType;
			}
			if (tipType == 2) {
				String tip2 = pbTipStr;
				if (tip2 == null) {
					tip2 = RouteDataManager.getInstance().getTipForType2();
				}
				if (!TextUtils.isEmpty(tip2)) {
					UserOPController.getInstance().add("2.f.5", "3", null,
							null);
					CarRouteBannerHelper.getInstance().showTip(17,
							tip2);
				}
			} else if (tipType == 3) {
				String tip3 = pbTipStr;
				if (tip3 == null) {
					tip3 = RouteDataManager.getInstance().getTipForType3();
				}
				if (!TextUtils.isEmpty(tip3)) {
					UserOPController.getInstance().add("2.f.5", "2", null,
							null);
					CarRouteBannerHelper.getInstance().showTip(12,
							tip3);
				}
			} else if (tipType == 1) {
				String tip1 = pbTipStr;
				if (tip1 == null) {
					tip1 = RouteDataManager.getInstance().getTipForType1();
				}
				if (!TextUtils.isEmpty(tip1)) {
					UserOPController.getInstance().add("2.f.5", "1", null,
							null);
					CarRouteBannerHelper.getInstance().showTip(11,
							tip1);
				}
			}
		}
	}

	/**
	 * Run 500 ms after a route switch, so the pass tip follows the newly focused route, with its
	 * type and text taken from RouteDataManager.
	 */
	private void reroute() {
		showPassTip(-1, null);
	}

	@Override
	public boolean needFullScreen() {
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		long startTime = System.currentTimeMillis();
		NavLogUtils.e("CalcRoutePlanTime","RouteDetailPage------onCreate time = "
                        + startTime);
		PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:NAVI",
				System.currentTimeMillis());
		PerformanceMonitor.getInstance().addStartTime("ROUTE_SEARCH:UI",
				System.currentTimeMillis());
		ControlLogStatistics.getInstance().addArg("time",
				System.currentTimeMillis() + "");
		ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.pageStrategyTime");

		BaseTTSPlayer.getInstance().recoveryToNavVoice();

		routePlanStat = RoutePlanStatItem.getInstance();
		// Start of the route-viewing interval; recordRoutePlanStat stores the matching end time.
		routePlanStat.mRouteSwitchStartTime = SystemClock.elapsedRealtime();

		// The 2.1 op is added only when useAndRemoveCacheOP returns false for it.
		if (!UserOPController.getInstance().useAndRemoveCacheOP("2.1")) {
			UserOPController.getInstance().add("2.1", "", null,
					null);
		}
		RouteNotifyManager.getInstance().reset();
		RouteNotifyManager.getInstance().addListener(mLongDisCallback);
		RouteChangeManager.getInstance().addListener(routeChangeListener);

		// Route sort panel callbacks. Choosing an item or the default setting hides the panel and
		// relabels the sort button; a changed preference, or the default setting, also starts a
		// new search.
		RGRouteSortController.getInstance().setRouteSortListener(new RGRouteSortController.NavRouteSortListener() {

			@Override
			public void onClickItemAction(boolean isPreferChange) {
				hideRouteSortView();
				updateRouteSortName();
				Map<String, String> contentInfo = new HashMap<>();
				contentInfo.put("type", RGRouteSortController.getInstance().getCurrentRouteSortName());
				ThirdStatistics.getInstance().onEvent("route_drive_strategy_change",
						"route", contentInfo);
				if(isPreferChange) {
					// mEntryCache tags this search for the planner. startRouteSearch resets it to
					// -1 right after the controller call, and the reset here does the same, so the
					// value never outlives this search.
					BNRoutePlaner.getInstance().mEntryCache = 24;
					searchRoute(null, 1);
					BNRoutePlaner.getInstance().mEntryCache = -1;
				}
				// When the guide was never shown and exactly three sorts are selected, the guide
				// is marked as shown and mHasShownSortGuide is set. updateSortTipsVisibility(true)
				// consumes that flag to show the default tips once, after the next successful
				// result.
				if (!RGRouteSortController.getInstance().mIsShowDefaultSettingBtn
						&& !BNSettingManager.hasShowRouteSortSettingGuide()) {
					if (!BNSettingManager.hasShowRouteSortSettingGuide() && BNSettingManager.getSelectedRouteSortCount() == 3) {
						BNSettingManager.setHasShowRouteSortSettingGuide(true);
						mHasShownSortGuide = true;
					}
				}
			}

			@Override
			public void onCloseAction() {
				hideRouteSortView();
			}

			@Override
			public void onSettingDefaultAction() {
				hideRouteSortView();
				updateRouteSortName();
				searchRoute(null, 1);
			}
		});

		// mTaskVar delivers the route search stage. onSuccess parses or reuses the result,
		// onLoading shows the loading card and onFailed shows the failed state. Both onSuccess and
		// onFailed register the bus listeners.
		mTaskVar.subscribeTask(new TaskVar.TaskStageCallback() {
			@Override
			public void onSuccess(Object arg) {
				onRouteResult((SearchResponse2) arg);
			}

			// Example: resultType 18 with showRouteList on and the traffic bar, preference and
			// online traffic all off gives false, as does showHistory. resultType 18 with the
			// traffic bar on and no history gives true, and so does any other type.
			public void onRouteResult(SearchResponse2 result) {
				// History or plain route-list results of type 18 are not parsed again
				boolean parsePBMCarResult = !(result.resultType == 18
						&& ((CarRouteState.getInstance().showRouteList && !CarRouteState.getInstance().showTrafficBar
						&& !CarRouteState.getInstance().showCarPreference && !CarRouteState.getInstance().showOnlineTraffic) || CarRouteState.getInstance().showHistory));
				handleRouteResult(result, parsePBMCarResult);
			}

			@Override
			public void onNotStart() {
				SceneLog.warn("CarResultCard onNotStart: ");
			}

			@Override
			public void onFailed(Exception exception) {
				// Set first, so later resumePage calls register again even though this search
				// failed.
				isEventRegistered = true;
				registerListeners();
				SceneLog.warn("CarResultCard onFailed: ");
				showFailedState();
			}

			@Override
			public void onLoading() {
				SceneLog.warn("CarResultCard onLoading: ");
				showLoadingState();
			}
		});
	}

	/**
	 * parsePBMCarResult decides whether the controller parses the result. A failed parse shows the
	 * failed state and skips the rest of the success handling.
	 */
	/**
	 * The location button: the map shows the whole focused route again, leaving room for the
	 * yellow bar when inYellowBar. from tells who asked (CarRouteBannerHelper.FROM_LOCATION).
	 */
	private void handleRouteResult(boolean inYellowBar, int from) {
		// The flag is stored before adjustMapViewport, which reads it to size the top margin. The
		// from argument does not change the result.
		CarRouteState.getInstance().setCarResultFullviewInYellowBar(inYellowBar);
		adjustMapViewport(true);
	}

	private void handleRouteResult(SearchResponse2 result, boolean parsePBMCarResult){
		SceneLog.warn("CarResultCard onSuccess: result.isSuccess: " + result.success  + "  result.resultType: "  + result.resultType + "  parsePBMCarResult: " + parsePBMCarResult);
		if (result.success) {
			if (parsePBMCarResult){
				// The second argument is true only for a route list shown with the traffic bar.
				// That is the same case that later takes the focus from the guidance engine.
				boolean ret = routeController.handleSearchResult(result.resultType,
						CarRouteState.getInstance().showRouteList
								&& CarRouteState.getInstance().showTrafficBar);
				// A result the controller cannot handle ends here, with the failed state and
				// listeners but no focus, history or bars.
				if(!ret){
					showFailedState();
					isEventRegistered = true;
					registerListeners();
					return;
				}
			}
			isEventRegistered = true;
			registerListeners();
			// Only result type 18 updates focus, history and the bottom bar; other successful
			// types only register listeners.
			if(result.resultType == 18) {
				// In route plan navi mode 2, the card marks that it came in with route cars and
				// detaches mMapObserver through CarRouteManager. RouteMessage 1013 makes the same
				// switch.
				if(NavRoutePlanController.getInstance().getRoutePlanNaviMode() == 2){
					CarRouteState.getInstance().setComeinWithRouteCars(true);
					CarRouteManager.getInstance().setObserver(false, mMapObserver);
				}

				if (CarRouteState.getInstance().showRouteList && CarRouteState.getInstance().showTrafficBar) {
					int selectRoute = JNIGuidanceControl.getInstance().getSelectRouteIdx();
					// A negative index from the engine becomes 0; for example, -1 focuses the
					// first route. routeTipPending is then cleared, so showPassTip shows nothing
					// for this result.
					selectRoute = selectRoute < 0 ? 0 : selectRoute;
					routeController.setCarFocus(selectRoute);
					RouteDataManager.getInstance().routeTipPending = false;
				} else {
					if (parsePBMCarResult){
						routeController.setCarFocus(0);
					} else {
						// A result that was not parsed again keeps the focus chosen before,
						// applied again through setCarFocus.
						routeController.setCarFocus(routeController.getCarFocus());
					}

				}
				// History is saved only for normal plans, not for the route list with the traffic
				// bar.
				if (!(CarRouteState.getInstance().showRouteList && CarRouteState.getInstance().showTrafficBar)) {
					RouteHistoryHelper.saveRouteHistory(RouteSearchController.getInstance().getRouteSearchParam());
					RouteSearchUtils2.saveSearchParamHistory(getContext(), RouteSearchController.getInstance().getRouteSearchParam());
				}
				if (routeController.mNeedRefresh) {
					routeController.autoSelectRoute();
				}
				showSuccessState();
				RouteMapController.getInstance().showCarRoute();
				refreshBottomBar();
				setupListeners();
				updateSortViews();
			}
		} else {
			onRouteError(result);
			isEventRegistered = true;
			registerListeners();
			SceneLog.warn("CarResultCard onSuccess:  result.isSuccess: " + result.success);
		}
	}


	/**
	 * Keeps the list and shows the loading card in load state 3, while the map tool buttons,
	 * banner and sort tips are switched off.
	 */
	private void showFailedState(){
		if(routeListView != null){
			routeListView.setVisibility(VISIBLE);
		}
		if (carWidget != null) {
			carWidget.setVisibility(VISIBLE);
			carWidget.setLoadState(3);
		}
		setMapButtonState(false);
		updateSortTipsVisibility(false);
	}

	/**
	 * The result layer is shown and interaction unlocked before the map buttons come back.
	 * Dragging is enabled again only while the card is not collapsed.
	 */
	private void showSuccessState(){
		setCarResultShown(true);
		isInteractionLocked = false;
		if (!cardHidden) {
			notifyDragChange(true);
		}
		if(routeListView != null){
			routeListView.setVisibility(View.VISIBLE);
		}
		if (carWidget != null) {
			carWidget.setVisibility(View.GONE);
			carWidget.setLoadState(2);
		}
		setMapButtonState(true);
		updateSortTipsVisibility(true);
		showSortGuide();
	}

	/**
	 * Locks map interaction for the loading time and hides everything that depends on a route: the
	 * tool box, map buttons, sort tips, both bottom bars and the list.
	 */
	private void showLoadingState(){
		setCarResultShown(false);
		isInteractionLocked = true;
		closeToolBox();
		setMapButtonState(false);
		updateSortTipsVisibility(false);
		final String prefer = RGRouteSortController.getInstance().getCurrentRouteSortName();
		final StringBuffer preBuf = new StringBuffer("\u201c");
		preBuf.append(prefer);
		preBuf.append("\u201d");

		// Dragging is turned off, so the loading card cannot be pulled up.
		notifyDragChange(false);
		if(bottomBar2 != null){
			bottomBar2.setVisibility(View.GONE);
		}
		if(newBottomBar != null){
			newBottomBar.setVisibility(View.GONE);
		}
		if(routeListView != null){
			routeListView.setVisibility(View.GONE);
		}
		if (carWidget != null) {
			carWidget.setVisibility(VISIBLE);
			carWidget.setLoadState(1);
		}
	}

	/**
	 * Two drawing modes. When the page came in with route cars, the controller redraws route
	 * detail and traffic itself; otherwise the SDK's car result layer is switched on or off. Both
	 * branches clear the route overlay, and hiding also hides a pending route notify.
	 */
	public void setCarResultShown(boolean shown) {
		if(shown){
			if(CarRouteState.getInstance().isComeinWithRouteCars()){
				routeController.resetRouteView();
				routeController.showRouteDetail();
				routeController.refreshTraffic();
			} else {
				BNMapController.getInstance().showCarResultLayer(true);
			}
			routeController.clearRouteOverlay();
		} else {
			if(CarRouteState.getInstance().isComeinWithRouteCars()){
				routeController.showRouteDetail();
				routeController.refreshTraffic();
			} else {
				BNMapController.getInstance().showCarResultLayer(false);
			}
			if (RouteDataManager.getInstance().routeTipPending) {
				RouteNotifyManager.getInstance().hide();
			}
			routeController.resetRouteView();
			routeController.clearRouteOverlay();
		}
	}

    /**
     * 箭头点击：面板在 BOTTOM 时滚动到 TOP，否则滚动到 BOTTOM
     */
    public class ScrollToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without the scroll container there is nothing to move. getStatus reports BOTTOM when
            // no scroll callback is set, so the first tap then asks for TOP.
            if (bottomLayout == null) {
                return;
            }

            if ((getStatus() == PageScrollStatus.BOTTOM)) {
                scrollPanelTo(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else {
                scrollPanelTo(PageScrollStatus.BOTTOM, true);
            }
        }

    }


	/**
	 * Long-distance data has arrived. The load timeout is cancelled first. When the layer may be
	 * refreshed, type 1 shows cities, 2 highways and 3 service areas, matching the requestType
	 * that startLoadingForType stored, and the matching action is highlighted.
	 */
	private RouteNotifyManager.LongDisCallback mLongDisCallback = new RouteNotifyManager.LongDisCallback() {
		@Override
		public void onLongDisResult(int type) {
			mErrorHandler.removeCallbacksAndMessages(null);
			boolean canRefreshLayouer = RouteDataManager.getInstance().canRefreshLayer();
			NavLogUtils.e(RouteDataManager.TAG, "mLongDisCallback type is " + type + "," + canRefreshLayouer);
			if (canRefreshLayouer) {
				if (type == 1) {
					updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES);
					handleCitySelected();
				} else if (type == 3) {
					updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA);
					if (RouteDataManager.getInstance().hasServiceAreaData()) {
						handleServiceAreaSelected();
					} else {
						clearMessageBadges();
						resetLongDisState();
						showNoServiceAreaTip();
						// updateActionHighlight runs twice with the same action here. The first
						// call makes the service area action current and highlighted; the second
						// finds it equal to currentAction and toggles it.
						updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA);
					}
				} else if (type == 2) {
					updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS);
					handleHighwaySelected();
				}
			}
		}

		@Override
		public void onLongDisHide() {
			clearMessageBadges();
		}
	};

	private boolean mLongDisFlag = false;

	/**
	 * Posted 5 s after message 3030 in handleUpdateMessage, and removed by release. It stops
	 * driving mode, launches light navigation, returns the location icon to map location, disables
	 * RouteSearchManager and dismisses banner tip 8.
	 */
	private Runnable mLightNaviRunnable = new Runnable() {

		@Override
		public void run() {
			routeController.stopDrivingMode();
			if (headerView2 != null) {
				headerView2.setVisibility(GONE);
			}
			ControlLogStatistics.getInstance().addLog(
					"CarRouteDMapPG.lightNaviAutoStartSuccess");
			BaiduNaviManager.getInstance().lauchIPONavi();
			if (locationMapAction != null) {
				locationMapAction.setUseMapLocation(true);
			}
			RouteSearchManager.getInstance().enabled =false;
			CarRouteBannerHelper.getInstance().dismissTip(8);
		}
	};

	/**
	 * Cancelling the long-distance loading dialog does nothing here, so the 10 s timeout on
	 * mErrorHandler stays pending.
	 */
	public DialogInterface.OnCancelListener cancelListener2 = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
	/**
	 * Filled by the route search stage. getResponseVar hands it out and onCreate subscribes to it.
	 */
	TaskVar<SearchResponse2> mTaskVar = new TaskVar<>();

    private View topView;

    private View routeView = null;
    private TextView tipsText = null;

    /**
     * Disabling also hides the banner of the focused route. The sort button follows the state only
     * while the card is not collapsed, because collapseResultPanel hides it separately.
     */
    private void setMapButtonState(boolean enable) {

        int visibility = enable ? View.VISIBLE : View.GONE;

        if (!enable) {
            CarRouteBannerHelper.getInstance().setBannerVisible(routeController.getCarFocus(), false);
        }
        if (mapLayout != null) {
            updateMapButtons(enable);

            mapLayout.findViewById(R.id.car_tool_container).setVisibility(visibility);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, enable);
            if(!cardHidden) {
                mapLayout.setSortActionVisible(RouteDefaultMapLayout.ActionType.ACTION_ROUTE_SORT, enable);
            }
        }
    }



    /**
     * Creates the controller once per card and hooks up the banner helper. Retry searches again
     * only when a network is available (entry 27); red dot and message changes update the tool box
     * markers; the helper can also ask whether the card is collapsed, or close the tool box.
     */
    private void initCardState() {
        if (routeController == null) {
            routeController = new com.baidu.baidumaps.route.car.config.CarRouteController();
            CarResultCard.isCarRouteActive = false;

            CarRouteBannerHelper.getInstance().setBannerListener(new CarRouteBannerHelper.BannerListener() {

                @Override
                public void onRetry() {
                    UserOPController.getInstance().add("2.c", "1", null, null);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        BNRoutePlaner.getInstance().mEntryCache = 27;
                        searchRoute(null, 1);
                        BNRoutePlaner.getInstance().mEntryCache = -1;
                    }
                }

                @Override
                public void onRedDotChanged(boolean show) {
                    setYellowBannerVisible(show);
                }

                @Override
                public void onBannerHeightChanged(boolean isOpen, int bannerHeightDp) {
                }

                @Override
                public void onMessageChanged() {
                    refreshToolBoxMessage();
                }

                @Override
                public boolean isCardHidden() {
                    return cardHidden;
                }

                @Override
                public void onCloseToolBox() {
                    closeToolBox();
                }
            });
        }
    }


    /**
     * contentView and topView are the same cached detail card. The cached step list is cleared
     * through clearViews before it is reused.
     */
    private void getCacheViews() {
        topView = RouteCarCacheViews.detailCardView;
        contentView = RouteCarCacheViews.detailCardView;
        bottomContainer2 = RouteCarCacheViews.contentView;
        bottomLayout = RouteCarCacheViews.scrollContainer;
        newBottomBar = RouteCarCacheViews.newBottomBar;
        bottomBar2 = RouteCarCacheViews.bottomBar;
        fakeNavView = RouteCarCacheViews.fakeNavView;
        if (RouteCarCacheViews.navResultList != null) {
            RouteCarCacheViews.navResultList.clearViews();
        }
        routeListView = RouteCarCacheViews.navResultList;
        carWidget = RouteCarCacheViews.loadingCard;
    }

    /**
     * Marks the page visible and opens canShowFragment early, because the runnable below and most
     * view setup check it. The deferred steps run 100 ms later, and their own checks skip them if
     * the page was left in the meantime.
     */
    public void onCardShow() {
        CarNaviTrajectoryModel.getInstance().isBackground = false;
        CarResultCard.canShowFragment = true;
        lastRequestTime = System.currentTimeMillis();

        if (routeController != null) {
            routeController.mNaviStarted = false;
        }
        resetToolBox();
        // resetToolBox and the map layout calls here need setMapLayout to have run.
        mapLayout.setCarNaviLocateAction(true);
        updateRoadConditionIcon();

        CarNaviTrajectoryModel.getInstance().isCarNaviPageVisible = true;
        NavTrajectoryController.getInstance().startRecordCarNavi(true);
        com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().onStart();
        NavLogUtils.e(TAG, "onStart: isComeinWithRouteCars --> " + com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().isComeinWithRouteCars());

        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreScrollState();
                    showCommonPlaceDialog();
                    initOptionalViews();
                    initMapLayout();
                }
            },100L);
        }

    }

    public void restoreRouteState(Bundle bundle) {
        if (routeController != null) {
            routeController.parseBundle(bundle);
        }
    }

    /**
     * The top margin is 5 + 25 = 30 dp with the yellow bar or 5 + 2 = 7 dp without, plus 130 and
     * 40, giving 200 or 177 dp. The bottom is fullPeekHeight + 13. Example: a 200 dp peek with the
     * bar gives 200 + 213 = 413 dp for top plus bottom and 213 dp for the bottom, then the focused
     * route is fitted.
     */
    private void adjustMapViewport(boolean animate) {

        int topHeight = com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().isCarResultFullviewInYellowBar()
                ? (BOTTOM_MARGIN_DP + 25)
                : (BOTTOM_MARGIN_DP + 2);
        topHeight += 130;
        topHeight += 40;

        int bottomHeight = com.baidu.baidumaps.route.car.state.CarRouteState.fullPeekHeight + 13;
        routeController.setTopBottomHeight(DisplayUtil.dipToPxDefault(topHeight + bottomHeight));
        routeController.setBottomHeight(DisplayUtil.dipToPxDefault(bottomHeight));
        routeController.showRouteOverview(routeController.getCarFocus(), animate);
    }

    /**
     * Run after each successful result. Through-node markers come first, then the map action
     * buttons (which also place the yellow banner), then the texts, bars, banners, sort label, map
     * padding and favorite state.
     */
    private void setupListeners() {
        routeController.showThroughOverlays(mItemTapListener);

        bindMapActions();

        refreshRouteInfo();
        refreshBottomBar();
        refreshBottomToast();
        updateRouteSortName();

        updatePadding();
        updateFavoriteState();
    }


    public void registerTrafficObserver() {
        // With resetOnClear set, the cached route data is cleared before the observer is added.
        if (com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().resetOnClear) {
            com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().clearRouteCache(true, null);
        }
        com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().addObserver(mMapObserver);
    }

    /**
     * 展现所有消息提示
     */
    private void refreshBottomToast() {
        refreshToolBoxMessage();

        if(BNYellowBannerTipsController.getInstance().shouldShowOfflineDataTips(getActivity())){
            // The offline data banner is added once for each index 0, 1 and 2, the same index
            // space the other banner calls take from getCarFocus, so it is present whichever plan
            // has focus.
            for (int i=0; i<3; i++) {
                CarRouteBannerHelper.getInstance().addBanner(i, 4660, -1, "导航离线数据已更新，请升级使用", null, null, 4096);
            }
            CarRouteBannerHelper.getInstance().refreshBanners();
        }


        // Exactly one of four cases applies: a network toast, an offline result under route plan
        // mode 2, the network banner, or none of these, which removes tip 2.
        String message = CarRouteUtil.getNetToast();
        if (CarRouteBannerHelper.getInstance().netToastEnabled && !TextUtils.isEmpty(message)) {

            // Leading spaces are trimmed before the prefix check, so a message starting with 未找到
            // goes to tip 1 and any other message goes to tip 0.
            if (message.trim().startsWith("未找到")) {
                CarRouteBannerHelper.getInstance()
                        .addTip(1, message);
            } else {
                CarRouteBannerHelper.getInstance().addTip(0, message);
            }
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        } else if (CarRouteUtil.isOfflineResult() && BNSettingManager.getPrefRoutPlanMode() == 2) {
            CarRouteBannerHelper.getInstance()
                    .addTip(16, "当前离线算路，无法展示实时路况");
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        } else if (YellowNoticeManager.getInstance().isShowNetworkBanner()){
            CarRouteBannerHelper.getInstance().addTip(2, null);
        } else {
            CarRouteBannerHelper.getInstance().removeTip(2);
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        }
    }

    /**
     * Stores the tip as the pass tip in RouteDataManager, so reroute can show it again after a
     * later switch.
     */
    private void showRouteTips(int type, String message) {
        RouteDataManager.getInstance().setHasPassTip(true);
        RouteDataManager.getInstance().setPassType(type);
        RouteDataManager.getInstance().setPassTips(message);

        showTipsIfValid(type, message);
    }

    private void showTipsIfValid(int routeTipsType, String routeTips) {

        // Type -1 or an empty text shows nothing, and showPassTip still requires routeTipPending.
        if (routeTipsType != -1 && !TextUtils.isEmpty(routeTips)) {

            showPassTip(routeTipsType, routeTips);

        }
    }

    /**
     * Removes the three banners that showPassTip may have added, so a new tip never stacks on an
     * old one.
     */
    private void clearMessageBadges() {
        CarRouteBannerHelper.getInstance().removeTip(11);
        CarRouteBannerHelper.getInstance().removeTip(12);
        CarRouteBannerHelper.getInstance().removeTip(17);
    }

    private void delayRefreshBottomToast() {
        // Without a route nothing happens. A valid route refocuses its list item at once, and the
        // banners are refreshed 300 ms later.
        if (CarRouteUtil.getCarRoute() == null) {
            // do nothing
        } else {
            if (CarRouteUtil.isValidRoute(CarRouteUtil.getCarRoute())) {
                routeController.focusRouteItem(routeController.getCarFocus());
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBottomToast();
                }
            }, 300);
        }
    }

    public void setBottomDragListener(VisibilityCallback listener) {
        this.visibilityListener = listener;
        // The state is replayed only when dragging is off. A listener set while dragging is on
        // hears nothing until the next change.
        if (visibilityListener != null && !canDrag) {
            visibilityListener.onVisibilityChanged(canDrag);
        }
    }

    private void notifyDragChange(boolean isDragEnable) {
        this.canDrag = isDragEnable;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(isDragEnable);
        }
    }

    public void collapseCard() {
        collapseNow();
    }

    public void setMapLayout(RouteDefaultMapLayout mapLayout) {
        this.mapLayout = mapLayout;
    }


    /**
     * Shows or hides the tool box's first row and road condition button, together with the
     * setting, road condition, nearby search and report actions, and records the state in
     * isToolBoxShown.
     */
    private void setToolBoxState(boolean isShow) {
        final int visible = isShow ? View.VISIBLE : View.GONE;
        mapLayout.findViewById(R.id.car_tool_first_part).setVisibility(visible);
        mapLayout.findViewById(R.id.car_road_condition).setVisibility(visible);

        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_ROAD_CONDITION, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_NEARY_SEARCH, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_REPORT, isShow);
        isToolBoxShown = isShow;
    }

    /**
     * Forces the closed look whatever the current state. It also looks up bottomBar, which
     * closeToolBox, toggleToolBox and setToolBoxSize use afterwards.
     */
    public void resetToolBox() {
        isToolBoxShown = false;
        ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
        imageButton.setImageResource(R.drawable.car_tool_box);
        mapLayout.setRoadConditionVisible(false);
        mapLayout.findViewById(R.id.car_road_condition).setVisibility(View.GONE);
        mapLayout.findViewById(R.id.car_tool_first_part).setVisibility(View.GONE);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, true);
        bottomBar = (RelativeLayout) mapLayout.findViewById(R.id.car_tool_box_layout);
        if(bottomBar !=null){
            bottomBar.setBackgroundResource(R.drawable.bmskin_main_icon_bg_stretchable_normal);
            setToolBoxSize(true);
        }

    }

    private void onToolBoxMessageClick() {
        toggleToolBox(-1);
    }

    private void closeToolBox(){
        if (isToolBoxShown) {

            ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
            setToolBoxState(false);
            imageButton.setImageResource(R.drawable.car_tool_box);
            if(bottomBar !=null){

                bottomBar.setBackgroundResource(R.drawable.bmskin_main_icon_bg_stretchable_normal);
                setToolBoxSize(true);
            }
        }
    }

    /**
     * The tool box button is 40 dp wide when closed and 36 dp when open. Its layout params must be
     * LinearLayout params for the cast to hold.
     */
    private void setToolBoxSize(boolean isClose){
        int width = isClose ? 40 : 36;
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams)bottomBar.getLayoutParams();
        params.width = DisplayUtil.dipToPxDefault(width);
        bottomBar.setLayoutParams(params);
    }

    /**
     * Opens or closes the tool box. When opening, the message row is shown only if the focused
     * route has a tool message. The red dot is updated in both cases.
     */
    private void toggleToolBox(int fromWhich) {

        ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
        if (isToolBoxShown) {
            closeToolBox();
        } else {
            UserOPController.getInstance().add("2.j.1");
            setToolBoxState(true);

            if(CarRouteBannerHelper.getInstance().hasToolMessage(routeController.getCarFocus())){
                mapLayout.findViewById(R.id.car_first_line).setVisibility(View.VISIBLE);
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, true);
            }else{
                mapLayout.findViewById(R.id.car_first_line).setVisibility(View.GONE);
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, false);
            }

            imageButton.setImageResource(R.drawable.car_box_close_bg);
            if(bottomBar !=null){
                bottomBar.setBackgroundResource(R.drawable.car_box_right_bg);
                setToolBoxSize(false);
            }
        }

        setYellowBannerVisible(CarRouteBannerHelper.getInstance().hasRedDot(routeController.getCarFocus()));
    }

    /**
     * Updates the message action only while the tool box is open; the red dot is always recomputed
     * for the focused route.
     */
    public void refreshToolBoxMessage() {
        if (isToolBoxShown) {
            if (CarRouteBannerHelper.getInstance().hasToolMessage(routeController.getCarFocus())) {
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, true);
            } else {
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, false);
            }
        }
        setYellowBannerVisible(CarRouteBannerHelper.getInstance().hasRedDot(routeController.getCarFocus()));
    }

    /**
     * The red dot moves with the tool box: when open it sits on the message entry (headerView),
     * when closed on the tool box button (footerView). Both views are found in
     * bindToolBoxListeners, and hiding happens only once both exist.
     */
    public void setYellowBannerVisible(boolean visible) {
        if (!visible) {
            if (headerView != null && footerView != null) {
                headerView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        } else {
            if (isToolBoxShown) {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Binds the tool box buttons on the map layout and finds the two red dot views.
     */
    private void bindToolBoxListeners() {
        if (mapLayout != null) {
            mapLayout.findViewById(R.id.car_tool_container).setVisibility(View.VISIBLE);
            resetToolBox();

            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarRouteBannerHelper.getInstance().onMessageClick();
                    onToolBoxMessageClick();
                }
            });
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleToolBox(2);

                }
            });
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (routeController != null) {
                        routeController.mNaviStarted = true;
                    }
                    onToolBoxMessageClick();
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings", "map_set");
                    NavCommonFuncController.getInstance().addEnterSettingPageOPStat(3);
                    Bundle args = new Bundle();
                    args.putInt("NAVIGAT_FROM_TYPE", 3);
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getCachedContext(), BNSettingPage.class.getName(), args);
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.carNaviSetting");
                }
            });
            mapLayout.findViewById(R.id.car_road_condition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternationalBlocked()) {
                        return;
                    }
                    // The tool box closes 1 s after the tap, so the new icon can be seen before it
                    // goes.
                    mSelectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeToolBox();
                        }
                    }, 1000);

                    ImageView imageView = (ImageView) mapLayout.findViewById(R.id.car_road_condition_icon);
                    boolean hasTrafficOn = NavMapManager.getInstance().isMapConfigTrafficOn();

                    // The traffic state in the map config is flipped and written to both the
                    // config and the map view, keeping them in step. The icon and the 2.8 op
                    // follow the new state.
                    hasTrafficOn = !hasTrafficOn;

                    MapViewConfig.getInstance().setTraffic(hasTrafficOn);
                    MapViewFactory.getInstance().getMapView().setTraffic(hasTrafficOn);
                    imageView.setImageResource(hasTrafficOn ? R.drawable.car_road_condition_on : R.drawable.car_road_condition_off);
                    if (hasTrafficOn) {
                        UserOPController.getInstance().add("2.8", "1", null, null);
                    } else {
                        UserOPController.getInstance().add("2.8", "2", null, null);
                    }

                }
            });
            headerView = mapLayout.findViewById(R.id.yellow_banner_red_msg);
            footerView = mapLayout.findViewById(R.id.yellow_banner_red_tool);
        }
    }

    /**
     * Sets the icon from the map config, then syncs the map's traffic layer with it.
     */
    private void updateRoadConditionIcon() {
        ImageView imageView = (ImageView) mapLayout.findViewById(R.id.car_road_condition_icon);
        boolean hasTrafficOn = NavMapManager.getInstance().isMapConfigTrafficOn();
        imageView.setImageResource(hasTrafficOn ? R.drawable.car_road_condition_on : R.drawable.car_road_condition_off);
        NavMapManager.getInstance().syncMapTraffic();
    }

    /**
     * Paired with unregisterMapObserver in leaveRoutePage. In initMapLayout and leaveRoutePage,
     * both run only when the page did not come in with route cars.
     */
    public void registerMapObserver() {
        NavMapManager.getInstance().addMapObserver(mMapObserver);

    }

    public void unregisterMapObserver() {
        NavMapManager.getInstance().deleteMapObserver(mMapObserver);
    }
    private View closeButtonView = null;
    private View overlayView = null;

    /**
     * Toggles the card between bottom and top scroll status.
     */
    public class ScrollToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does the same BOTTOM to TOP toggle as ScrollToggleListener, through the outer
            // instance.
            if (CarResultCard.this.bottomLayout != null && CarResultCard.this.getStatus() == PageScrollStatus.BOTTOM) {
                CarResultCard.this.scrollPanelTo(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else if (CarResultCard.this.bottomLayout != null) {
                CarResultCard.this.scrollPanelTo(PageScrollStatus.BOTTOM, true);
            }
        }
    }

    public void initMapLayout() {
        // Does nothing outside the visible period or before setMapLayout has run.
        if (!canShowFragment || mapLayout == null) {
            return;
        }
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.prepare();
        mapLayout.setClearButtonVisible(false);
        // 底部图标按钮区域 alpha
        mapLayout.findViewById(R.id.ll_map_buttons).setAlpha(1.0F);
        mapLayout.findViewById(R.id.ll_map_buttons).setVisibility(View.VISIBLE);

        // 保存 地图View 原来的监听
        mapViewListener = mapLayout.getMapViewListener();
        // The saved listener is put back by cleanUpPage. MapClickListener is created once and
        // reused across shows.
        if (cardMapViewListener == null) {
            cardMapViewListener = new MapClickListener();
        }
        mapLayout.setMapViewListener(cardMapViewListener);

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            registerMapObserver();
        }

        locationMapAction = mapLayout.getRouteLocationMapAction();

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            // Only in this mode does the location button re-fit the whole focused route through
            // handleRouteResult(boolean, int); in route cars mode no listener is set here.
            mapLayout.findViewById(R.id.vs_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserOPController.getInstance().add("2.j.2");
                    handleRouteResult(
                            CarRouteState.getInstance().isCarResultFullviewInYellowBar(),
                            CarRouteBannerHelper.FROM_LOCATION);
                }
            });
        }

        locationMapAction.changeCarIcon();

        mapLayout.setLayerButtonVisible(false);

        mapLayout.setFloorNotshow();
        mapLayout.findViewById(R.id.map_street).setVisibility(View.GONE);

        // Update long-distance action buttons.
        updateLongDisActions();

        // 放大缩小按钮出现的层次往下移动
        LinearLayout location = (LinearLayout) mapLayout.findViewById(R.id.location);
        LinearLayout.LayoutParams locationLayoutParams = (LinearLayout.LayoutParams) location.getLayoutParams();
        // The location and zoom groups both get a 7 dp bottom margin.
        locationLayoutParams.bottomMargin = DisplayUtil.dipToPxDefault(7);
        location.setLayoutParams(locationLayoutParams);
        LinearLayout zoom = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
        RelativeLayout.LayoutParams zoomLayoutParams = (RelativeLayout.LayoutParams) zoom.getLayoutParams();
        zoomLayoutParams.bottomMargin = DisplayUtil.dipToPxDefault(7);
        zoom.setLayoutParams(zoomLayoutParams);
    }

    /**
     * Puts the yellow tips banner into the map layout.
     */
    private void updateYellowBanner() {
        ViewGroup yellowBannerVg = (ViewGroup) mapLayout.findViewById(R.id.route_banner_yellow_tips_layout);
        if (yellowBannerVg != null) {
            // The banner view may still be attached to another layout. That parent is emptied
            // before the view is added here, with MATCH_PARENT width and WRAP_CONTENT height (-1,
            // -2).
            View mChildView = CarRouteBannerHelper.getInstance().getBannerView(getActivity(), 0);
            if (mChildView != null && mChildView.getParent() != null) {
                ((ViewGroup) mChildView.getParent()).removeAllViews();
            }
            if (mChildView != null) {
                yellowBannerVg.removeAllViews();
                yellowBannerVg.addView(mChildView, new ViewGroup.LayoutParams(-1, -2));
            }
        }
    }

    public void refreshIfLoaded() {
        // Searches again only while the page is visible.
        if(canShowFragment){
            searchAgain();
        }
    }

    public void cancelLoadingTimeout() {
        // Marks the data load as suspended and drops the pending timeout. startLoadingForType
        // calls it before arming a new one.
        RouteDataManager.getInstance().suspended = true;
        mErrorHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Toasts that there is no service area along the route, then toggles the nearby search
     * fragment instead.
     */
    private void showNoServiceAreaTip() {
        UserOPController.getInstance().add("2.a", "2", null, null);
        MToast.show(getActivity(), "沿途没有服务区，试试其他分类");
        ensureSearchTab();
        if (routeWidget != null && routeWidget.isVisible()) {
            hideDetailFragment();
        } else {
            showDetailFragmentDelayed();
        }
    }


    /**
     * Shows the service area tips as pass tip type 3 when they exist, and asks the notify manager
     * for the type 3 list.
     */
    private void handleServiceAreaSelected() {
        clearMessageBadges();
        String serviceTips = RouteDataManager.getInstance().getServiceTips();
        if (!TextUtils.isEmpty(serviceTips)) {
            showRouteTips(3, serviceTips);
            UserOPController.getInstance().add("2.f.5", "2", null, null);
        }
        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(3, context);
    }

    /**
     * Shows highways along the route.
     */
    private void handleHighwaySelected() {
        clearMessageBadges();
        // Without highways, the selection is reset and the toast is shown. The highlight call
        // toggles the roads action when it is already current.
        if (!RouteDataManager.getInstance().hasHighway()) {
            resetLongDisState();
            updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS);
            MToast.show(AppContextHolder.getContext(), "沿途没有高速");
            return;
        }

        String routeTips = RouteDataManager.getInstance().getRouteTips();
        if (!TextUtils.isEmpty(routeTips)) {
            showRouteTips(2, routeTips);
            UserOPController.getInstance().add("2.f.5", "3", null, null);
        }

        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(2, context);
    }

    /**
     * Shows cities along the route.
     */
    private void handleCitySelected() {
        // Show cities.
        clearMessageBadges();
        if (!RouteDataManager.getInstance().hasCities()) {
            resetLongDisState();
            updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES);
            MToast.show(AppContextHolder.getContext(), "沿途没有大中型城市");
            return;
        }
        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(1, context);

        // When weatherFetched is false, the stored weather tips are shown at once. When it is
        // true, weather for getCityName is fetched and the flag is cleared before the answer
        // comes; the answer shows tips only for errno 0.
        if (!RouteDataManager.getInstance().weatherFetched) {
            String weatherTips = RouteDataManager.getInstance().getWeatherTips();
            if (!TextUtils.isEmpty(weatherTips)) {
                showRouteTips(1, weatherTips);
                UserOPController.getInstance().add("2.f.5", "1", null, null);
            }
        } else {
            String cityString = RouteDataManager.getInstance().getCityName();
            LongDistanceController.getInstance().fetchWeather(cityString, new LongDistanceController.FetchWeatherCallback() {
                @Override
                public void onGetData(LongDistanceController.WeatherData weatherData) {
                    if (weatherData != null && weatherData.errno == 0) {
                        RouteDataManager.getInstance().setWeatherData(weatherData);
                        RouteNotifyManager.getInstance().notify(context, null);
                        String weatherTips = RouteDataManager.getInstance().getWeatherTips();
                        if (!TextUtils.isEmpty(weatherTips)) {
                            showRouteTips(1, weatherTips);
                            UserOPController.getInstance().add("2.f.5", "1", null, null);
                        }
                    }
                }
            });
            RouteDataManager.getInstance().weatherFetched = false;
        }
    }

    /**
     * Whether the given action is highlighted.
     */
    private boolean isActionVisible(RouteDefaultMapLayout.ActionType action) {
        // False without a map layout, so the action clicks then take their opening branch.
        if (mapLayout == null) {
            return false;
        }

        return mapLayout.isActionHighlight(action);
    }

    /**
     * Toggle long-distance action visibility.
     */
    private void setLongDisActionsVisible(boolean isVisible) {
        // Applies only to long-distance routes. handleScroll uses it to hide and show the three
        // actions together with the card's icons.
        if (RouteDataManager.getInstance().isLongDistance) {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, isVisible);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, isVisible);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, isVisible);
        }
    }

    /**
     * Update long-distance action buttons.
     */
    private void updateLongDisActions() {
        // Skipped while loading, so the buttons are set only by a call made after the result.
        if (mapLayout == null || isInteractionLocked) {
            return;
        }
        NavLogUtils.e(TAG, "updateLongDisActions: isLongDistance --> " + RouteDataManager.getInstance().isLongDistance);
        if (RouteDataManager.getInstance().isLongDistance) {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, true);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, true);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, true);
            // Moves the highlight off whichever long-distance action was current.
            updateActionHighlight(RouteDefaultMapLayout.ActionType.INVALID);
        } else {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, false);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, false);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, false);
        }
    }

    /**
     * Reset the long-distance selection state.
     */
    private void resetLongDisState() {
        // Clears the selection, pending tips, sort type and notify list.
        RouteDataManager.getInstance().selectedIndex = 0;
        RouteDataManager.getInstance().tipsPending = false;
        RouteNotifyManager.getInstance().clear();
        RouteDataManager.getInstance().sortType = 0;
    }

    /**
     * Update action highlight status.
     *
     * @param newAction
     */
    private void updateActionHighlight(RouteDefaultMapLayout.ActionType newAction) {
        // Example: with CITIES current, a new ROADS turns cities off and roads on and makes ROADS
        // current; ROADS again then toggles it. currentAction keeps ROADS after a toggle, so each
        // further ROADS call toggles it again.
        if (mapLayout != null) {
            NavLogUtils.e(TAG, "updateActionHighlightState: --> newAction: " + newAction + ", mCurrentAction: " + currentAction);
            if (currentAction != newAction) {
                mapLayout.setActionHighlight(currentAction, getActivity(), false);
                mapLayout.setActionHighlight(newAction, getActivity(), true);
                currentAction = newAction;
            } else {
                mapLayout.toggleActionHighlight(currentAction, getActivity());
            }
        }
    }

    /**
     * Prepares the parameters, then shows the progress dialog before the controller starts. The
     * controller's return value decides the toast: above 0 shows nothing, -1 shows the first
     * message, and any other value up to 0 shows the second.
     */
    public void startRouteSearch(HashMap<String, Object> extParams, int entry) {
        RouteSearchController.getInstance().updateAndFixParam();
        if (mSearchCallback == null) {
            mSearchCallback = new SearchCallback();
        }
        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
        }
        prepareSearch();
        int ret = routeController.startRouteSearch(extParams, entry);
        // Reset straight after the call, so an entry code set by a caller applies to this one
        // search only.
        BNRoutePlaner.getInstance().mEntryCache = -1;
        if (ret <= 0) {
            if (ret == -1) {
                MToast.show(getActivity(),
                        "\u7f51\u7edc\u6682\u65f6\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            } else {
                MToast.show(getActivity(), "\u641c\u7d22\u5931\u8d25");
            }
        }
    }

    /**
     * On the first call, creates the nearby search fragment inside route_search_tab, hidden, plus
     * a close button in cardLayout (tagged "empty"); a tap on the dim background also closes it.
     * Later calls only rebind the close button if its listener is gone.
     */
    private void ensureSearchTab() {
        if (routeWidget == null) {
            backgroundLayout = (LinearLayout) mOverlayLayout.findViewById(R.id.route_search_tab);
            routeWidget = new RouteNearbySearchFragment();
            try {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.route_search_tab, routeWidget);
                ft.hide(routeWidget);
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state. An exception is caught, and showFragmentPanel shows the
                // fragment only once isAdded is true.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }

            closeButtonView = LayoutInflater.from(activity).inflate(R.layout.maplayer_close_btn, null);
            ImageView closeBtn = (ImageView) closeButtonView.findViewById(R.id.map_layers_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(closeClickListener);
            }

            cardLayout = new LinearLayout(activity);
            cardLayout.setTag("empty");
            cardLayout.addView(closeButtonView);
            cardLayout.setVisibility(View.GONE);
            backgroundLayout.removeAllViews();
            backgroundLayout.addView(cardLayout);
            backgroundLayout.setOnClickListener(closeClickListener);
            backgroundLayout.setClickable(false);

        } else {
            if (closeButtonView != null) {
                ImageView closeBtn = (ImageView) closeButtonView.findViewById(R.id.map_layers_close);
                if (closeBtn != null && !closeBtn.hasOnClickListeners()) {
                    closeBtn.setOnClickListener(closeClickListener);
                }
            }
        }
    }

    /**
     * Wires every map action button of the page. It needs setMapLayout and runs again after each
     * successful result, through setupListeners.
     */
    private void bindMapActions() {
        if (mapLayout == null) {
            return;
        }

        bindToolBoxListeners();

        // Report event.
        mapLayout.setActionClickListener(ActionType.ACTION_TOOL_REPORT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternationalBlocked()) {
                    return;
                }
                onToolBoxMessageClick();

                // Add log.
                UserOPController.getInstance().add("2.e", "1", null, null);

                // Route drawing is enabled before the report page opens. resumePage disables it
                // again, and leaveRoutePage reads it to decide about route detail and map style.
                RouteMapController.getInstance().setDrawEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_source",256);
                NavFragmentManager.getInstance().showNavMapMapPage(BNRouteReportMapPage.class.getName(),bundle);
            }


        });

        // Long distance search cities, roads, service areas.
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_CITIES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.2");

                // checkStartNodeShift may open the refresh dialog, in which case the click stops
                // here without highlighting.
                if (checkStartNodeShift()) {
                    return;
                }

                // A highlighted action closes its view. Otherwise, data that is ready is shown at
                // once; data that is not ready is loaded, and the click returns early so that
                // mLongDisCallback highlights the action when the data arrives.
                if (isActionVisible(ActionType.ACTION_LONG_DIS_CITIES)) {
                    // Close city view.
                    clearMessageBadges();
                    resetLongDisState();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        handleCitySelected();
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES select");
                    } else {
                        startLoadingForType(1);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES not ready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_CITIES);
            }
        });
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_ROADS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.3");

                if (checkStartNodeShift()) {
                    return;
                }

                if (isActionVisible(ActionType.ACTION_LONG_DIS_ROADS)) {
                    // Close highway detail view.
                    resetLongDisState();
                    clearMessageBadges();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        handleHighwaySelected();
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS select");
                    } else {
                        startLoadingForType(2);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS notready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_ROADS);
            }
        });
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_SERVICE_AREA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.4");

                if (checkStartNodeShift()) {
                    return;
                }

                if (isActionVisible(ActionType.ACTION_LONG_DIS_SERVICE_AREA)) {
                    resetLongDisState();
                    clearMessageBadges();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        if (RouteDataManager.getInstance().hasServiceArea()) {
                            handleServiceAreaSelected();
                            NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE select");
                        } else {
                            // No service area for this route.
                            clearMessageBadges();
                            resetLongDisState();
                            showNoServiceAreaTip();
                            updateActionHighlight(ActionType.ACTION_LONG_DIS_SERVICE_AREA);
                            NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE 0 service");
                        }
                    } else {
                        startLoadingForType(3);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE noready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_SERVICE_AREA);
            }
        });

        // Nearby search.
        mapLayout.setActionClickListener(ActionType.ACTION_TOOL_NEARY_SEARCH, mSearchInRouteClickListener);



        mapLayout.setActionClickListener(ActionType.ACTION_ROUTE_SORT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOPController.getInstance().add("2.i.5", null, "2", null);
                // Sorting needs an online route; offline, only the toast is shown.
                if(CarRouteUtil.isOnline()){
                    showRouteSortView();
                }else{
                    MToast.show(context, "离线状态无法修改，请在线状态重试");
                }
        }
        });

        updatePadding();
        updateYellowBanner();
        initRouteSortViews();
    }

    private void startLoadingForType(int requestType) {
        // Any earlier timeout is cancelled first. The new one fires after 10 * 1000 = 10000 ms
        // unless mLongDisCallback or cancelLoadingTimeout removes it.
        cancelLoadingTimeout();
        RouteDataManager.getInstance().requestType = requestType;
        MProgressDialog.show(getActivity(), null, "加载中", cancelListener2);
        Message msg = mErrorHandler.obtainMessage(2);
        mErrorHandler.sendMessageDelayed(msg, 10 * 1000);
    }
    private View layersView = null;
    private boolean hasNewSearchResult = false;

    @Override
    public void onEvent(Object object) {
        // BMEventBus delivery: network status and Placeholder events go to their handlers.
        // MotionEvent, although registered, matches neither branch.
        if(object instanceof NetworkStatusEvent){
            onEventMainThread((NetworkStatusEvent)object);
        } else if(object instanceof Placeholder){
            onEventMainThread((Placeholder)object);
        }
    }

    public void onEventMainThread(Placeholder event) {
        if(bottomLayout==null){
            return;
        }
    }

    public void onEventMainThread(RouteParam event) {
        if (!TextUtils.isEmpty(event.text)) {
            // 路线搜索
            // A keyword search runs only for flags 0. hasNewSearchResult is set only when the
            // controller accepts the search. The detail fragment is hidden in every case, even for
            // empty text.
            if (event.flags == 0) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
                boolean ret = routeController.searchKeyword(event.text);
                if (ret) {
                    // While true, onRouteError clears it and leaves the current route on screen
                    // instead of showing the failed state. onRouteSuccess and RouteMessage 1047
                    // also clear it.
                    hasNewSearchResult = true;
                } else {
                    // A refused search gets no callback, so the dialog is dismissed here.
                    MProgressDialog.dismiss();
                }
            }
        }
        hideDetailFragment();
    }

    public void onEventMainThread(NetworkStatusEvent event) {
        // With the network banner shown, banner 2 is updated; otherwise banner 2 is shown.
        if(YellowNoticeManager.getInstance().isShowNetworkBanner()){
            retryRoute();
        }else{
            CarRouteBannerHelper.getInstance().showBanner(2);
        }
    }

    private void retryRoute() {
        CarRouteBannerHelper.getInstance().updateBanner(2, null);
    }

    private void searchAgain() {
        // Example: for taps at 1000 ms and 1500 ms of elapsed time, the second comes under 800 ms
        // later and is only logged. The time is stored before the location and expiry checks, so
        // taps refused by those checks also restart the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            UserOPController.getInstance().add("2.9", "2", null, null);
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.searchagainButton");
        if (!LocationManager.getInstance().isLocationValid()) {
            MToast.show(context, "暂时无法获取您的位置");
            UserOPController.getInstance().add("2.9", "2", null, null);
            return;
        } else if (!routeController.isUpdateExpired()) {
            UserOPController.getInstance().add("2.9", "2", null, null);
            MToast.show(context, "重新规划结果与当前路线一致");
            return;
        }
        UserOPController.getInstance().add("2.9", "1", null, null);
        // markUpdateTime is called before the search, so isUpdateExpired counts from this request.
        routeController.markUpdateTime();
        HashMap<String, String> extParam = new HashMap<>();
        extParam.put("da_src", "RouteDMapPG.carresearch");
        BNRoutePlaner.getInstance().mEntryCache = 23;
        searchRoute(null, 1);
        BNRoutePlaner.getInstance().mEntryCache = -1;
    }

    // 已是途经点则删除，否则添加为途经点
    private void addThroughNode(RouteEndpoint poiNode) {
        if (poiNode != null) {
            NavLogUtils.e(TAG, "addThroughNode: poiNode --> " + poiNode.name);

            if (poiNode.point != null) {
                // GeoPoint takes the point's Y before its X.
                GeoPoint passNode = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());  // 通过点的Geo坐标
                int through = CarRouteUtil.findThroughIndex(passNode);
                NavLogUtils.e(TAG, "addThroughNode: throughIndex --> " + through);

                // -1 means the point is not a through node yet, so it is added; any other index
                // removes that node. mEntryCache is set to 25 or 29 and is not reset here.
                if (through == -1) {
                    BNRoutePlaner.getInstance().mEntryCache = 25;
                    ControlLogStatistics.getInstance().addArg("type", "car");
                    // A null name gets the fallback name, and a null uid becomes "".
                    routeController.addThroughNode(poiNode.point, poiNode.name == null ? "地图上的点" : poiNode.name, (poiNode.uid == null) ? "" : poiNode.uid);
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".setPointOnWay");
                    if (lastStyleId == 60936) {
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasSetViaPoint");
                    }
                } else {
                    BNRoutePlaner.getInstance().mEntryCache = 29;
                    ControlLogStatistics.getInstance().addArg("type", "car");
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".deleteWayPoint");
                    routeController.removeThroughNode(through);
                }

                // One second later, a collapsed card is expanded again so the edited route can be
                // seen.
                mSelectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cardHidden) {
                            expandResultPanel();
                        }
                    }
                }, 1000);

            }
        }
    }

    private void showSearchError(int errorNo) {
        // Code 3 stays silent and the too-close code shows its own toast. Every other code,
        // including 11 from the walk and bike paths, gets SearchResolver's text.
        switch (errorNo) {
            case 3:
                break;

            // 距离太近，建议步行前往
            case 111100001:
                MToast.show(context, "距离太近，建议步行前往");
                break;

            default:
                MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
                break;
        }
    }

    /**
     * Undoes what this card set up: keep-screen-on, the pending light navigation and route switch,
     * both event buses, the location listener, the route observer and the cloud control listener.
     * A collapsed card has its layout restored and is expanded first.
     */
    public void release() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        contentView.removeCallbacks(mLightNaviRunnable);
        mSelectHandler.removeMessages(MSG_SELECT_ITEM);
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());

        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);

        LocationManager.getInstance().removeLocationChangeLister(mLocationListener);

        routeController.removeRouteObserver(this);
        if (cardHidden) {
            restoreResultPanelLayout();
            expandResultPanel();
        }
        // 退出云控监听
        NavMapAdapter.getInstance().unRegCloudControlListener(CCTC_KEY,
                NavCommonFuncController.getInstance().getCloudControlListener());
    }

    private void showCommonPlaceDialog() {
        // context is the container activity, so the cast holds. The dialog is not shown once the
        // activity is finishing.
        if (canShowFragment && context != null && !(((Activity) context).isFinishing())) {
            if (mCommonPlaceManager == null) {
                mCommonPlaceManager = new CommonplaceShortcut();
            }
            mCommonPlaceManager.showAddShortcutDialog(context);
        }
    }

    /**
     * A call while still registered (a result after a resume that registered again) is skipped, as
     * greenrobot EventBus throws on a second registration.
     */
    private void registerListeners() {
        // All three registrations sit behind the EventBus check, so the route observer and
        // BMEventBus are added only together with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        // 注册观察者
        routeController.addRouteObserver(this);
        EventBus.getDefault().register(this);

        // 注册网络变化等通知
        BMEventBus.getInstance().regist(this
                , NetworkStatusEvent.class
                , MotionEvent.class
                , Placeholder.class);
    }

    public void resumePage() {
        // Listeners are registered again only after a first result has arrived.
        if (isEventRegistered) {
            registerListeners();
        }
        // Drawing may have been enabled for the report page; coming back disables it.
        RouteMapController.getInstance().setDrawEnabled(false);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //计算出结果页面时长
        PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:UI", System.currentTimeMillis());

        long s = System.currentTimeMillis();
        NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------onResume time = " + s);

        // A route list entered without a banner shows the default tips collapsed. The flag is then
        // reset for the next resume.
        if (CarRouteState.getInstance().showRouteList && !CarRouteState.getInstance().showBanner) {
            showTipsBanner(false, CarRouteBannerHelper.DEFAULT_TIPS);
        }
        CarRouteState.getInstance().showBanner = false;
        // Route detail and the guidance view preload run 100 ms later, and refreshRouteDetail
        // checks canShowFragment itself.
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshRouteDetail();
                    NavRouteGuideController.getInstance().preloadRouteGuideView();
                }
            }, 100);
        }

        PerformStatisticsController.peByType(2, "map_routepage_resume_end", System.currentTimeMillis());
    }

    private void refreshRouteDetail() {
        // Visible page only. It places the compass, logs the route distance and removes the
        // no-touch mask. It also updates the location overlay in route cars mode, redraws when
        // needed, shows road recommendations for the session, and sets the favorite state and
        // cloud control.
        if (canShowFragment) {
            long doOnResumeTime = System.currentTimeMillis();
            NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------doOnResumeTime Start time = " + doOnResumeTime);

            updateCompassPosition();
            String routeDis = "0";
            Cars carsResult = ResultDataCache.getInstance().cars;
            // Every level is checked, so a result without routes, legs or distance logs "0".
            if (carsResult != null && carsResult.getContent() != null
                    && carsResult.getContent().getRoutesCount() > 0
                    && carsResult.getContent().getRoutes(0).getLegsCount() > 0
                    && carsResult.getContent().getRoutes(0).getLegs(0).hasDistance()) {
                routeDis = String.valueOf(carsResult.getContent().getRoutes(0).getLegs(0).getDistance());
            }
            MapViewLogStaticstics.getInstance().start();
            MapViewLogStaticstics.getInstance().addRouteLoadMapLog(routeDis);

            contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.GONE);

            if (locationMapAction != null) {
                LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
                if (CarRouteState.getInstance().isComeinWithRouteCars()) {
                    locationMapAction.updateLocOverlay(data, MapViewConfig.getInstance().getPositionStatus());
                }
            }

            // 画底图路线
            if (isEventRegistered && routeController.mNeedRefresh) {
                routeController.autoSelectRoute();
            }

            if (RouteSearchManager.getInstance().carsResult != null && !TextUtils.isEmpty(RouteSearchManager.getInstance().carsResult.getContent().getSessionid())) {
                RoadRecommendModel.getInstance().showRecommend(RouteSearchManager.getInstance().carsResult.getContent().getSessionid(), routeController.getCarFocus());
            }

            updateFavoriteState();
            // 注册云控监听
            NavMapAdapter.getInstance().regCloudControlListener(CCTC_KEY,
                    NavCommonFuncController.getInstance().getCloudControlListener());

            doOnResumeTime = System.currentTimeMillis();
            NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------doOnResumeTime End time = " + doOnResumeTime);
        }
    }

    public void pauseRouteOverlay() {
        // Both this method and hideRouteOverlay stop the light navigation timer and end the
        // location timeout in the controller.
        routeController.cancelLightTimer();
        routeController.onLocationTimeout();
    }

    public void hideRouteOverlay() {
        routeController.cancelLightTimer();
        routeController.onLocationTimeout();
    }

    public void leaveRoutePage() {
        // With canShowFragment false, the card's deferred work stops. With isEventRegistered
        // false, resumePage does not register again before the next result.
        isEventRegistered = false;
        CarNaviTrajectoryModel.getInstance().isBackground = true;
        canShowFragment = false;
        mapLayout.setCarNaviLocateAction(false);
        if (RouteDataManager.getInstance().isLongDistance) {
            resetLongDisState();
        }
        routeController.stopDrivingMode();
        // 清除路线请求临时存储的数据
        SearchRequestManager.getInstance().clearNavRequests();

        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
            locationMapAction.clearLocationIcon();
        }

        if (headerView2 != null) {
            headerView2.setVisibility(View.GONE);
        }

        // 清除虚拟遮罩
        contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.GONE);

        // 清除地图覆盖物，显示实时路况
        routeController.resetRouteView();
        routeController.setRegeoItem((OverlayItem) null);
        routeController.clearRouteOverlay();
        routeController.showRouteDetail();
        routeController.refreshTraffic();
        RoadRecommendModel.getInstance().hideOverlay();

        // Without route cars, and before navigation has started, the navigation map state is
        // released: listener, road condition, map mode, route detail and overlays. In route cars
        // mode, the route detail is removed only when drawing is off.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            if (!routeController.mNaviStarted) {
                // 导航未开始时 释放导航相关的地图信息
                NavMapManager.getInstance().removeNaviMapListener();
                // 　路况设置
                NavMapManager.getInstance().handleRoadCondition(0);
                // 设置导航态地图模式
                NavMapManager.getInstance().setNaviMapMode(0);
                CarRouteManager.getInstance().removeRouteDetail();
                // 隐藏底图对应的一些功能图层
                NavMapManager.getInstance().handleMapOverlays(0);
            }
        }else{
            if(!RouteMapController.getInstance().isDrawEnabled()) {
                CarRouteManager.getInstance().removeRouteDetail();
            }
        }
        // Map style mode 2 is set when drawing was left enabled, for example by the report page.
        if (RouteMapController.getInstance().isDrawEnabled()) {
            RouteSearchUtils2.setMapStyleMode(2);
        }
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
        CarNaviTrajectoryModel.getInstance().isCarNaviPageVisible = false;

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            unregisterMapObserver();
        }
        resetRouteSortState();
        // Recorded as not started, so recordRoutePlanStat also resets NaviStatItem.
        recordRoutePlanStat(false);
    }

    public void cleanUpPage() {
        // Final teardown. The map view listener saved in initMapLayout is put back, notify
        // listeners and timeouts are dropped, and the panel returns to BOTTOM without animation.
        // Then listeners are cleared, the engine drops its route, flags are reset and route search
        // is enabled again.
        if (mapLayout != null && mapViewListener != null) {
            mapLayout.setMapViewListener(mapViewListener);
        }
        releaseRouteListeners();
        if (getStatus() == PageScrollStatus.TOP) {
            scrollToStatus(PageScrollStatus.BOTTOM, false);
        }
        clearListeners();
        CarRouteManager.getInstance().removeRouteDetail();
        CarRouteManager.getInstance().stopRouteExplore();
        NavRoutePlanController.getInstance().removeRoute(0);//引擎移除路线和detail
        CarRouteState.getInstance().resetFlags();
        isInteractionLocked = false;
        RouteSearchManager.getInstance().enabled = true;
        CarRouteBannerHelper.getInstance().resetBanner();
        BNMapController.getInstance().showCarResultLayer(false);
        NavMapManager.getInstance().clearLocationIcon();
        // Seconds spent on the page; for example, 12500 ms gives "12.5".
        UserOPController.getInstance().add("2.y.1", "1", String.valueOf(
                (System.currentTimeMillis() - lastRequestTime) / 1000.0), null);
    }

    private void clearListeners() {
        // These views come from RouteCarCacheViews and outlive this card, so their listeners and
        // adapter, which refer to this card, are dropped here.
        if (bottomBar2 != null) {
            bottomBar2.reset();
            bottomBar2.setOnClickListener(null);
        }
        if (newBottomBar != null) {
            newBottomBar.reset();
        }

        if (backWayView != null) {
            backWayView.setOnClickListener(null);
        }
        if (fakeNavContainer != null) {
            fakeNavContainer.setOnClickListener(null);
        }

        if (routeListView != null) {
            routeListView.setOnItemClickListener(null);
            routeListView.setAdapter(null);
        }

        if (RouteCarCacheViews.navResultList != null) {
            RouteCarCacheViews.navResultList.clearViews();
        }

        if (mBottomLayout != null) {
            View favView = mBottomLayout.findViewById(com.baidu.BaiduMap.R.id.btn_navresult_favorite);
            if (favView != null) {
                favView.setOnClickListener(null);
            }
            View sharedView = mBottomLayout.findViewById(com.baidu.BaiduMap.R.id.btn_navresult_share);
            if (sharedView != null) {
                sharedView.setOnClickListener(null);
            }
        }

        if (backWayView != null) {
            backWayView.setOnClickListener(null);
        }
        if (fakeNavContainer != null) {
            fakeNavContainer.setOnClickListener(null);
        }

        if (bottomContainer2 != null && layersView != null) {
            ImageView mapLayerClose = (ImageView) layersView.findViewById(com.baidu.BaiduMap.R.id.map_layers_close);
            if (mapLayerClose != null) {
                mapLayerClose.setOnClickListener(null);
            }
        }
        if (backgroundLayout != null) {
            backgroundLayout.setOnClickListener(null);
            backgroundLayout.setClickable(false);
        }
        if (mMapPanel != null) {
            mMapPanel.setOnClickListener(null);
        }
        // Turns off whichever long-distance action was highlighted.
        updateActionHighlight(RouteDefaultMapLayout.ActionType.INVALID);
        clearMessageBadges();

        if (mapLayout != null) {
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_NEARY_SEARCH, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_REPORT, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_ROAD_CONDITION, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, (View.OnClickListener) null);
        }
    }

    public String getPageLogTag() {
        // Prefix of every page log written by this card.
        return "CarRouteDMapPG";
    }

    // 返回 true 表示已在页面内处理
    public boolean handleBackPressed() {
        // An open refresh dialog gets dragging enabled again here but stays open, and the back key
        // goes on to the checks below.
        if(footerView2 != null && footerView2.getVisibility() == View.VISIBLE){
            notifyDragChange(true);
        }
        // Each visible layer closes on its own back press, in this order: sort view, report view,
        // guide, collapsed card, nearby fragment, POI event detail. Example: with the card
        // collapsed and the fragment open, the first back expands the card and the second hides
        // the fragment.
        if (sortView != null && sortView.isVisibility()) {
            sortView.hide();
            return true;
        }

        if (mReportView != null && mReportView.isShown()) {
            mReportView.setVisibility(View.GONE);
            return true;
        }

        if (isGuideVisible()) {
            setGuideVisible(false);
            return true;
        }

        if (cardHidden) {
            expandResultPanel();
            return true;
        }

        if (routeController != null && routeWidget != null && routeWidget.isVisible()) {
            hideDetailFragment();
            return true;
        }
        if (mapLayout != null && mapLayout.isPoiEventDetailShow()) {
            mapLayout.hidePoiEventDetail();
            return true;
        }
        // Nothing is left to close, so the page is left and false lets the caller go back.
        handleBackRoute();
        if (routeController != null) {
            routeController.mDrivingModeEnabled = true;
            ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.back");
        }
        NavRouteGuideController.getInstance().releasePreloadRouteGuideView();
        NavTrajectoryController.getInstance().endRecordCarNavi("back_pressed");
        // add log
        UserOPController.getInstance().add("1.5", "1", null, null);
        return false;
    }

    private void handleBackRoute() {
        // Consumes RouteSearchManager.resetFlag.
        if (RouteSearchManager.getInstance().resetFlag) {
            resetRouteState();
            RouteSearchManager.getInstance().resetFlag = false;
            return;
        }
    }

    public void resetRouteState() {
    }

    private static final String KEY_ROUTE_REPORT_PROMPT_SHOWN = "key_pref_has_route_report_prompt_shown";
    private static final int DEFAULT_COUNT = 5;
	private RelativeLayout rootLayout = null;
	private View mapMask = null;
	private ImageView extraIconView = null;

	public void onEventMainThread(RouteMessage msg) {
        // RouteMessage codes arriving through EventBus: toasts, favorite results, sharing, new and
        // rerouted plans, page jumps and reverse geocoding.
        int what = msg.what;
        switch (what) {
        case 0:
            MToast.show(getActivity(), (String) msg.obj);
            break;
        case 1000:
            // Adding the favorite succeeded: the label and icon switch to the favorited look, and
            // automatic route sync is turned on, as for removal.
            MToast.show(getActivity(), "已添加到收藏夹");
            favoriteLabel.setText("已收藏");
            favoriteIcon.setImageResource(com.baidu.BaiduMap.R.drawable.icon_poi_fav_selected);
            GlobalConfig.getInstance().setAutoSyncRoute(true);
            break;
        case 1001:
            MToast.show(getActivity(), "添加失败");
            break;
        case 1002:
            MToast.show(getActivity(), "从收藏夹移除");
            favoriteLabel.setText("收藏");
            favoriteIcon.setImageResource(com.baidu.BaiduMap.R.drawable.icon_poi_fav);
            //一旦用户自己进行了改动，则把autoSync设为true
            GlobalConfig.getInstance().setAutoSyncRoute(true);
            break;
        case 1003:
            MToast.show(getActivity(), "删除失败");
            break;
        case 1004:
            MToast.show(getActivity(), "本地收藏夹已满");
            break;
        case 1005:
            MToast.show(getActivity(), "同名或名称为空");
            break;
        case 1006:
            routeController.shareRoute(getActivity());
            break;
        case 1013:
            // A new route plan. The mode flag follows the navi mode, the observer is detached,
            // focus goes to 0 and the time is stored. Then come the success state, viewport, bars
            // and listeners, a forced refresh, and the panel back at BOTTOM.
            if (NavRoutePlanController.getInstance().getRoutePlanNaviMode() == 2) {
                CarRouteState.getInstance().setComeinWithRouteCars(true);
            } else {
                CarRouteState.getInstance().setComeinWithRouteCars(false);
            }
			CarRouteManager.getInstance().setMapObserver(false, mMapObserver);
            routeController.setCarFocus(0);
            // checkStartNodeShift measures from this time and asks for a refresh once an hour has
            // passed.
            RouteDataManager.getInstance().lastRouteTime = SystemClock.elapsedRealtime();
			showSuccessState();
            adjustMapViewport(true);
            refreshBottomBar();
            setupListeners();
            routeController.mNeedRefresh = true;
			routeController.refreshRoute();
            scrollTo(PageScrollStatus.BOTTOM, true);
			RoadRecommendModel.getInstance().showRecommendAt(0);
            break;
        case 1014:
            delayRefreshBottomToast();
            break;
		case 1030:
			openRoutePage();
			break;
		case 1033: {
			Bundle bundle = msg.getBundle();
			// With a bundle, the POI detail page opens; without one, a toast says there is no
			// detail.
			if (bundle != null) {
                routeController.clearRouteOverlay();
				TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getAppContext(), PoiDetailMapPage.class.getName(), bundle);
				break;
			}
			MToast.show(context, "暂无详情");
			break;
		}
		case 1034:
			routeController.setRegeoItem(null);
			routeController.clearRouteOverlay();
			routeController.onRouteTap(mItemTapListener);
			break;
		case 1044:
			openFootResult();
			break;
		case 1045:
			openBikeResult();
			break;
		case 1047:
			// Reroute success: toast, overlays and traffic redrawn, and focus 0.
			// hasNewSearchResult is cleared so that a later error shows the failed state.
			MToast.show(context, ROUTE_RECALC_SUCCESS_TIP);
			routeController.clearRouteOverlay();
			routeController.resetRouteView();
			routeController.refreshTraffic();
			routeController.setCarFocus(0);
			routeController.mNeedRefresh = true;
			hasNewSearchResult = false;
			showSuccessState();
            adjustMapViewport(true);
            refreshBottomBar();
            setupListeners();
            scrollTo(PageScrollStatus.BOTTOM, true);
			break;
        case 1048:
            if (locationMapAction != null) {
                locationMapAction.setUseMapLocation(true);
            }
            break;
		case 1049: {  //逆地理查找成功
			AddrResult regeoResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
			// If the regeo marker was cleared in the meantime, for example by a background tap,
			// the late address answer is dropped.
			if (routeController.getRegeoItem() == null) {
				break;
			}
			routeController.getRegeoItem().setTitle(regeoResult.address);

			RouteEndpoint rpn = routeController.getRouteNodeModel();
			// An empty address keeps the fallback name.
			rpn.name = TextUtils.isEmpty(regeoResult.address) ? "地图上的点" : regeoResult.address;
			rpn.point = regeoResult.getPoint();
			routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);
			break;
		}
		case 1050: //展开编辑点
            hideDetailFragment();
			routeController.clearRouteOverlay();
			openSelectPointPage();
			break;
        default:
            break;
        }
	}

	 private void openSelectPointPage() {
	        Bundle bundle = new Bundle();
	        bundle.putInt("pt_sel_type", 3);
	        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SelectPointPage.class.getName(), bundle);
	    }

	public void scheduleStatusUpdate(int index) {
		// Example: requests for route 1 at 0 ms and route 2 at 100 ms leave only route 2, which is
		// handled at 400 ms.
		mSelectHandler.removeMessages(MSG_SELECT_ITEM);
		Message msg = mSelectHandler.obtainMessage(MSG_SELECT_ITEM);
		msg.arg1 = index;
		mSelectHandler.sendMessageDelayed(msg, 300);
	}

    private void logPlanClick(int index) {
        // Only the first three plans have their own log; other indices log nothing.
        switch (index) {
        case 0:
			ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".FirstPlan");
            break;
        case 1:
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".SecondPlan");
            break;
        case 2:
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".ThirdPlan");
            break;
        default:
            break;
        }
    }

	private boolean isTaxiFrom() {
		// getFromParam is read twice, and a null value counts as not taxi.
		return routeController.getFromParam() != null && routeController.getFromParam().equals("taxi");
	}

    private void openFootResult(){
		// Opens the walk scene only when the controller has walk data; otherwise error 11 gets
		// showSearchError's default text. resetRouteState is skipped when the page came from taxi.
		Bundle footBundle = routeController.getWalkBundle();
		if (footBundle!=null) {
			if (!isTaxiFrom()) {
                resetRouteState();
			}
			TaskManagerFactory.getTaskManager().navigateToScene
					(getContext(), "route_foot_result_scene", new Bundle());
		}else {
			showSearchError(11);
		}
    }

    private void openBikeResult(){
		Bundle bikeBundle = routeController.getBikeBundle();
		if (bikeBundle!=null) {
			if (!isTaxiFrom()) {
                resetRouteState();
			}
			TaskManagerFactory.getTaskManager().navigateToScene
					(getContext(), "route_bike_result_scene", new Bundle());
		}else {
			showSearchError(11);
		}
    }

    private void openRoutePage(){
		if (!isTaxiFrom()) {
            resetRouteState();
		}
		TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getAppContext(),IndoorRouteDetailPage.class.getName());
    }

	// 显示路线详情
	private void showDetailFragmentDelayed() {
		// The background is dimmed to alpha 100 of 255 (about 39 %) and made clickable, so a tap
		// outside closes the fragment. Showing the fragment waits for the next turn of the main
		// loop.
		if (mapMask != null) {
			mapMask.setVisibility(View.GONE);
		}
		backgroundLayout.setClickable(true);
		backgroundLayout.setBackgroundColor(Color.BLACK);
		backgroundLayout.getBackground().setAlpha(100);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
                showFragmentPanel(routeWidget);
            }
        });
    }

	private void showFragmentPanel(Fragment fragment) {
		// Nothing is shown for a missing fragment, a finishing activity or a page that is not
		// visible.
		if (fragment == null || activity.isFinishing() || !canShowFragment) {
            return;
        }
        FragmentManager fragmentMgr = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentMgr.beginTransaction();
        ft.setCustomAnimations(com.baidu.BaiduMap.R.anim.car_pop_in, com.baidu.BaiduMap.R.anim.car_pop_out);
        // show runs only for an added fragment, but cardLayout with the close button is sized and
        // shown either way.
        if (fragment.isAdded()) {
            ft.show(fragment);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPanelWidth(), getPanelHeight());
        cardLayout.setLayoutParams(params);
        cardLayout.setVisibility(View.VISIBLE);
        ft.commitAllowingStateLoss();
    }

	/*
     * 计算详情面板的高度
	 * return int 返回值
	 */
	private int getPanelHeight() {
        // Height from the top of the window content to the bottom of the map's bottom icon: the
        // icon's y in the window, minus the status bar height, plus the icon's height. Example: y
        // 1600, status bar 60 and icon 120 give 1660 px. Without a map layout or icon it is 0.
        int panelHeight = 0;
        int[] xy = new int[2];
		Rect frame = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
        if (mapLayout != null) {
            View bottomView = mapLayout.getBottomIcon();
            if (bottomView != null) {
                bottomView.getLocationInWindow(xy);
                panelHeight = xy[1] - statusBarHeight + bottomView.getHeight();
            }
        }
        return panelHeight;
    }

    public void hideDetailFragment() {
        // The dim is removed only when the background is visible.
        if (backgroundLayout != null && backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.setClickable(false);
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }
		if (mapMask != null) {
			mapMask.setVisibility(View.GONE);
		}
        if (routeWidget != null && !activity.isFinishing()) {
			FragmentManager fragmentMgr = activity.getSupportFragmentManager();
			if (fragmentMgr.isDestroyed())// Activity已销毁，直接返回
				return;
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            ft.setCustomAnimations(com.baidu.BaiduMap.R.anim.car_pop_in, com.baidu.BaiduMap.R.anim.car_pop_out);
            // hide runs only for a fragment that is added and visible, so repeated calls commit
            // nothing.
            if (routeWidget.isAdded() && routeWidget.isVisible()) {
				ft.hide(routeWidget);
				ft.commitAllowingStateLoss();
			}
        }
    }

    /*
     * 计算详情面板的宽度
	 * return int 返回值
	 */
	private int getPanelWidth() {
        // Portrait uses MATCH_PARENT. Landscape ends 12 px to the right of the bottom icon: an
        // icon with left 40 and width 100 gives 152 px. Without an icon the width stays 0.
        int panelWidth = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	panelWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        } else { //横屏
            if (mapLayout != null) {
                View bottomView = mapLayout.getBottomIcon();
                if (bottomView != null) {
                    Rect frame = new Rect();
                    bottomView.getGlobalVisibleRect(frame);
                    panelWidth = frame.left + bottomView.getWidth() + 12;
                    return panelWidth;
                }
            }
        }
        return panelWidth;
    }

	/* 路线查询响应 */
    @Override
    public void update(Observable observable, Object data) {
		// Route observer callback: a Message goes to handleUpdateMessage, and anything else is
		// taken as a SearchResponse2.
		if (data != null && data instanceof Message) {
			handleUpdateMessage(data);
        } else {
            SearchResponse2 ret = (SearchResponse2) data;
            // result types 9, 25 and 10 are not handled by this card
            if (ret.resultType != 9 && ret.resultType != 25 && ret.resultType != 10) {
				if (ret.success) {
					onRouteSuccess(ret);
				} else {
					onRouteError(ret);
				}
            }
		}
    }

	private void handleUpdateMessage(Object data) {
		// Controller messages. 3030 masks touches, logs and starts light navigation in 5 s; 3010
		// moves the car point; 3040 stops and 3050 starts driving mode; 3060 refreshes the route.
		if (data != null) {
			Message message = (Message) data;
			if (message.what == 3030) {
				contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.VISIBLE);
				logRouteTypeStat();
				contentView.postDelayed(mLightNaviRunnable,5000);
			} else if (message.what == 3010) {
				updateCarPoint(message);
			} else if (message.what == 3040){
				routeController.stopDrivingMode();
                if (locationMapAction != null) {
                    locationMapAction.setUseMapLocation(true);
                }
			} else if (message.what == 3050){
                routeController.startDrivingMode();
			} else if (message.what == 3060) {
                routeController.refreshRoute();
			}
		}
	}

	/**更新汽车点
	 *
	 * @param message
	 */
	private void updateCarPoint(Message message) {
		// Any car point message turns map location off. The point itself is applied only in route
		// cars mode, from a Bundle holding angle, x and y.
		if(locationMapAction != null && message != null){
			if(locationMapAction.getUseMapLocation()) {
				locationMapAction.setUseMapLocation(false);
			}
			if(message.obj!=null && message.obj instanceof Bundle
                    && CarRouteState.getInstance().isComeinWithRouteCars()){
				Bundle carpointBundle = (Bundle)message.obj;
				float pointAngle = carpointBundle.getFloat("map_carpoint_angle");
				double locationX = carpointBundle.getDouble("map_carpoint_x");
				double locationY = carpointBundle.getDouble("map_carpoint_y");
				locationMapAction.updateLocationUseNavi(pointAngle, locationX, locationY);
			}
		}
	}

    public void onRouteSuccess(SearchResponse2 ret) {
        // Cleared first, so an error that follows is shown. A result the controller cannot take
        // shows the failed state; a type 18 result is saved to history.
        hasNewSearchResult = false;
		boolean initSuccess = routeController.handleSearchResult(ret.resultType,false);
        if (!initSuccess) {
            showFailedState();
        } else if (ret.resultType == 18) {
            // A new car plan is kept in the route page's history, as handleRouteResult keeps it.
            RouteHistoryHelper.saveRouteHistory(RouteSearchController.getInstance().getRouteSearchParam());
            RouteSearchUtils2.saveSearchParamHistory(getContext(), RouteSearchController.getInstance().getRouteSearchParam());
        }
		MProgressDialog.dismiss();
    }

	public void onRouteError(SearchResponse2 response) {
		MProgressDialog.dismiss();
		// Result type 808 is ignored, apart from dismissing the dialog.
		if(response.resultType != 808){
	        switch (response.errorCode) {
	            case 3:
	                break;
	            case 111100001://开车距离太近提示
	                // The too-close toast also sets shouldReset on the controller.
	                routeController.shouldReset = true;
	                MToast.show(context, "距离太近，建议步行前往");
	                break;
	            default:
					MToast.show(AppContextHolder.getAppContext(), response.errorInfo);
	                break;
	        }
			// A pending keyword search is consumed once, so its failure leaves the route shown.
			if(hasNewSearchResult){
				hasNewSearchResult = false;
			}else{
				showFailedState();
			}
		}
	}

	/**
	 * 绑定回调
	 */
	private void bindBottomBarListeners() {
        // Single-plan bar: tab 0 for its body, plus navigation, light navigation and the arrow
        // toggle.
        bottomBar2.setup(AppContextHolder.getAppContext(), 0, new ScrollToggleListener());
        bottomBar2.setNavClickListener(new NaviStartClickListener());
        bottomBar2.setLightNavClickListener(new LightNaviClickListener());
        bottomBar2.setOnClickListener(new RouteTabClickListener(0));
	}

    private void bindNewBottomBarListeners() {
        // Multi-plan bar: titles 0, 1 and 2 switch plans through RouteTabClickListener.
        newBottomBar.setup(AppContextHolder.getAppContext(), 0);
        newBottomBar.setCardFirstTitleClickListener(new RouteTabClickListener(0));
        newBottomBar.setCardSecondTitleClickListener(new RouteTabClickListener(1));
        newBottomBar.setCardThirdTitleClickListener(new RouteTabClickListener(2));
        newBottomBar.setCardNavBtnClickListener(new NaviStartClickListener());
        newBottomBar.setCardArrowClickListener(new ScrollToggleListener());
        newBottomBar.setCardLightNavClickListaner(new LightNaviClickListener());
    }

	private void updateBottomLayoutHeight(boolean isMultiple) {
		// Multiple plans use collapsedPeekHeight and a single plan uses screenHeight, both in dp.
		int id = isMultiple ? CarRouteState.collapsedPeekHeight : CarRouteState.screenHeight;
		RelativeLayout.LayoutParams mulLp = (RelativeLayout.LayoutParams) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.bottom_include).getLayoutParams();
		mulLp.height = DisplayUtil.dipToPxDefault(id);
		bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.bottom_include).setLayoutParams(mulLp);
	}

	private void refreshBottomBar() {
		// Picks the multi-plan bar for more than one route and the single-plan bar otherwise, sets
		// fullPeekHeight to match and shows only that bar. Example: a usable height of 1800 px and
		// a 200 dp peek at density 3 give bottomOffset2 = 1800 - 600 = 1200 px.
		boolean isMultiple = CarRouteUtil.getRouteCount() > 1;
		if(isMultiple) {//多方案
			CarRouteState.fullPeekHeight = CarRouteState.collapsedPeekHeight;
			updateBottomLayoutHeight(true);

			if (newBottomBar == null) {
				newBottomBar = (RouteCarDetailNewBottomBar) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.route_car_bottombar_new);
			}
			// A bar that is not initialised is reset before binding.
			if(!newBottomBar.initialized){
				newBottomBar.reset();
			}
			bindNewBottomBarListeners();
			newBottomBar.bindViews();
			newBottomBar.refresh();
			newBottomBar.setCurrentIndex(routeController.getCarFocus());
			newBottomBar.setVisibility(View.VISIBLE);
			if(bottomBar2 != null) bottomBar2.setVisibility(View.GONE);
			if(getActivity() != null) {
				bottomOffset2 = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity());
			}
            int maxOffset = bottomOffset2 + DisplayUtil.dipToPx(CarRouteState.fullPeekHeight,AppContextHolder.getAppContext());
			newBottomBar.refreshNavText();

		}else{//单方案
			CarRouteState.fullPeekHeight = CarRouteState.screenHeight;
			updateBottomLayoutHeight(false);

			if(bottomBar2 == null) bottomBar2 = (RouteCarDetailBottomBar) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.rl_route_car_bottombar);
			if (!bottomBar2.initialized) bottomBar2.bindViews();
			bindBottomBarListeners();
			bottomBar2.refresh();
			if(newBottomBar != null) newBottomBar.setVisibility(View.GONE);
			bottomBar2.setVisibility(View.VISIBLE);
			if(getActivity() != null){
				bottomOffset2 = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity());
			}
            int maxOffset = bottomOffset2 +DisplayUtil.dipToPx(CarRouteState.fullPeekHeight,AppContextHolder.getAppContext());
		}
		// The route plan statistics watch stops once the bar is shown.
		BNRoutePlaner.getInstance().stopWatchRoutePlanStat();
        PerformStatisticsController.peByType(2,
                "map_routepage_refresh_bottombar", System.currentTimeMillis());
    }

	@Override
	public int getCardBottomHeight() {
        // Peek height plus 6 dp, in px.
        return DisplayUtil.dipToPxDefault(CarRouteState.fullPeekHeight + 6);
	}

	private void initListItemClick() {
		if (routeListView == null) {
			routeListView = (RouteCustomListView) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.listview_navresult_route);
		}
		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserOPController.getInstance().add("2.3.1");
				if (routeController != null) {
					// listItemClicked tells the controller that the step came from the list.
					routeController.listItemClicked = true;
				}
				openSegmentDetail(position);
			}
		});
	}

	private void openSegmentDetail(int segmentIndex) {
		// Bundles the current step list and focus for the segment page. The routes are split once
		// when the focused route has no split result yet.
		ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.routeColumnClick");
		ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
		listItem.add(mRouteDataList);
		Bundle paramBundle = new Bundle();
		paramBundle.putInt("routePlan", 18);
		// split the car routes once if no split result is available yet
		if (!RouteBoundUtil.hasCarRoutes(RouteSearchManager.getInstance().getCarFocus())) {
			CarRoutesSplitter carRoutesSplitter = new CarRoutesSplitter();
			RouteSearchManager.getInstance().carList = carRoutesSplitter.splitRoutes(RouteSearchManager.getInstance().carsResult);
		}
		ArrayList<HashMap<String, Object>> groupListItems = routeController.getRouteItems();
		RouteSearchManager.getInstance().setTitleList(groupListItems);
		RouteSearchManager.getInstance().setSegmentInfoList(listItem);
		RouteSearchManager.getInstance().setSegmentIndex(segmentIndex);
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
	}

	private void initRouteList() {
		mCarRouteAdapter = new CarDetailAdapter(getActivity());
		initListItemClick();
		initFakeNavView();
		routeListView.setAdapter(mCarRouteAdapter);
		// The list fills the screen below the peek: its height is the usable height minus the
		// peek, and its top margin is the peek plus 6 dp.
		int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
		params.topMargin = DisplayUtil.dipToPx(CarRouteState.fullPeekHeight + 6, getActivity());
		routeListView.setLayoutParams(params);
		int selectedIndex = routeController.getSelectedStepIndex();
		// A stored step index that is in range is selected once and then reset to -1; otherwise
		// the list starts at 0.
		if (selectedIndex >= 0 && selectedIndex < mRouteDataList.size()) {
			routeListView.setSelection(selectedIndex);
			routeController.setSelectedStepIndex(-1);
		} else {
			routeListView.setSelection(0);
		}
	}

	public void refreshRouteList() {
        // The same list object is refilled, so the adapter and openSegmentDetail share it. The
        // adapter gets the steps with start and end rows added.
        if (mRouteDataList == null) {
            mRouteDataList = new ArrayList<HashMap<String, Object>>();
        }
		mRouteDataList.clear();
        List<Cars.Content.Steps> data = routeController.getSteps(mRouteDataList, routeController.getCarFocus());
		if (mCarRouteAdapter != null) {
			mCarRouteAdapter.setItems((ArrayList) buildSteps(data));
		}
		if (mCarRouteAdapter != null){
			mCarRouteAdapter.notifyDataSetChanged();
		}
	}
    private View rootView = null;

    /** 在步骤列表前后加上起点和终点 */
    private List<Cars.Content.Steps> addStartEndSteps(List<Cars.Content.Steps> data) {
        // Example: three steps give five rows, the first 起点(start name) and the last 终点(end name).
        List<Cars.Content.Steps> datas = new ArrayList<>();
        Cars.Content.Steps start = new Cars.Content.Steps();
        start.setInstructions("起点(" + CarRouteUtil.getStartName(CarRouteUtil.getRouteResult()) + ")");
        datas.add(start);
        datas.addAll(data);
        Cars.Content.Steps end = new Cars.Content.Steps();
        end.setInstructions("终点(" + CarRouteUtil.getEndName(CarRouteUtil.getRouteResult()) + ")");
        datas.add(end);
        return datas;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 2008 is the login started by the favorite button. favoriteRoute runs after a successful
        // login, or when the user is already logged in.
        if (requestCode == 2008) {
            if (resultCode == Activity.RESULT_OK || AccountManager2.getInstance().isLogin()) {
                CarRouteController.refreshCarsDataType(1);
                routeController.favoriteRoute();
            }
        } else if (requestCode == 1) {

            // requestCode 1 returns a map point. The observer and map listener come back, then the
            // point at ptx/pty (0 when an extra is missing) becomes a through node and a search
            // with entry 29 runs.
            if(!CarRouteState.getInstance().isComeinWithRouteCars()){
                registerMapObserver();
            }

            if (cardMapViewListener == null)
                cardMapViewListener = new MapClickListener();
            mapLayout.setMapViewListener(cardMapViewListener);

            if (data != null) {
                double ptx = data.getDoubleExtra("ptx", 0);
                double pty = data.getDoubleExtra("pty", 0);
                Point point = new Point(ptx, pty);
                String title = "地图上的点";
                routeController.addThroughNode(point, title, null);

                searchRoute(null, 29);
            }
        } else {
            // Other codes belong to sharing.
            dispatchShareResult(requestCode, resultCode, data);
        }

        // Runs for every code, so through markers and favorite state follow whatever came back.
        routeController.showThroughOverlays(mItemTapListener);
        updateFavoriteState();
    }

    public void dispatchShareResult(int requestCode, int resultCode, Intent data) {
        ShareDispatcher shareTool = routeController.getShareHelper();
        if (shareTool != null) {
            shareTool.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void releaseRouteListeners() {
        // Drops the notify list, its listener and all pending timeouts.
        RouteNotifyManager.getInstance().clear();
        RouteNotifyManager.getInstance().setListener((RouteNotifyManager.NotifyListener) null);
        mErrorHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新收藏状态
     */
    private void updateFavoriteState() {
        // The favorite button is hidden when the route cannot be favorited. The label and icon
        // then follow whether a favorite key exists.
        if (mBottomLayout != null && CarRouteUtil.isFavoriteHidden()) {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        } else {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.VISIBLE);
        }

        String favKey = routeController.getFavoriteKey();
        if (favoriteLabel == null || favoriteIcon == null) {
            return;
        }

        if (favKey == null) {
            favoriteLabel.setText("收藏");
            favoriteIcon.setImageResource(R.drawable.icon_poi_fav);
        } else {
            favoriteLabel.setText("已收藏");
            favoriteIcon.setImageResource(R.drawable.icon_poi_fav_selected);
        }
    }
    
    public void onScrollStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        
        // The same status again: only TOP applies the top card color once more.
        if(oldSt == newSt) {
            if(oldSt == PageScrollStatus.TOP) {
                setResultCardColor(true);
            }
            return;
        }
        
        // Stored in the static field so restoreScrollState can come back to it.
        scrollStatus = newSt;

        switch (newSt) {
            case TOP:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.detail");
                if(newBottomBar!=null){
                    newBottomBar.onPageScrollStatus(newSt);
                }
                if(bottomBar2!=null){
                    bottomBar2.onPageScrollStatus(newSt);
                }
                showBottomBar();
                updateShadow(true);
                break;
            case BOTTOM:
                if(newBottomBar!=null){
                    newBottomBar.onPageScrollStatus(newSt);
                }
                if(bottomBar2!=null){
                    bottomBar2.onPageScrollStatus(newSt);
                }
                updateShadow(false);
                break;
            default:
                break;
        }

    }
    public void onScroll(int scrollY) {
        handleScroll(scrollY);
    }
    private void restoreScrollState() {
        // Runs only if the panel was left at TOP. Posting waits for layout; then handleScroll with
        // bottomOffset2 hides the icons as a real scroll would, and the panel jumps to TOP.
        if (canShowFragment && scrollStatus == PageScrollStatus.TOP) {
            bottomContainer2.post(new Runnable() {
                @Override
                public void run() {
                    isIconsHidden = false;
                    handleScroll(bottomOffset2);
                    scrollToStatus(scrollStatus, false);
                }
            });
        }
    }

    private void setResultCardColor(boolean isTop){
        if(scrollCallback != null){
            scrollCallback.onVisibilityChanged(isTop);
        }
    }

    /**
     * 切换顶部阴影
     * @param isTop
     */
    private void updateShadow(boolean isTop) {
        if (backIcon != null) {
            if (isTop) {
                backIcon.setImageResource(R.drawable.car_shadow_top_bg);
            } else {
                backIcon.setImageResource(R.drawable.icon_foot_bike_bottom_shadow);
            }
            setResultCardColor(isTop);
        }
    }


    private void handleScroll(int scrollY) {
        // Icons fade out at 3 px and come back below it. The bottom bar hides below 80 and shows
        // above 150, so between the two it keeps its state. Example: 100 leaves it as it is, 200
        // shows it, 50 hides it.
        if(scrollY>=3 && !isIconsHidden){
            isIconsHidden = true;
            hideView(contentView.findViewById(R.id.route_func_icons));
            mapLayout.findViewById(R.id.car_tool_container).setVisibility(View.GONE);
        	setLongDisActionsVisible(false);
        	CarRouteBannerHelper.getInstance().setBannerVisible(routeController.getCarFocus(), false);
        }else if (scrollY<3  && isIconsHidden){
            isIconsHidden = false;
            showView(contentView.findViewById(R.id.route_func_icons));
            setLongDisActionsVisible(true);
            mapLayout.findViewById(R.id.car_tool_container).setVisibility(View.VISIBLE);
        	CarRouteBannerHelper.getInstance().setBannerVisible(routeController.getCarFocus(), true);
        }
        if(scrollY < 80){
            hideBottomBar();
        }
        if(scrollY > 150){
            showBottomBar();
        }

    }

    //淡入显示
    public void showView(View view) {
        if (view != null) {
            // A running animation is cleared before fading in from alpha 0 over 200 ms.
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200L);
            set.setInterpolator(new AccelerateInterpolator());
            set.play(alphaAnim);
            set.start();
        }
    }

    //淡出后隐藏
    public void hideView(final View view) {
        if (view != null) {
            // Fades out over 200 ms and then sets INVISIBLE, so the icons keep their space in the
            // layout.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200L);
            set.setInterpolator(new AccelerateInterpolator());
            set.play(alphaAnim);
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }
    
    //显现底部tabbar
    private void showBottomBar(){
        if(mBottomLayout!=null)
            mBottomLayout.setVisibility(View.VISIBLE);
    }
    
    //隐身底部tabbar
    private void hideBottomBar(){
        if(mBottomLayout!=null)
            mBottomLayout.setVisibility(View.INVISIBLE);
    }

    private void initOptionalViews() {
        // Only while the page is visible, since this needs the bottom layout.
        if (canShowFragment) {
            initFavoriteButton();
            initShareButton();
            backIcon = (ImageView) bottomContainer2.findViewById(R.id.bar_shadow);
        }
    }
    private void initFavoriteButton() {
        favoriteLabel = (TextView) mBottomLayout.findViewById(R.id.tv_collect);
        favoriteIcon = (ImageView) mBottomLayout.findViewById(R.id.iv_collect);
        if (CarRouteUtil.isFavoriteHidden()) {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        } else {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.VISIBLE);
        }
        mBottomLayout.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.favoriteButton");
                UserOPController.getInstance().add("2.3.4");
                // A user who is not logged in and has not favorited the route is sent to login
                // with request 2008, which handleActivityResult answers; otherwise favoriteRoute
                // runs. The decision reads the label text.
                if (!AccountManager2.getInstance().isLogin() && !"已收藏".equals(favoriteLabel.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmsLoginActivity.class);
                    getActivity().startActivityForResult(intent, 2008);
                } else {
                    CarRouteController.refreshCarsDataType(1);
                    routeController.favoriteRoute();
                }
                
            }
        });

    }

    /** 初始化分享按钮 */
    private void initShareButton() {
        // Hidden when sharing is disabled. Otherwise the share URL is searched, and the dialog is
        // shown only when the search started.
        if (NetworkUtils.isShareDisabled(context)) {
            mBottomLayout.findViewById(R.id.btn_navresult_share).setVisibility(View.GONE);
        } else {
            mBottomLayout.findViewById(R.id.btn_navresult_share).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.shareBt");
                    UserOPController.getInstance().add("2.3.5");

                    boolean ret = routeController.searchShareUrl(new SearchCallback());

                    if (ret) {
                        MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                    } else {
                        MToast.show(getActivity(), "分享失败");
                    }
                }
            });
        }
    }

    public static FragmentActivity getActivity() {
        // The task manager's container activity, which can be null; initFakeNavView checks for
        // that.
        return (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    /**
     * 初始化开始导航视图
     */
    private void initFakeNavView() {
        if (getActivity() == null) {
            return;
        }
        if (fakeNavView == null) {
            fakeNavView = LayoutInflater.from(getActivity()).inflate(R.layout.route_fake_nav, null, false);
        }
        // The footer is added only once per list, since the cached list may already hold it from
        // an earlier card.
        if (routeListView.getFooterViewsCount() < 1) {
            routeListView.addFooterView(fakeNavView);
        }

        backWayView = fakeNavView.findViewById(R.id.fl_route_backway);
        backWayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserOPController.getInstance().add("2.3.2");
                // A raised panel is lowered before start and end are swapped and the change is
                // announced.
                if (getStatus() == PageScrollStatus.TOP) {
                    scrollToStatus(PageScrollStatus.BOTTOM, true);
                }
                RouteSearchController.getInstance().exchangeInput();
                RouteSearchController.getInstance().notifyParamChanged();
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.backWay");
            }
        });
        fakeNavContainer = fakeNavView.findViewById(R.id.fl_route_fake_nav);


        fakeNavContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.simuNavBt");
                // Navi type 0 starts navigation and 2 shows the not-supported toast. Type 1 first
                // shows a disclaimer when there is one and starts on acceptance; rejecting does
                // nothing.
                int naviType = CarRouteUtil.getNaviType();
                if (naviType == 0) {
                    startNavigation2();
                } else if (naviType == 2) {
                    MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_navi);
                } else if (naviType == 1) {

                    Disclaimer disclaimer = DisclaimerController.getShowDisclaimer(naviType);
                    if (disclaimer != null) {
                        BNDisclaimerFragment.setDisclaimerListener(new IDisclaimerListener() {

                            @Override
                            public void onRejectDisclaimer() {
                            }

                            @Override
                            public void onReceiveDisclaimer() {
                                startNavigation2();
                            }
                        });
                        Bundle data = new Bundle();
                        data.putSerializable("disclaimer", disclaimer);
                        NavFragmentManager.getInstance().showNavMapMapPage(BNDisclaimerFragment.class.getName(), data);
                        return;
                    } else {
                        startNavigation2();
                    }
                }
            }
        });

        if (NetworkUtils.isConnected(getActivity())) {
        }
    }

    private void startNavigation2() {
        // With the default route setting on, the focused route is selected for navigation, falling
        // back to planning with entry 28 when that fails. Otherwise the engine is initialised if
        // needed, and the navigator is launched with the start and end nodes.
        UserOPController.getInstance().add("2.3.3");
        routeController.stopDrivingMode();
        routeController.mLocationStatic = false;
        RouteSearchManager.getInstance().enabled = false;

        if (RouteSettings.getInstance().isDefaultEnabled()) {
            boolean flag = BaiduNaviManager.getInstance().selectRouteToNavi(
                    CarRouteUtil.getNaviRouteIndex(RouteSearchManager.getInstance().getCarFocus()), false, false, null);
            if (!flag) {
                BNRoutePlaner.getInstance().mEntryCache = 28;
                CarRouteUtil.startNaviByRoutePlan(4);
                BNRoutePlaner.getInstance().mEntryCache = -1;
            }
        } else {
            final Activity activity = getActivity();
            // The engine callbacks may run off the main thread, so each UI step goes through
            // runOnUiThread.
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        LogUtil.e("SDKHelper", "engineInitSuccess");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.dismiss();
                                BaiduNaviManager.getInstance().launchNavigator(activity,
                                        NavMapAdapter.getInstance().getStartRouteNode(),
                                        NavMapAdapter.getInstance().getEndRouteNode(), null,
                                        NavMapAdapter.getInstance().getRoutePlanPolicy(), false, 1);
                            }
                        });
                    }

                    @Override
                    public void engineInitStart() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.show((FragmentActivity) activity, "",
                                        activity.getString(R.string.nav_engine_is_initializing));
                            }
                        });
                    }

                    @Override
                    public void engineInitFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MToast.show(AppContextHolder.getContext(), R.string.nav_can_not_use);
                                MProgressDialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                BaiduNaviManager.getInstance().launchNavigator(activity, NavMapAdapter.getInstance().getStartRouteNode(),
                        NavMapAdapter.getInstance().getEndRouteNode(), null,
                        NavMapAdapter.getInstance().getRoutePlanPolicy(), false, 1);
            }
        }
    }

    //卡片隐藏时去除地图底部占位区域，否则按卡片高度设置地图占位区域
    private void updatePadding() {
        if(mapLayout!=null){
            if(cardHidden)
                mapLayout.setPadding(0, 0, 0, 0);
            else
                mapLayout.setPadding(0, 0, 0, DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity()));
        }
    }

    //切换全屏状态
    private void toggleFullScreen() {
        if (cardHidden) {
            ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.exitFullScreen");
            exitFullScreen();
        } else {
            ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.enterFullScreen");
            enterFullScreen();
        }
    }

    private void collapseResultPanel() {
        // Collapsing for full screen: the card and map buttons go, the sort tips end, and the
        // location buttons slide down by the peek height over 470 ms. The padding becomes 0 only
        // when the slide ends.
        cardHidden = true;
        collapseCardView(bottomLayout);
        UserOPController.getInstance().add("2.j.3");
        if (mapLayout != null) {
            mapLayout.hideMapButtons();
            mapLayout.hideReportButton();
            mapLayout.hideSortButton();
            mHasShownSortGuide = false;
            hideSortDefaultTips();
            View buttonLayout = mapLayout.findViewById(R.id.ll_location_buttons);
            buttonLayout.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, AppContextHolder.getContext()));
            animation.setDuration(470);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mapLayout != null) {
                        mapLayout.setPadding(0, 0, 0, 0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (buttonLayout != null) {
                buttonLayout.startAnimation(animation);
            }
            // The zoom buttons slide too, but only when they sit on the right.
            if (SimpleMapLayout.zoomRightFlag) {
                View scaleLayout = mapLayout.findViewById(R.id.ll_zoom);
                scaleLayout.clearAnimation();
                if (scaleLayout != null) {
                    TranslateAnimation animationScale = new TranslateAnimation(0, 0, 0,
                            DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, AppContextHolder.getContext()));
                    animationScale.setDuration(470);
                    animationScale.setInterpolator(new AccelerateInterpolator());
                    animationScale.setFillEnabled(true);
                    scaleLayout.startAnimation(animationScale);
                }
            }
        }

        resetCompassPosition();
    }

    private void restoreResultPanelLayout() {
        // Undoes collapseResultPanel's layout without animation.
        cardHidden = false;
        bottomLayout.setVisibility(View.VISIBLE);
        if (mapLayout != null) {
            mapLayout.resetMapButtons();
            mapLayout.setPadding(0, 0, 0,
                    DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, AppContextHolder.getContext()));
        }
    }

    public void setCarCommonListener(PageScrollCallback listener) {
        scrollCallback = listener;
    }

    private PageScrollStatus getStatus() {
        // Without a callback, the panel counts as BOTTOM.
        return scrollCallback != null ? scrollCallback.getScrollStatus()
                : PageScrollStatus.BOTTOM;
    }

    private void scrollPanelTo( PageScrollStatus status, boolean smooth) {
        if (scrollCallback != null) {
            scrollCallback.scrollTo(status, smooth);
        }
    }

    private void collapseCardView(View v) {
        // Does nothing without the view or the callback. Otherwise dragging is disabled and the
        // banner is told before the callback collapses the card.
        if (v == null || scrollCallback == null) {
            return;
        }
        notifyDragChange(false);
        CarRouteBannerHelper.getInstance().setCardExpanded(routeController.getCarFocus(),false);
        scrollCallback.collapse();
    }

    private void showNetToast(){
        String netToastMsg = CarRouteUtil.getNetToast();
        if (!TextUtils.isEmpty(netToastMsg)) {
            MToast.show(context, netToastMsg);
        }
    }

    private void expandCardView(View v) {
        if (v == null || scrollCallback == null) {
            return;
        }
        notifyDragChange(true);
        CarRouteBannerHelper.getInstance().setCardExpanded(routeController.getCarFocus(),true);
        scrollCallback.expand();
    }

    private void expandResultPanel() {
        // Mirror of collapseResultPanel: the buttons come back (the sort button only when
        // unlocked), they slide by the negative peek height, and the padding is restored when the
        // slide ends.
        cardHidden = false;
        expandCardView(bottomLayout);

        if (mapLayout != null) {
            mapLayout.showMapButtons();
            mapLayout.showReportButton();
            if(!isInteractionLocked) {
                mapLayout.showSortButton();
            }
            View buttonLayout = mapLayout.findViewById(R.id.ll_location_buttons);
            buttonLayout.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    DisplayUtil.dipToPx(-CarRouteState.fullPeekHeight, AppContextHolder.getContext()));
            animation.setDuration(470);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapLayout.setPadding(0, 0, 0,
                            DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, AppContextHolder.getContext()));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (buttonLayout != null) {
                buttonLayout.startAnimation(animation);
            }
            if (SimpleMapLayout.zoomRightFlag) {
                View scaleLayout = mapLayout.findViewById(R.id.ll_zoom);
                scaleLayout.clearAnimation();
                if (scaleLayout != null) {
                    TranslateAnimation animationScale = new TranslateAnimation(0, 0, 0,
                            DisplayUtil.dipToPx(-CarRouteState.fullPeekHeight, AppContextHolder.getContext()));
                    animationScale.setDuration(470);
                    animationScale.setInterpolator(new AccelerateInterpolator());
                    animationScale.setFillEnabled(true);
                    scaleLayout.startAnimation(animationScale);
                }
            }

        }

        updateCompassPosition();
    }


    private void startNavigation() {
        // Full navigation from the result page: stops driving mode, disables route search, returns
        // the location icon to map location and logs time on the page. It then starts through the
        // controller or through the engine.
        routeController.stopDrivingMode();
        routeController.mLocationStatic = false;
        RouteSearchManager.getInstance().enabled = false;
        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
        }

        UserOPController.getInstance().add("2.2");
        UserOPController.getInstance().add("2.y.1", "2",
                String.valueOf((System.currentTimeMillis() - lastRequestTime) / 1000.0), null);

        if (RouteSettings.getInstance().isDefaultEnabled()) {
            routeController.startNavi(4);
            routeController.moveCameraToCar();
        } else {
            final Activity activity = getActivity();
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.dismiss();
                                BaiduNaviManager.getInstance().launchNavigator(activity, NavMapAdapter.getInstance().getStartRouteNode(),
                                        NavMapAdapter.getInstance().getEndRouteNode(), null,
                                        NavMapAdapter.getInstance().getRoutePlanPolicy(), true, 1);
                            }
                        });
                    }

                    @Override
                    public void engineInitStart() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
                            }
                        });
                    }

                    @Override
                    public void engineInitFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MToast.show(AppContextHolder.getContext(), R.string.nav_can_not_use);
                                MProgressDialog.dismiss();
                            }
                        });

                    }

                });
                // This return skips the click logs and recordRoutePlanStat below, which therefore
                // run only for the other two paths.
                return;
            }
            BaiduNaviManager.getInstance().launchNavigator(getActivity(), NavMapAdapter.getInstance().getStartRouteNode(),
                    NavMapAdapter.getInstance().getEndRouteNode(), null,
                    NavMapAdapter.getInstance().getRoutePlanPolicy(), true, 1);
        }
        ControlLogStatistics.getInstance().addArg("time", System.currentTimeMillis() + "");
        ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.naviBtnClickTime");
        ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.driveNavBt");

        recordRoutePlanStat(true);
    }

    public void updateCompassPosition() {
        Resources resources = AppContextHolder.getContext().getResources();
        // Adding 0.5 rounds the dimension to the nearest pixel; y is moved down by a further 50
        // dp.
        int x = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (resources.getDimension(R.dimen.default_compass_y) + DisplayUtil.dipToPx(50, AppContextHolder.getContext()) + 0.5);

        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

    private void resetCompassPosition() {
        Resources resources = AppContextHolder.getContext().getResources();
        int x = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        // The collapsed map uses the x offset for both coordinates.
        int y = x;

        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

    private void recordRoutePlanStat(boolean isStartNavi) {
        boolean hasOnEvent = RoutePlanStatItem.getInstance().hasOnEven();
        // Only one event per statistics round; later calls return here.
        if (hasOnEvent) return;

        routePlanStat.mStartNavi = isStartNavi;
        routePlanStat.mRouteIndex = routeController.getCarFocus();
        if (CarRouteUtil.getCarRoute() != null && CarRouteUtil.getCarRoute().hasContent()) {
            routePlanStat.mRouteCount = CarRouteUtil.getCarRoute().getContent().getRoutesCount();
        } else {
            // -1 marks a missing route result.
            routePlanStat.mRouteCount = -1;
        }
        LogUtil.e(TAG, "stat test route routecount = " + routePlanStat.mRouteCount);
        routePlanStat.mRouteSwitchEndTime = SystemClock.elapsedRealtime();
        int time = CarRouteUtil.getPassTime(CarRouteUtil.getCarRoute(), routePlanStat.mRouteIndex);
        int dist = CarRouteUtil.getDistance(CarRouteUtil.getCarRoute(), routePlanStat.mRouteIndex);

        NaviStatItem.getInstance().setRoutePlanTimeAndDist(time, dist);

        routePlanStat.setRoutePlanTimeAndDist(time, dist);
        if (!isStartNavi) {
            NaviStatItem.getInstance().init();
        }
        RoutePlanStatItem.getInstance().onEvent();
    }


    private boolean checkStartNodeShift() {
        // A null start node checks nothing, and only mFromType 3 goes on. A negative distance also
        // checks nothing. 3000 or more, in the units getLineDist2RpNode returns, opens the refresh
        // dialog; below that, an hour since lastRouteTime does. Example: distance 500 after 70
        // minutes opens the dialog.
        boolean ret = false;
        RouteNode startNode = NavRoutePlanModel.getInstance().getStartRouteNode();
        if (startNode == null) {
            NavLogUtils.e(TAG, "checkStartNodeShift: startNode --> " + startNode);
            return false;
        }
        //只有起点是我的位置时, 才检查漂移距离
        if (startNode.mFromType != 3) {
            NavLogUtils.e(TAG, "checkStartNodeShift: --> not MyLoc (" + startNode.mFromType + ")");
            return false;
        }
        LocData locData = BNExtGPSLocationManager.getInstance().getCurLocation();
        int nRet = BNRoutePlaner.getInstance().getLineDist2RpNode(locData, true);
        NavLogUtils.e(TAG, "checkStartNodeShift: spaceShift --> " + nRet);
        if (nRet < 0) {
            return ret;
        } else if (nRet >= 3000) {
            showLongDistRefreshDialog(1);
            ret = true;
        } else {
            long timeShift = SystemClock.elapsedRealtime() - RouteDataManager.getInstance().lastRouteTime;
            NavLogUtils.e(TAG, "checkStartNodeShift: timeShift(s) --> " + timeShift / 1000.0f);

            // 3600 * 1000 ms is one hour.
            if (timeShift >= 3600 * 1000l) {
                showLongDistRefreshDialog(1);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 显示重新算路提示框
     *
     * @param type
     */
    private void showLongDistRefreshDialog(final int type) {
        // The dialog view is found once, in the overlay container.
        if (footerView2 == null) {
            if (contentView == null) {
                return;
            }
            footerView2 = mOverlayLayout.findViewById(R.id.long_dist_route_refresh_dialog);
        }

        notifyDragChange(false);


        // An empty listener makes the dialog swallow taps, so they do not reach the map.
        footerView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        footerView2.setVisibility(View.VISIBLE);
        footerView2.findViewById(R.id.long_dist_route_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerView2 != null) {
                    footerView2.setVisibility(View.GONE);
                    footerView2.setOnClickListener(null);

                    notifyDragChange(true);
                }
            }
        });
        titleText = (TextView) footerView2.findViewById(R.id.long_dis_refrsh_info_tx);
        // The text depends on type: 1 comes from checkStartNodeShift, 2 from the load timeout.
        String freshtx = RouteFormatUtil.getRefreshTip(type);

        if (titleText != null && freshtx != null) {
            titleText.setText(freshtx);
        }

        // Refresh runs searchAgain, whose 800 ms guard and expiry check still apply.
        footerView2.findViewById(R.id.long_dist_route_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerView2 != null) {
                    footerView2.setVisibility(View.GONE);
                    footerView2.setOnClickListener(null);

                    notifyDragChange(true);
                }
                searchAgain();
            }
        });
    }

    public TaskVar<SearchResponse2> getResponseVar() {
        return mTaskVar;
    }


    /**
     * 设置路线排序视图的父级View。
     */
    private void setRouteSortParentView(View view) {
        if (view != null & view instanceof ViewGroup) {
            mSortContainer = (ViewGroup) view;
        }
    }

    /**
     * 设置排序视图底部容器
     */
    public void setRouteSortPannel(View view) {
        bottomContainer = view;
    }

    /**
     * 显示路线排序视图。
     */
    private void showRouteSortView() {
        // Created on first use from the containers found in setScreenCardLayout, and kept until
        // disposeRouteSortView.
        if (sortView == null) {
            sortView = new RGMMRouteSortView(this.context, mSortContainer, bottomContainer, mBottomContainer, 1);
        }
        if (sortView != null) {
            sortView.show();
        }
        mHasShownSortGuide = false;
        hideSortDefaultTips();
    }

    /**
     * 隐藏路线排序视图。
     */
    private void hideRouteSortView() {
        if (sortView != null) {
            sortView.hide();
        }
    }

    /**
     * 释放资源
     */
    private void disposeRouteSortView() {
        // Clearing the field makes the next showRouteSortView create a fresh view.
        if (sortView != null) {
            sortView.hide();
            sortView.dispose();
            sortView = null;
        }
        if (mSortContainer != null) {
            mSortContainer.removeAllViews();
        }
    }

    /**
     * 初始化路线排序视图。
     */
    private void initRouteSortViews() {
        if (contentView == null || mapLayout == null) {
            return;
        }

        if (distanceText == null) {
            distanceText = (TextView) mapLayout.findViewById(R.id.bnav_rg_cp_route_sort_tv);
        }

        if (backButton == null) {
            backButton = (ImageButton) mapLayout.findViewById(R.id.route_sort_btn);
        }

        if (iconView == null) {
            iconView = (ImageView) mapLayout.findViewById(R.id.bnav_rg_cp_route_sort_iv);
        }

        updateRouteSortName();
    }

    /**
     * 更新路线排序视图的名称信息
     */
    public void updateRouteSortName() {
        // An empty sort name leaves the label and style unchanged.
        String strCurSortName = RGRouteSortController.getInstance().getCurrentRouteSortName();
        if (!TextUtils.isEmpty(strCurSortName)) {
            if (distanceText != null) {
                distanceText.setText(strCurSortName);
            }
            updateSortViews();
        }
    }

    private void updateSortTipsVisibility(boolean canShowSortButton) {
        // mHasShownSortGuide is consumed here, and a false argument hides the tips.
        if (canShowSortButton && mHasShownSortGuide) {
            mHasShownSortGuide = false;
            showSortDefaultTips();
        } else if (!canShowSortButton) {
            hideSortDefaultTips();
        }
    }

    private void resetRouteSortState() {
        // Called when the page is left: the sort view is disposed, the tips and guide are hidden
        // and the guide timer is cancelled.
        mHasShownSortGuide = false;
        disposeRouteSortView();
        hideSortDefaultTips();
        setGuideVisible(false);
        if (mDelayHandler != null) {
            mDelayHandler.removeMessages(MSG_HIDE_PANEL);
        }
    }

    private void showSortDefaultTips() {
        // Finds the tips views on first use and fills the title with the sort name. It binds
        // cancel and confirm (confirm stores the current preference as the last one), logs the
        // show, and hides the tips again after 10000 ms.
        if (mapLayout == null) {
            return;
        }
        if (bannerView == null) {
            bannerView = mapLayout.findViewById(R.id.route_sort_setting_default_tips_layout);
        }
        if (defaultTipsTitle == null) {
            defaultTipsTitle = (TextView) mapLayout.findViewById(R.id.route_sort_setting_default_tips_title);
        }
        if (defaultTipsCancel == null) {
            defaultTipsCancel = (TextView) mapLayout.findViewById(R.id.route_sort_setting_default_tips_cancel);
        }
        if (defaultTipsConfirm == null) {
            defaultTipsConfirm = (TextView) mapLayout.findViewById(R.id.route_sort_setting_default_tips_confirm);
        }
        if (defaultTipsTitle != null) {
            String strCurSortName = RGRouteSortController.getInstance().getCurrentRouteSortName();
            if (!TextUtils.isEmpty(strCurSortName)) {
                defaultTipsTitle.setText(getResources().getString(
                        R.string.nsdk_string_route_sort_setting_default_tip, strCurSortName));
            }
        }
        if (defaultTipsCancel != null) {
            defaultTipsCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserOPController.getInstance().add("2.i.4", "2",
                            RGRouteSortController.getInstance().getPreferValue() + "", null);
                    mHasShownSortGuide = false;
                    hideSortDefaultTips();
                }
            });
        }
        if (defaultTipsConfirm != null) {
            defaultTipsConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserOPController.getInstance().add("2.i.4", "1",
                            RGRouteSortController.getInstance().getPreferValue() + "", null);
                    NavMapAdapter.getInstance().onSetLastPreferValue(NavMapAdapter.getInstance().getPreferValue());
                    mHasShownSortGuide = false;
                    hideSortDefaultTips();
                }
            });
        }
        if (bannerView != null) {
            UserOPController.getInstance().add("2.i.4", "0",
                    RGRouteSortController.getInstance().getPreferValue() + "", null);
            bannerView.setVisibility(View.VISIBLE);
        }

        if (mDelayHandler != null) {
            mDelayHandler.removeMessages(MSG_DELAY_RESET);
            mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_RESET, 10000);
        }
    }

    private void hideSortDefaultTips() {
        if (defaultTipsCancel != null) {
            defaultTipsCancel.setOnClickListener(null);
        }
        if (defaultTipsConfirm != null) {
            defaultTipsConfirm.setOnClickListener(null);
        }
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        if (mDelayHandler != null) {
            mDelayHandler.removeMessages(MSG_DELAY_RESET);
        }
    }

    private RouteDefaultMapLayout.ActionType currentMapAction = RouteDefaultMapLayout.ActionType.INVALID;

    /**
     * 更新排序状态 （置灰 或 普通）
     */
    private void updateSortViews() {

        // Disabled sorting dims the label and icon to 0.3. When sorting is enabled, a set bit 0 in
        // the preference picks the grey look and a clear one the blue look; for example, 1 or 3
        // give grey and 4 gives blue.
        if (backButton == null || distanceText == null || iconView == null) {
            return;
        }

        if (!CarRouteUtil.isRouteSortEnabled()) {
            distanceText.setAlpha(0.3f);
            iconView.setAlpha(0.3f);
            distanceText.setTextColor(Color.parseColor("#444444"));
            iconView.setImageResource(R.drawable.navi_route_sort);
        } else {
            distanceText.setAlpha(1.0f);
            iconView.setAlpha(1.0f);
            if ((RGRouteSortController.getInstance().getPreferValue() & 1) != 0) {
                distanceText.setTextColor(Color.parseColor("#444444"));
                iconView.setImageResource(R.drawable.navi_route_sort);
            } else {
                distanceText.setTextColor(Color.parseColor("#3385ff"));
                iconView.setImageResource(R.drawable.navi_route_sort_blue);
            }
        }
    }

    private void logRouteTypeStat() {
        // Reports the current route plan type under report code 8.
        CarRouteBannerHelper.getInstance().report(8, CarRouteController.sRoutePlanType.toString());
    }

    private void fitMapView(boolean yellowBarShowed, int maxWZHeight) {
        // Example: with the bar shown and maxWZHeight 40, the top is 40 + 7 + 130 = 177 dp; with
        // it hidden, 137 dp. The bottom is collapsedPeekHeight + 13. The pixel values go to the
        // controller, and the SDK fits the route only without route cars.
        int bottomMargin = 7;
        int topMargin = (yellowBarShowed ? maxWZHeight + bottomMargin : bottomMargin) + 130;
        bottomMargin = CarRouteState.collapsedPeekHeight + 13;
        int leftMargin = 53;
        int rightMargin = 50;

        mLastTouchY = DisplayUtil.dipToPx(topMargin, getActivity());
        bottomOffset = DisplayUtil.dipToPx(bottomMargin, getActivity());

        routeController.setTopBottomHeight(mLastTouchY + bottomOffset);
        routeController.setBottomHeight(bottomOffset);

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            NavMapManager.getInstance().fullviewForCarResult(topMargin, bottomMargin, leftMargin, rightMargin);
        }
    }

    /**
     * 国际化区域不支持该服务时给出提示
     */
    private boolean isInternationalBlocked() {
        // A non-zero region type shows the toast and returns true, so callers return.
        if (CarRouteUtil.getNaviRegionType() != 0) {
            MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_service);
            return true;
        }
        return false;
    }

    private void showSortGuide() {
        if (fullScreenView == null || guideImageView == null) {
            return;
        }
        // The guide shows once ever, because the flag is set when it is first shown.
        if (!BNSettingManager.getHasRouteSortCardGuideShow()) {
            // 排序引导显示时标记为已显示
            BNSettingManager.setHasRouteSortCardGuideShow(true);
            fullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuideVisible(false);
                    if (mDelayHandler != null) {
                        mDelayHandler.removeMessages(MSG_HIDE_PANEL);
                    }
                }
            });
            // The cast may throw; the exception is caught and the guide is still shown.
            try {
                if (CarRouteUtil.getRouteCount() > 1) {
                    // The bottom margin is the peek height less 70 dp; for example, a 180 dp peek
                    // gives 110 dp.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guideImageView.getLayoutParams();
                    params.bottomMargin = DisplayUtil.dipToPxDefault(CarRouteState.collapsedPeekHeight - 70);
                    guideImageView.setLayoutParams(params);
                } else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guideImageView.getLayoutParams();
                    params.bottomMargin = DisplayUtil.dipToPxDefault(CarRouteState.screenHeight - 70);
                    guideImageView.setLayoutParams(params);
                }
            } catch (Exception e) {
            }
            setGuideVisible(true);
            if (mDelayHandler != null) {
                mDelayHandler.removeMessages(MSG_HIDE_PANEL);
                // Hidden again after 10 s unless it is tapped first.
                mDelayHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 10 * 1000);
            }
        } else {
            setGuideVisible(false);
        }
    }

    private void setGuideVisible(boolean visible) {
        if (fullScreenView != null) {
            fullScreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGuideVisible() {
        return fullScreenView != null && fullScreenView.getVisibility() == View.VISIBLE;
    }

    public class LightNaviClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Example: with navigation quit at t, a tap at t + 800 ms is under 1200 and is
            // ignored. The region check runs last, and only when both intervals pass.
            if (System.currentTimeMillis() - lastNaviClickTime >= CLICK_INTERVAL_MS
                    && System.currentTimeMillis() - BaiduNaviManager.getInstance().mLastestQuitNaviTime >= CLICK_INTERVAL_MS && !isInternationalBlocked()) {

                UserOPController.getInstance().add("2.b");
                UserOPController.getInstance().add("2.y.1",
                        "3",
                        String.valueOf((System.currentTimeMillis() - lastRequestTime) / 1000.0), null);
                if (CommonConfigManager.getInstance().getLightNaviFlag()) {
                    CommonConfigManager.getInstance().setLightNaviFlag(false);
                }

                lastNaviClickTime = System.currentTimeMillis();
                Cars cars = CarRouteUtil.getCars();
                // Without route data nothing starts, but the click time has already been stored.
                if (cars != null) {
                    ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.lightNaviClick");

                    routeController.mLocationStatic = false;
                    RouteSearchManager.getInstance().enabled = false;

                    routeController.stopDrivingMode();

                    if (locationMapAction != null) {
                        locationMapAction.setUseMapLocation(true);
                    }
                    routeController.startNavi(10);
                }
            }
        }
    }

    public class NaviStartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastNaviClickTime >= CLICK_INTERVAL_MS
                    && System.currentTimeMillis() - BaiduNaviManager.getInstance().mLastestQuitNaviTime >= CLICK_INTERVAL_MS) {
                // Records when navigation was asked for, for the route-page-to-navigation timing.
                NavCommonFuncModel.sNaviTimeType = 1;
                NavCommonFuncModel.sRoutePageToNaviTime1 = System.currentTimeMillis();
                lastNaviClickTime = System.currentTimeMillis();
                PerformStatisticsController.peByType(2, "map_poi_click_start", lastNaviClickTime);
                int naviType = CarRouteUtil.getNaviRegionType();
                if(naviType == 0) {
                    startNavigation();
                } else if(naviType == 2) {
                    MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_navi);
                } else if (naviType == 1) {
                    Disclaimer disclaimer = DisclaimerController.getShowDisclaimer(naviType);
                    if (disclaimer != null) {
                        BNDisclaimerFragment.setDisclaimerListener(new IDisclaimerListener() {
                            @Override
                            public void onRejectDisclaimer() {
                            }

                            @Override
                            public void onReceiveDisclaimer() {
                                startNavigation();
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("disclaimer", disclaimer);
                        NavFragmentManager.getInstance().showNavMapMapPage(BNDisclaimerFragment.class.getName(), bundle);
                    } else {
                        startNavigation();
                    }
                }
            }

        }
    }

    public class RouteTabClickListener implements android.view.View.OnClickListener {
        private int index;

        public RouteTabClickListener(int ii) {
            index = ii;
        }

        public void onClick(View v) {
            routeController.cancelLightTimer();
            routeController.onLocationTimeout();

            // Tapping the focused tab only toggles the panel; any other tab switches plans.
            if (routeController.getCarFocus() == index) {
                if (getStatus() == PageScrollStatus.BOTTOM) {
                    scrollPanelTo(PageScrollStatus.TOP, true);

                } else {
                    scrollPanelTo(PageScrollStatus.BOTTOM, true);
                }
            } else {

                routePlanStat.mSwitchRouteCount++;

                UserOPController.getInstance().add("2.4", String.valueOf(index), null, null);
                UserOPController.getInstance().add("2.4", null, "1", null);

                // The focus is set at once for the bar and list, and the queued message sets it
                // again with the overview 300 ms later.
                routeController.setCarFocus(index);

                if (newBottomBar != null && newBottomBar.getVisibility() == View.VISIBLE) {
                    newBottomBar.setCurrentIndex(index);
                }
                isDataReady = false;
                scheduleStatusUpdate(index);
                refreshRouteList();

                logPlanClick(index);
                // A stored step index that is in range is selected once and reset; otherwise the
                // list starts at 0.
                int ssi = routeController.getSsi();
                if (routeListView != null) {
                    if (0 <= ssi && ssi < mRouteDataList.size()) {
                        routeListView.setSelection(ssi);
                        routeController.setSsi(-1);
                    } else {
                        routeListView.setSelection(0);
                    }
                }
                updateFavoriteState();
            }
        }
    }

    /**
     * Map taps while this card is shown. Each callback does nothing while interaction is locked.
     */
    private class MapClickListener extends StreetRoadClickListener {
        @Override
        public void onClickedPoiObj(List<MapObj> poiObjArray) {
            if (!isInteractionLocked) {
                if (poiObjArray != null && poiObjArray.size() != 0) {
                    MapObj poi = poiObjArray.get(0);
                    // Only the first object counts, and only for types 3 and 5000.
                    if (poi != null && (poi.nType == 3 || poi.nType == 5000)) {
                        routeController.setRegeoItem(null);
                        // 清除上次的路径规划数据
                        routeController.clearRouteOverlay();

                        ControlLogStatistics.getInstance().addArg("type", "car");
                        ControlLogStatistics.getInstance().addLog(
                                getPageLogTag() + ".searchResultPoi");

                        routeController.focusOverlayItem(poi.nIndex);

                        RouteEndpoint poiNode = routeController.getRouteNodeModel();
                        poiNode.point = poi.geoPt;
                        poiNode.name = TextUtils.isEmpty(poi.strText) ? "地图上的点" : poi.strText;
                        if (TextUtils.isEmpty(poi.strText) && poi.style_id == GAS_STATION_STYLE_ID) {
                            poiNode.name = "加油站";
                        }

                        lastStyleId = poi.style_id;
                        if (lastStyleId == 60936) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasStationClick");
                        }
                        poiNode.uid = poi.strUid;
                        // Type 5000 opens popup kind 2 and focuses the first road recommendation;
                        // other POIs open kind 1.
                        if (poi.nType == 5000) {
                            routeController.showNearbyPopup(context, poiNode, true, mItemTapListener, 2);
                        } else {
                            routeController.showNearbyPopup(context, poiNode, true, mItemTapListener, 1);
                        }
                        if (poi.nType == 5000) {
                            RoadRecommendModel.getInstance().focusFirst();
                        }
                        UserOPController.getInstance().add("2.j.5");
                    }
                }
            }
        }

        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
            if (!isInteractionLocked) {
                isDataReady = true;
                if (routeObjArray != null && routeObjArray.size() > 0) {
                    MapObj route = routeObjArray.get(0);
                    if (route != null) {
                        if ("mcar".equals(route.routeType)) {
                            // routeId counts from 1 and the focus from 0, so routeId 2 matches
                            // focus 1.
                            if (routeController.getCarFocus() == route.routeId - 1) {
                                RoadRecommendModel.getInstance().focusFirst();
                                // 点击同一条线路，不切换
                                return;
                            }
                            isDataReady = false;
                            scheduleStatusUpdate(route.routeId - 1);

                            routePlanStat.mSwitchRouteCount++;
                            // Logged before the queued switch runs, so the value is the route
                            // being left.
                            UserOPController.getInstance().add("2.4", String.valueOf(routeController.getCarFocus()), null, null);
                        }
                    }
                }
                if (cardHidden) {
                    expandResultPanel();
                }
            }
        }

        @Override
        public void onClickedItem(int nIndex, GeoPoint geoPt, int layerId) {
            if (!isInteractionLocked) {
                super.onClickedItem(nIndex, geoPt, layerId);
                RoadRecommendModel.getInstance().focusFirst();
            }
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
            if (!isInteractionLocked) {
                isDataReady = true;

                if (routeObjArray != null) {
                    if (routeObjArray.size() > 0) {
                        MapObj route = routeObjArray.get(0);
                        if (route != null) {
                            // The label's nIndex is queued as it is, and isDataReady stays true,
                            // so the handler skips the refocus and overview.
                            int index = route.nIndex;
                            scheduleStatusUpdate(index);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            if (!isInteractionLocked) {
                UserOPController.getInstance().add("2.j.5");
                RouteEndpoint rpn = routeController.getRouteNodeModel();
                rpn.point = mapObj.geoPt;
                // The regex matches a single backslash, which is removed from the name.
                String tmp = mapObj.strText.replaceAll("\\\\", "");
                if (TextUtils.isEmpty(tmp)) {
                    tmp = "地图上的点";
                }
                rpn.name = tmp;
                rpn.uid = mapObj.strUid;
                OverlayItem poiPoint = new OverlayItem(
                        new GeoPoint(mapObj.geoPt.getDoubleY(), mapObj.geoPt.getDoubleX()),
                        "poiPt", "");
                poiPoint.setMarker(context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                routeController.setRegeoItem(poiPoint);
                routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);
            }
        }

        @Override
        public final void onReGeoPoiClick(GeoPoint geoPoint) {
            if (!isInteractionLocked) {
                final GeoPoint resultPoint = geoPoint;
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.longPressPopUp");
                // 发起反地理编码检索
                ReverseGeoSearchManager.getInstance().reverseGeocode(geoPoint, new SearchCallback());
                RouteEndpoint rpn = routeController.getRouteNodeModel();
                rpn.point = new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
                rpn.name = "地图上的点";
                rpn.uid = "";
                OverlayItem regeopoint = new OverlayItem(
                        resultPoint, "reGeoPt", "");
                regeopoint.setMarker(
                        context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                routeController.setRegeoItem(regeopoint);
                routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);

                UserOPController.getInstance().add("2.j.4");
            }
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            if (!isInteractionLocked) {
                FavSyncPoi favPoi = null;
                FavoritePois myFavoritePois = FavoritePois.getPoiInstance();
                // The favorite is looked up by the tapped text; a name that is not found opens
                // nothing.
                favPoi = myFavoritePois.getFavPoiInfo(mapObj.strText);
                if (favPoi != null) {
                    RouteEndpoint rpn = routeController.getRouteNodeModel();
                    if (rpn != null) {
                        rpn.point = mapObj.geoPt;
                        rpn.name = TextUtils.isEmpty(favPoi.poiName) ? "地图上的点" : favPoi.poiName;
                        rpn.uid = favPoi.poiId;
                        routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 4);
                    }
                    UserOPController.getInstance().add("2.j.5");
                }
            }
        }

        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);
            if (!isInteractionLocked) {
                routeController.setRegeoItem(null);

                RouteEndpoint node = routeController.getRouteNodeModel();
                // With no named node, or no available node, the tap toggles full screen; otherwise
                // it only closes the popup and redraws the through markers. mItemTapListener calls
                // this with (0, 0).
                if ("".equalsIgnoreCase(node.name) || !routeController.isRouteNodeAvailable()) {
                    toggleFullScreen();
                } else {
                    routeController.setRegeoItem(null);
                    routeController.clearRouteOverlay();
                    routeController.showThroughOverlays(mItemTapListener);
                }
            }
        }

        @Override
        public void onClickedOPPoiEventMapObj(MapObj mapObj) {
            if (!isInteractionLocked) {
                PoiDetailLoader.fetchPoiEventDetail(mapLayout, mapObj.strUid,
                        mapObj.geoPt.getDoubleX(), mapObj.geoPt.getDoubleY(),
                        getActivity(), "routeresultdetailmappage");
            }
        }

        @Override
        public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean isFromHistory) {
            if (!isInteractionLocked) {
                if (mapLayout != null)
                    mapLayout.showUgcDetailPopup(mapObj.strUid, isFromHistory);
            }
        }


    }

    /** The car route changed elsewhere: the card shows the new route's details. */
    private RouteChangeManager.RouteChangeListener routeChangeListener = new RouteChangeManager.RouteChangeListener() {
        @Override
        public void onRouteChanged(int routeIndex) {
            refreshRouteInfo();
        }
    };

    /** Starts a car route search with the given extra parameters and entry code. */
    public void searchRoute(HashMap<String, Object> extParams, int entry) {
        startRouteSearch(extParams, entry);
    }

    /** Shows the searching progress, which a cancel stops. */
    private void prepareSearch() {
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
    }

    /** On each answer: the detail and the focused plan's step list. */
    private void refreshRouteInfo() {
        refreshRouteDetail();
        refreshRouteList();
    }

    private List<Cars.Content.Steps> buildSteps(List<Cars.Content.Steps> data) {
        return addStartEndSteps(data);
    }

    /** Hides the card at once so the map is seen whole. */
    private void collapseNow() {
        // Unlike collapseResultPanel, this leaves cardHidden false and leaves the map buttons
        // alone.
        collapseCardView(bottomLayout);
    }

    private void enterFullScreen() {
        collapseResultPanel();
    }

    private void exitFullScreen() {
        expandResultPanel();
    }

    private void scrollTo(PageScrollStatus status, boolean smooth) {
        // Both this wrapper and scrollToStatus do nothing without a scroll callback.
        scrollPanelTo(status, smooth);
    }

    private void scrollToStatus(PageScrollStatus status, boolean smooth) {
        scrollPanelTo(status, smooth);
    }

    /** The map's own buttons (zoom, road condition, layers) follow the card's buttons. */
    private void updateMapButtons(boolean enable) {
        if (mapLayout == null) {
            return;
        }
        if (enable) {
            mapLayout.resetMapButtons();
        } else {
            mapLayout.hideMapButtons();
        }
    }

    /** Shows the tip text in the yellow banner; an empty text shows the banner's own tips. */
    private void showTipsBanner(boolean expanded, String tips) {
        if (!TextUtils.isEmpty(tips)) {
            CarRouteBannerHelper.getInstance().showTip(0, tips);
        } else {
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        }
        // The expanded state is passed for the focused route in both cases.
        CarRouteBannerHelper.getInstance().setCardExpanded(routeController.getCarFocus(), expanded);
    }
}
