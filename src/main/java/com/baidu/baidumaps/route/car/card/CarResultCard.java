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
import com.baidu.baidumaps.route.search.RouteGeoSearcher;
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

/**
 * Bottom card for car route results; it listens for bus events, map and gesture events, and
 * overlay taps, and drives route focus and popups from them.
 */
public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {
    private int lastStyleId = 0;

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // A request is cancelled only if a detail search has created mSearchCallback; the
            // dialog is dismissed in either case.
            if (mSearchCallback != null) {
                SearchControl.cancelRequest(mSearchCallback);
            }
            MProgressDialog.dismiss();
        }
    };

    class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            // The response is read from the shared result manager by result key rather than from
            // the result object passed in.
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

    public interface VisibilityCallback {
        /**
         * 可见性发生改变时的回调
         */
        public void onVisibilityChanged(boolean visible);
    }

    private static final String ROUTE_REPORT_PROMPT_KEY = "key_pref_has_route_report_prompt_shown";
    private static final String LONG_DIS_GUIDE_KEY = "key_pref_has_long_dis_guide_shown";

    public static final String TAG = "CarResultCard";

    private static final int MSG_DELAY_RESET = 201;
    private static final int MSG_HIDE_PANEL = 202;
    private static final int BOTTOM_CARD_HEIGHT = 470;
    private static final int CAR_MODE_FLAG = 1;

    public static final int MAP_PADDING_TOP = 300;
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
    private static final int MSG_SELECT_ITEM = 10;
    private static final int REQUEST_CODE_ROUTE_DETAIL = 2008;

    private static final int GAS_STATION_STYLE_ID = 60350;
    private static final int GAS_CARD_TYPE_CODE = 60936;

    /**
     * Static, so every instance of this card shares these values.
     */
    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;
    public static boolean isCarRouteActive = false;
    public static boolean canShowFragment = false;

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

    private int bottomOffset;
    private int bottomOffset2;
    private boolean isDataReady;
    private View fakeNavContainer;
    private View fakeNavView;
    private TextView titleText;
    private View headerView2;
    private View footerView2;
    private int mLastTouchY;
    private View bottomContainer2;

    private boolean isEventRegistered = false;

    private RelativeLayout mCardLoadLayout = null;
    private RouteCarLoadCard carWidget = null;

    private CarResultCard.VisibilityCallback visibilityListener = null;
    private CarResultCard.PageScrollCallback scrollCallback = null;

    private RelativeLayout mOverlayLayout = null;

    private long lastRequestTime = -1;
    LocationChangeListener mLocationListener = new LocationChangeListener() {

        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            Car car = CarRouteUtil.getCarResult(RouteSearchManager.getInstance().getCarFocus());
            Car.Routes.Legs.Steps step = CarRouteUtil.findCurrentStep(locData, car);
            if (step == null) {
                // When the location matches no step of the focused route, Integer.MIN_VALUE is
                // posted instead of an angle, so subscribers get an event on every fix and must
                // read this value as "no angle".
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

    private boolean canDrag = false;
    private long lastClickTime = 0;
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
    private boolean isInteractionLocked = false;
    /**
     * Bound to the main looper, so messages run on the UI thread whatever thread posts them.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_RESET:
                    // The flag is reset so the sort guide may be shown again after this delay.
                    mHasShownSortGuide = false;
                    hideSortDefaultTips();
                    break;
                case MSG_HIDE_PANEL:
                    setGuideVisible(false);
                    break;
            }
        }
    };

    private boolean cardHidden = false;

    private BaiduMapItemizedOverlay.OnTapListener mItemTapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int tapIndex) {
            boolean hadHandled = false;
            // The long-press marker is cleared on every tap, including taps with a negative index
            // that are otherwise ignored.
            routeController.setRegeoItem(null);
            if (tapIndex >= 0) {
                OverlayItem item = RouteMapController.getInstance().getOverlayItem(tapIndex);
                if (item != null && item.getPoint() != null) {
                    int throughNodeIndex = CarRouteUtil.getThroughNodeIndex(item.getPoint());
                    // An index of -1 means the tapped point is not a through node; the tap is then
                    // handled as a background click.
                    if (throughNodeIndex != -1) {
                        RouteSearchNode routeSearchNode = CarRouteUtil.getThroughNode(throughNodeIndex);
                        if (routeSearchNode != null) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".pointOnWay");
                            RouteEndpoint node = routeController.getRouteNodeModel();
                            node.point = new Point(item.getPoint().getLongitude(), item.getPoint().getLatitude());
                            // The keyword falls back to a generic label and a null uid becomes an
                            // empty string, so the popup never receives null for these fields.
                            node.name = TextUtils.isEmpty(routeSearchNode.keyword) ? "地图上的点" : routeSearchNode.keyword;
                            node.uid = routeSearchNode.uid == null ? "" : routeSearchNode.uid;
                            // Each tap source passes its own final value: 0 here, 1 from the
                            // through-node layer and 3 from a long press.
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
            return hadHandled;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapGLSurfaceView mv) {
            return false;
        }

        @Override
        public boolean onTap(int index, int type, GeoPoint pt) {
            // Type 0 opens the POI detail search and type 1 adds the node as a through point;
            // other types do nothing. False is always returned, so the tap is never reported as
            // consumed.
            switch (type) {
                case 0: {
                    Bundle params = new Bundle();
                    RouteEndpoint routePoiNode = routeController.getRouteNodeModel();
                    if (routePoiNode != null && !TextUtils.isEmpty(routePoiNode.uid)) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
                        ControlLogStatistics.getInstance().addArg("type", "car");
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".toDetail");
                        if (lastStyleId == GAS_CARD_TYPE_CODE) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasCardClick");
                        }
                        // The callback is created once and reused, and it is the instance
                        // cancelListener cancels when the progress dialog is cancelled.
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

    private View.OnClickListener mSearchInRouteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The whole click, including its logging, is skipped when isInternationalBlocked
            // returns true.
            if (isInternationalBlocked()) {
                return;
            }
            onToolBoxMessageClick();
            UserOPController.getInstance().add("2.a", "1", null, null);
            ControlLogStatistics.getInstance().addArg("type", "car");
            ensureSearchTab();
            // The button toggles the panel: a visible panel is hidden, otherwise it is shown after
            // a delay.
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
    private Handler mSelectHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_ITEM: {
                    final int position = msg.arg1;
                    // Focus and overview change only while isDataReady is false; the route-click
                    // path sets it true first and clears it only for a route that differs from the
                    // current focus.
                    if (!isDataReady) {
                        if (routeController != null) {
                            routeController.setCarFocus(position);
                            routeController.showRouteOverview(position, true);
                        }
                        RoadRecommendModel.getInstance().showRecommendAt(position);
                    }

                    RouteNotifyManager.getInstance().showRouteNotify(context, routeController.getCarFocus());

                    // Rerouting runs 500 ms later on the main thread; earlier pending reroutes are
                    // not removed, so quick repeated selections each trigger one.
                    mSelectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reroute();
                        }
                    }, 500);

                    refreshBottomToast();
                    // The bar index follows the selection only while the new bottom bar is
                    // visible.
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

    public RouteCommuteOverlay.OverlayTapListener mOverlayTapListener = new RouteCommuteOverlay.OverlayTapListener() {

        @Override
        public boolean onTap(int tapIndex) {
            int passType = RouteDataManager.getInstance().passType;
            // A tap shows a notice only for pass type 3 and only when the item's snippet holds a
            // route index.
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

        @Override
        public boolean onTap(int index, int type, GeoPoint pt) {
            // With pass type 3, an item without a route index tapped with type 1 becomes a through
            // node at its through point; any other pass type shows the notice for the item. True
            // is returned only when a node was added.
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
                            // Clicking the route that already has focus only refocuses the first
                            // recommendation and returns, leaving isDataReady true so the select
                            // handler will not move focus again.
                            if (routeController.getCarFocus() == item.mItemID) {
                                RoadRecommendModel.getInstance().focusFirst();
                                return;
                            }
                            // Cleared just before the status update is scheduled so that the
                            // select handler applies the new focus and overview for this position.
                            isDataReady = false;
                            scheduleStatusUpdate(item.mItemID);
                            routePlanStat.mSwitchRouteCount++;

                            UserOPController.getInstance().add("2.4",
                                    String.valueOf(item.mItemID), null, null);
                            UserOPController.getInstance().add("2.4", null, "2", null);
                            // A route click on a hidden card reopens the result panel.
                            if (cardHidden) {
                                expandResultPanel();
                            }
                        }
                    }
                    break;

                    // Within map events, 517 is a tap on the through-node layer; within gesture
                    // events the same value is a long press.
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
                                // The through-node layer item carries its own coordinate fields,
                                // which are copied straight into the point without going through a
                                // GeoPoint.
                                node.point = new Point(item.mLongitudeMc, item.mLatitudeMc);
                                CarRouteParam param = routeController.getRouteSearchParam2();
                                // The name comes from the first through node of the search
                                // parameters; with no through nodes or an empty keyword the
                                // generic label is used.
                                if (param != null && param.mThroughNodes != null && param.mThroughNodes.size() > 0) {
                                    CommonSearchNode throughNode = param.mThroughNodes.get(0);
                                    node.name = throughNode.keyword;
                                }

                                node.name = TextUtils.isEmpty(node.name) ? "地图上的点" : node.name;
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
                        closeToolBox();
                        break;
                    case 517: { // 长按
                        NavLogUtils.e(TAG, "update: TYPE_GESTURE --> EVENT_LONGPRESS");
                        if (!isInteractionLocked && obj != null) {
                            MotionEvent event1 = (MotionEvent) obj;
                            int actionCount = event1.getPointerCount();
                            // Only single-pointer events whose action is ACTION_DOWN are handled,
                            // so multi-touch presses are ignored.
                            if (actionCount <= 1 && event1.getAction() == MotionEvent.ACTION_DOWN) {
                                int x = (int) event1.getX();
                                int y = (int) event1.getY();
                                GeoPoint geoPt = MapViewFactory.getInstance().getMapView().getProjection()
                                        .fromPixels(x, y);
                                // The projection returns null for pixels it cannot map; nothing is
                                // shown in that case.
                                if (geoPt != null) {
                                    // A new callback is created here rather than reusing
                                    // mSearchCallback, so cancelListener does not cancel this
                                    // reverse-geocode request.
                                    RouteGeoSearcher.getInstance().reverseGeocode(geoPt, new SearchCallback());
                                    RouteEndpoint rpn = routeController.getRouteNodeModel();
                                    rpn.point = new Point(geoPt.getLongitude(), geoPt.getLatitude());
                                    rpn.name = "地图上的点";
                                    // An empty uid means a detail tap on this popup (type 0)
                                    // starts no search, because that path requires a non-empty
                                    // uid.
                                    rpn.uid = "";
                                    OverlayItem regeopoint = new OverlayItem(geoPt, "reGeoPt", "");
                                    regeopoint.setMarker(context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                                    // The marker stays in the controller until a later tap on an
                                    // overlay item sets it back to null.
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

    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            final int type = msg.what;
            RouteDataManager.getInstance();
            // Only message type 2 is handled. The first failure while showFailTip is set shows a
            // toast and clears the flag; later ones show the long-distance refresh dialog instead.
            // Both paths end the search state and dismiss the progress dialog.
            if (type == 2) {
                if (RouteDataManager.getInstance().showFailTip) {
                    RouteDataManager.getInstance().showFailTip = false;
                    MToast.show("信息获取失败，请重试");
                    MProgressDialog.dismiss();
                    RouteDataManager.getInstance().isSearching = false;
                    // Passing null removes every pending message and runnable on this handler, not
                    // only failures of this type.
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

}
