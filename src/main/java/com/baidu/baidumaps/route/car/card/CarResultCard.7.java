package com.baidu.baidumaps.route.car.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.detail.RouteNotifyManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNDisclaimerFragment;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.util.net.NetworkUtils2;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.disclaimer.control.Disclaimer;
import com.baidu.navisdk.ui.disclaimer.control.DisclaimerController;
import com.baidu.navisdk.ui.disclaimer.control.IDisclaimerListener;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteSortView;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {
    public static final String TAG = "CarResultCard";

    private static final int CAR_MODE_FLAG = 1;

    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;

    public static boolean isCarRouteActive = false;

    public static boolean canShowFragment = false;
    
    private PageScrollCallback scrollCallback = null;
    
    private View contentView;
    
    //底部tabbar相关
    private LinearLayout mBottomLayout;
    
    boolean isIconsHidden = false;

    private Context context = null;
    private CarRouteController routeController = null;
    private View rootView = null;
    private RouteDefaultMapLayout mapLayout = null;
    private View bottomContainer2;

    /**
     * Both callbacks dismiss the progress dialog first, since the share button shows it before
     * starting this search. A completed search can still carry a failed response, so success is
     * read from the stored result rather than assumed.
     */
    class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();

            int resultType = SearchControl.typeToResultKey(result.getResultType());

            SearchResponse2 resultResponse =
                    SearchResultManager.getInstance().getResult(resultType);

            if (resultResponse.success) {
                onRouteSuccess(resultResponse);
            } else {
                onRouteError(resultResponse);
            }

        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            SearchResponse2 response = SearchResultManager.getInstance().getErrorResult(error);
            onRouteError(response);
        }
    }

    /** 在步骤列表前后加上起点和终点 */
    private List<Cars.Content.Steps> addStartEndSteps(List<Cars.Content.Steps> data) {
        // Returns a new list of size n + 2 and leaves the input untouched. For example, 3 steps
        // become 5 entries: start, the 3 steps, then end. An empty input yields just the start and
        // end entries.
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

    /**
     * Request code 2008 matches the login screen launched by the favorite button. It also proceeds
     * when the user is already logged in, even if the result code is not RESULT_OK.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2008) {
            if (resultCode == Activity.RESULT_OK || AccountManager2.getInstance().isLogin()) {
                CarRouteController.refreshCarsDataType(1);
                routeController.favoriteRoute();
            }
        } else if (requestCode == 1) {

            if(!CarRouteState.getInstance().isComeinWithRouteCars()){
                registerMapObserver();
            }

            // The listener is created once and reused, so repeated results do not stack new
            // instances.
            if (cardMapViewListener == null)
                cardMapViewListener = new MapClickListener();
            mapLayout.setMapViewListener(cardMapViewListener);

            // A null intent means no point was picked, so no through node is added and no new
            // search runs. Missing extras default to 0.
            if (data != null) {
                double ptx = data.getDoubleExtra("ptx", 0);
                double pty = data.getDoubleExtra("pty", 0);
                Point point = new Point(ptx, pty);
                String title = "地图上的点";
                routeController.addThroughNode(point, title, null);

                searchRoute(null, 29);
            }
        } else {
            dispatchShareResult(requestCode, resultCode, data);
        }

        // This runs after every branch, including share results, so through-node overlays and the
        // favorite label are always refreshed.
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
        RouteNotifyManager.getInstance().clear();
        RouteNotifyManager.getInstance().setListener((RouteNotifyManager.NotifyListener) null);
        mErrorHandler.removeCallbacksAndMessages(null);
    }

    private RouteCustomListView routeListView;

    /**开始导航footerview*/
    private View fakeNavView;
    private View fakeNavContainer;

    private MapClickListener cardMapViewListener;

    private View mReportView;
    private View backWayView;
    private int bottomOffset2;

    /**
     * 更新收藏状态
     */
    private void updateFavoriteState() {
        if (mBottomLayout != null && CarRouteUtil.isFavoriteHidden()) {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        } else {
            mBottomLayout.findViewById(R.id.btn_navresult_favorite).setVisibility(View.VISIBLE);
        }

        // favoriteLabel and favoriteIcon are only set by initFavoriteButton, which runs only when
        // canShowFragment is true. A null favorite key means the route is not saved.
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
        
        // A repeated status does not update scrollStatus. A repeated TOP re-applies the top color
        // only.
        if(oldSt == newSt) {
            if(oldSt == PageScrollStatus.TOP) {
                setResultCardColor(true);
            }
            return;
        }
        
        // scrollStatus is static, so it is shared across card instances and read back by
        // restoreScrollState.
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
            // BOTTOM does not hide the bottom bar. That is left to handleScroll once scrollY drops
            // below 80.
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
    /**
     * This is posted so it runs after the container is laid out. isIconsHidden is cleared first so
     * handleScroll re-evaluates from a known state. With bottomOffset2 of 3 or more, the icons are
     * hidden again.
     */
    private void restoreScrollState() {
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
            scrollCallback.onColorChanged(isTop);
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
        // isIconsHidden ensures the fade animations and visibility changes run only when scrollY
        // crosses 3, not on every scroll event.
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
        // The gap between 80 and 150 leaves the bar unchanged. For example, scrolling from 200
        // back to 100 keeps it visible, while going on to 70 hides it. This avoids flicker around
        // a single threshold.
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
            // Any running animation is cleared, and alpha restarts from 0 on every call, so an
            // already visible view fades in again over 200 ms.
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
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200L);
            set.setInterpolator(new AccelerateInterpolator());
            set.play(alphaAnim);
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // Visibility changes only after the fade finishes. INVISIBLE keeps the view's
                // layout space, so neighbouring views do not shift.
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
        // The null checks let handleScroll call this before the bottom layout exists.
        if(mBottomLayout!=null)
            mBottomLayout.setVisibility(View.VISIBLE);
    }
    
    //隐身底部tabbar
    private void hideBottomBar(){
        // INVISIBLE rather than GONE, so the card height stays the same while the bar is hidden.
        if(mBottomLayout!=null)
            mBottomLayout.setVisibility(View.INVISIBLE);
    }

    private void initOptionalViews() {
        // When canShowFragment is false, favoriteLabel, favoriteIcon and backIcon stay null, and
        // updateFavoriteState and updateShadow skip their work.
        if (canShowFragment) {
            initFavoriteButton();
            initShareButton();
            backIcon = (ImageView) bottomContainer2.findViewById(R.id.bar_shadow);
        }
    }

    /**收藏按钮*/
    private TextView favoriteLabel = null;
    private ImageView favoriteIcon = null;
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
                // Login is required only to add a favorite. When the label already reads "已收藏",
                // the toggle goes through without login. The 2008 result is handled in
                // handleActivityResult.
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
        if (NetworkUtils2.isShareDisabled(context)) {
            mBottomLayout.findViewById(R.id.btn_navresult_share).setVisibility(View.GONE);
        } else {
            mBottomLayout.findViewById(R.id.btn_navresult_share).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.shareBt");
                    UserOPController.getInstance().add("2.3.5");

                    // The progress dialog is shown only if the search actually started.
                    // SearchCallback dismisses it on both completion and error.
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
        // This can return null when no container activity is present, which initFakeNavView
        // checks.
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
        // The footer is added only once, so calling this again reuses the same fakeNavView without
        // duplicating it.
        if (routeListView.getFooterViewsCount() < 1) {
            routeListView.addFooterView(fakeNavView);
        }

        backWayView = fakeNavView.findViewById(R.id.fl_route_backway);
        backWayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserOPController.getInstance().add("2.3.2");
                // The card is collapsed before swapping start and end, so the new route is visible
                // on the map.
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
                // naviType 0 starts navigation directly, 2 shows a not-supported message, and 1
                // may first require a disclaimer. Any other value does nothing.
                int naviType = CarRouteUtil.getNaviType();
                if (naviType == 0) {
                    startNavigation2();
                } else if (naviType == 2) {
                    MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_navi);
                } else if (naviType == 1) {

                    Disclaimer disclaimer = DisclaimerController.getShowDisclaimer(naviType);
                    if (disclaimer != null) {
                        // Navigation starts only after the disclaimer is accepted. Rejecting it
                        // leaves the page as it is.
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

        if (NetworkUtils2.isConnected(getActivity())) {
        }
    }

    private void startNavigation2() {
        UserOPController.getInstance().add("2.3.3");
        // Driving mode and route search are turned off before navigation begins.
        routeController.stopDrivingMode();
        routeController.mLocationStatic = false;
        RouteSearchManager.getInstance().enabled = false;

        if (RouteSettings.getInstance().isDefaultEnabled()) {
            // This first tries to navigate the focused route directly. On failure it falls back to
            // route planning.
            boolean flag = BaiduNaviManager.getInstance().selectRouteToNavi(
                    CarRouteUtil.getNaviRouteIndex(RouteSearchManager.getInstance().getCarFocus()), false, false, null);
            if (!flag) {
                // mEntryCache is set only around this call and reset to -1 afterwards, so the
                // value applies to this plan alone.
                BNRoutePlaner.getInstance().mEntryCache = 28;
                CarRouteUtil.startNaviByRoutePlan(4);
                BNRoutePlaner.getInstance().mEntryCache = -1;
            }
        } else {
            final Activity activity = getActivity();
            // The engine is initialised lazily on first use. Its callbacks post to the UI thread
            // because they touch dialogs and toasts.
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
                                // This dialog is dismissed in both engineInitSuccess and
                                // engineInitFail.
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
        // fullPeekHeight is in dp and converted to pixels, so the map's bottom padding matches the
        // card's peek height.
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

    private ImageView backIcon = null;
    private RouteDefaultMapLayout.ActionType currentAction = RouteDefaultMapLayout.ActionType.INVALID;

    private ViewGroup mSortContainer = null;
    private View bottomContainer = null;

    private ViewGroup mBottomContainer = null;

    public class ScrollToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            
            // Clicks are ignored until bottomLayout exists. Only expanding to TOP is recorded as a
            // user operation.
            if(bottomLayout != null){
                if (getStatus() == PageScrollStatus.BOTTOM)
                {
                    scrollToStatus(PageScrollStatus.TOP, true);
                    UserOPController.getInstance().add("2.3");
                }
                else
                    scrollToStatus(PageScrollStatus.BOTTOM, true);
            }
            
        }
    }

    private RGMMRouteSortView sortView = null;
    private TextView distanceText = null;
    private ImageView iconView = null;
    private ImageButton backButton = null;
    private View bannerView = null;
    private TextView defaultTipsTitle = null;
    private TextView defaultTipsCancel = null;

    private View fullScreenView = null;
    private boolean cardHidden = false;

    /**
     * 底部栏封装对象
     */
    private RouteCarDetailNewBottomBar newBottomBar;

    /**
     * 底部栏封装对象
     */
    private RouteCarDetailBottomBar bottomBar2;

    public interface VisibilityCallback{
        void onVisibilityChanged(boolean isVisible);
    }

}
