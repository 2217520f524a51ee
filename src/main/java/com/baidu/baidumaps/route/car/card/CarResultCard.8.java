package com.baidu.baidumaps.route.car.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteFormatUtil;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.RouteNearbySearchFragment;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.routeguide.control.RGRouteSortController;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteSortView;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import java.util.Observer;

/**
 * Bottom card of the car route result page. It drives the panel's collapse and expand, shifts the
 * map buttons and compass to match, and owns the route sort view, the sort default-tips banner and
 * the long-distance refresh dialog.
 */
public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {


    public static final String TAG = "CarResultCard";

    private static final String CCTC_KEY = "cctc";

    private RoutePlanStatItem routePlanStat;

    private static final String ROUTE_RECALC_SUCCESS_TIP = "偏航算路成功。";

    private static final int MSG_SELECT_ITEM = 10;

    private static final int MSG_DELAY_RESET = 201;
    private static final int MSG_HIDE_PANEL = 202;

    private View contentView;
    private LinearLayout bottomLayout;
    private RouteNearbySearchFragment routeWidget = null;
    private ViewGroup mSortContainer = null;
    private View bottomContainer = null;
    private ViewGroup mBottomContainer = null;
    private RGMMRouteSortView sortView = null;
    private RelativeLayout bottomBar = null;
    private boolean isInteractionLocked = false;

    private long lastRequestTime = -1;
    private Context context = null;

    private CarRouteController routeController = null;
    private View rootView = null;
    private RouteDefaultMapLayout mapLayout = null;
    private RouteLocationMapAction locationMapAction = null;
    private TextView titleText;

    private PageScrollCallback scrollCallback = null;


    private RelativeLayout mOverlayLayout = null;
    private View footerView2;
    private boolean cardHidden = false;

    /**
     * Both paths dismiss the progress dialog before dispatching. On success the response is read
     * back from SearchResultManager by result key, not taken from the result object.
     */
    class SearchCallback implements SearchResponse {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();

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
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            onRouteError(response);
        }

    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideDetailFragment();
        }
    };

    /**
     * 箭头点击：面板在 BOTTOM 时滚动到 TOP，否则滚动到 BOTTOM
     */
    public class ScrollToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (bottomLayout == null) {
                return;
            }

            // With no scroll callback, getStatus reports BOTTOM, so a tap asks for TOP.
            // scrollPanelTo then does nothing.
            if ((getStatus() == PageScrollStatus.BOTTOM)) {
                scrollPanelTo(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else {
                scrollPanelTo(PageScrollStatus.BOTTOM, true);
            }
        }

    }

    /**
     * Cancels the request registered with mSearchCallback, when present, so a result cannot arrive
     * after the user dismissed the progress dialog.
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
     * Host that actually moves the panel. When none is set, collapse, expand and scroll calls are
     * no-ops and the status reads as BOTTOM.
     */
    public interface PageScrollCallback {

        void scrollTo(PageScrollStatus status, boolean animate);

        void expand();

        void collapse();

        PageScrollStatus getScrollStatus();

        void onVisibilityChanged(boolean show);

    }

    /**
     * Hides the card and slides the location buttons down by fullPeekHeight over 470 ms. The map's
     * bottom padding is cleared only when the slide ends, and a pending sort guide is dropped.
     */
    private void collapseResultPanel() {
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
            // Positive y moves the buttons down. For example, 100 dp at density 3 gives a 300 px
            // slide.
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
            // The zoom controls move with the panel only when SimpleMapLayout.zoomRightFlag is
            // set.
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

        // Moves the compass back to its default spot, where y equals x.
        resetCompassPosition();
    }

    /**
     * Unlike expandResultPanel, this restores the fullPeekHeight bottom padding at once, with no
     * animation.
     */
    private void restoreResultPanelLayout() {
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
        return scrollCallback != null ? scrollCallback.getScrollStatus()
                : PageScrollStatus.BOTTOM;
    }

    private void scrollPanelTo( PageScrollStatus status, boolean smooth) {
        if (scrollCallback != null) {
            scrollCallback.scrollTo(status, smooth);
        }
    }

    /**
     * Order matters: dragging is disabled and the banner is told the focused route collapsed
     * before the host collapses. Without a view or callback, nothing is updated.
     */
    private void collapseCardView(View v) {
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

    /**
     * Mirror of collapseResultPanel. The sort button stays hidden while isInteractionLocked is
     * set.
     */
    private void expandResultPanel() {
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
            // A negative offset slides the buttons up. Padding is reapplied only when the slide
            // ends.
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


    /**
     * Leaves driving mode and hands location back to the map before navigation starts.
     */
    private void startNavigation() {
        routeController.stopDrivingMode();
        routeController.mLocationStatic = false;
        RouteSearchManager.getInstance().enabled = false;
        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
        }

        UserOPController.getInstance().add("2.2");
        // Seconds since lastRequestTime. For example, 2500 ms is logged as "2.5".
        UserOPController.getInstance().add("2.y.1", "2",
                String.valueOf((System.currentTimeMillis() - lastRequestTime) / 1000.0), null);

        // With the default setting enabled, the controller starts navigation itself. Otherwise the
        // navigator is launched, and the base engine is initialised first if it isn't yet.
        if (RouteSettings.getInstance().isDefaultEnabled()) {
            routeController.startNavi(4);
            routeController.moveCameraToCar();
        } else {
            final Activity activity = getActivity();
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        // Each engine callback touches dialogs or toasts, so it posts its work to
                        // the UI thread.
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
                // On this path the launch happens in engineInitSuccess, and the click statistics
                // below are not recorded.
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

    /**
     * Places the compass 50 dp lower than its default, clear of the expanded card. Adding 0.5
     * before the int cast rounds to the nearest pixel: 30.6 becomes 31, and 30.4 becomes 30.
     */
    public void updateCompassPosition() {
        Resources resources = AppContextHolder.getContext().getResources();
        int x = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (resources.getDimension(R.dimen.default_compass_y) + DisplayUtil.dipToPx(50, AppContextHolder.getContext()) + 0.5);

        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

    private void resetCompassPosition() {
        Resources resources = AppContextHolder.getContext().getResources();
        int x = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = x;

        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

    /**
     * Records route plan statistics at most once. If RoutePlanStatItem already holds an event,
     * nothing is written.
     */
    private void recordRoutePlanStat(boolean isStartNavi) {
        boolean hasOnEvent = RoutePlanStatItem.getInstance().hasOnEven();
        if (hasOnEvent) return;

        routePlanStat.mStartNavi = isStartNavi;
        routePlanStat.mRouteIndex = routeController.getCarFocus();
        if (CarRouteUtil.getCarRoute() != null && CarRouteUtil.getCarRoute().hasContent()) {
            routePlanStat.mRouteCount = CarRouteUtil.getCarRoute().getContent().getRoutesCount();
        } else {
            // -1 marks that no route content was available.
            routePlanStat.mRouteCount = -1;
        }
        LogUtil.e(TAG, "stat test route routecount = " + routePlanStat.mRouteCount);
        routePlanStat.mRouteSwitchEndTime = SystemClock.elapsedRealtime();
        int time = CarRouteUtil.getPassTime(CarRouteUtil.getCarRoute(), routePlanStat.mRouteIndex);
        int dist = CarRouteUtil.getDistance(CarRouteUtil.getCarRoute(), routePlanStat.mRouteIndex);

        NaviStatItem.getInstance().setRoutePlanTimeAndDist(time, dist);

        routePlanStat.setRoutePlanTimeAndDist(time, dist);
        // NaviStatItem is reinitialised only when navigation is not being started.
        if (!isStartNavi) {
            NaviStatItem.getInstance().init();
        }
        RoutePlanStatItem.getInstance().onEvent();
    }


    /**
     * Returns true only when it opened the refresh dialog. The caller should then not go on with
     * the current route.
     */
    private boolean checkStartNodeShift() {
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
        // A negative distance means no usable value, so the route is kept.
        if (nRet < 0) {
            return ret;
        } else if (nRet >= 3000) {
            showLongDistRefreshDialog(1);
            ret = true;
        } else {
            // Age of the current route. The threshold of 3600 * 1000 ms is one hour on the
            // elapsedRealtime clock.
            long timeShift = SystemClock.elapsedRealtime() - RouteDataManager.getInstance().lastRouteTime;
            NavLogUtils.e(TAG, "checkStartNodeShift: timeShift(s) --> " + timeShift / 1000.0f);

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
        // The dialog view is looked up once from mOverlayLayout and kept. Lookup is skipped while
        // contentView is null.
        if (footerView2 == null) {
            if (contentView == null) {
                return;
            }
            footerView2 = mOverlayLayout.findViewById(R.id.long_dist_route_refresh_dialog);
        }

        // Panel dragging stays off while the dialog is visible. Either button turns it back on.
        notifyDragChange(false);


        // An empty listener makes the dialog consume taps, so they do not reach the views beneath
        // it.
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
        String freshtx = RouteFormatUtil.getRefreshTip(type);

        // If getRefreshTip returns null, the title keeps its previous text.
        if (titleText != null && freshtx != null) {
            titleText.setText(freshtx);
        }

        footerView2.findViewById(R.id.long_dist_route_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerView2 != null) {
                    footerView2.setVisibility(View.GONE);
                    footerView2.setOnClickListener(null);

                    notifyDragChange(true);
                }
                // A new search is started even if footerView2 has already been cleared.
                searchAgain();
            }
        });
    }


    /**
     * Holds the route search response for binding.
     */
    TaskVar<SearchResponse2> mTaskVar = new TaskVar<>();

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
        // The sort view is built once and reused until disposeRouteSortView clears it. Opening it
        // also dismisses the default-tips banner.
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
        if (sortView != null) {
            sortView.hide();
            sortView.dispose();
            sortView = null;
        }
        if (mSortContainer != null) {
            mSortContainer.removeAllViews();
        }
    }

    private TextView distanceText = null;
    private ImageView iconView = null;
    private ImageButton backButton = null;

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
        String strCurSortName = RGRouteSortController.getInstance().getCurrentRouteSortName();
        if (!TextUtils.isEmpty(strCurSortName)) {
            if (distanceText != null) {
                distanceText.setText(strCurSortName);
            }
            updateSortViews();
        }
    }

    private View bannerView = null;
    private TextView defaultTipsTitle = null, defaultTipsCancel = null, defaultTipsConfirm = null;

    private View fullScreenView = null;
    private ImageView guideImageView = null;

    private boolean mHasShownSortGuide = false;

    /**
     * A pending guide (mHasShownSortGuide) is shown once and the flag is consumed. If the button
     * cannot show, the tips are hidden. Otherwise nothing happens.
     */
    private void updateSortTipsVisibility(boolean canShowSortButton) {
        if (canShowSortButton && mHasShownSortGuide) {
            mHasShownSortGuide = false;
            showSortDefaultTips();
        } else if (!canShowSortButton) {
            hideSortDefaultTips();
        }
    }

    /**
     * Clears every piece of sort UI state, including a queued MSG_HIDE_PANEL.
     */
    private void resetRouteSortState() {
        mHasShownSortGuide = false;
        disposeRouteSortView();
        hideSortDefaultTips();
        setGuideVisible(false);
        if (mDelayHandler != null) {
            mDelayHandler.removeMessages(MSG_HIDE_PANEL);
        }
    }

    /**
     * Listeners are attached again on each show because hideSortDefaultTips removes them.
     * Statistics codes: "0" means shown, "1" confirmed, "2" cancelled.
     */
    private void showSortDefaultTips() {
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
                    // Confirming stores the current preference as the last-used one.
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

        // Auto-hides after 10000 ms. The old message is removed first so only one timer is
        // pending.
        if (mDelayHandler != null) {
            mDelayHandler.removeMessages(MSG_DELAY_RESET);
            mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_RESET, 10000);
        }
    }

    /**
     * Also drops the pending auto-hide, so a banner shown later gets its full 10 seconds.
     */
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
}
