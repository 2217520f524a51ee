package com.baidu.baidumaps.route.car.card;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.task.SelectPointPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.car.adapter.CarDetailAdapter;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.config.CarRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.result.RoadRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.page.IndoorRouteDetailPage;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.widget.RouteNearbySearchFragment;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.util.statistic.PerformStatisticsController;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Bottom card for car route results. It reacts to RouteMessage events and to observed search
 * responses or Message updates, and it switches between a multi-route bar and a single-route bar.
 */
public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer{

    private static final String KEY_ROUTE_REPORT_PROMPT_SHOWN = "key_pref_has_route_report_prompt_shown";
    public static final String TAG = "CarResultCard";
	private static final int BOTTOM_CARD_HEIGHT = 470;
    private static final String ROUTE_RECALC_SUCCESS_TIP = "偏航算路成功。";
    private static final int DEFAULT_COUNT = 5;
	public static boolean isCarRouteActive = false;
    public static boolean canShowFragment = false;
	private View contentView;
	private LinearLayout mBottomLayout;
	private RouteCarDetailNewBottomBar newBottomBar;
	private RouteCarDetailBottomBar bottomBar2;
	private RouteCustomListView routeListView;
    private CarDetailAdapter mCarRouteAdapter;
	private LinearLayout cardLayout;
	/** 双击地图回调Listener **/
	private BaseMapViewListener mapViewListener;
	private MapClickListener cardMapViewListener;
	private int mLastTouchY;
	private boolean canDrag;
	private View headerView2;
	private View footerView2;
	private TextView titleText;
	private int bottomOffset2;
	private View bottomContainer2;
	private RelativeLayout rootLayout = null;
    private PageScrollCallback scrollCallback = null;
	private Context context = null;
	private CarRouteController routeController = null;
	private LinearLayout backgroundLayout = null;
	private View mapMask = null;
	private RouteDefaultMapLayout mapLayout = null;
	private RouteLocationMapAction locationMapAction = null;
	private RouteNearbySearchFragment routeWidget = null;
	private FragmentActivity activity = null;
	private long lastClickTime = 0L;
	private ImageView iconView = null;
	private boolean isDataReady = false;
	private long lastNaviClickTime = 0L;
	private ImageView extraIconView = null;
	private TextView favoriteLabel = null;
	private ImageView favoriteIcon = null;
	private ArrayList<HashMap<String, Object>> mRouteDataList = null;
	private boolean hasNewSearchResult = false;
	/**
	 * Cancels the outstanding search, if any, before dismissing the progress dialog, so a late
	 * response is not delivered after the user backs out.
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

    public class ScrollToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
			// Toggles the card: BOTTOM goes to TOP, and any other status goes to BOTTOM. Nothing
			// happens while bottomLayout is null.
			if (bottomLayout != null && getStatus() == PageScrollStatus.BOTTOM) {
				scrollTo(PageScrollStatus.TOP,true);
				UserOPController.getInstance().add("2.3");
			} else if(bottomLayout != null){
				scrollTo(PageScrollStatus.BOTTOM,true);
			}
        }
    }

	public interface PageScrollCallback {
		void expand();

		void scrollTo(PageScrollStatus status, boolean animate);

		void setProcessSameClick(boolean processSameClick);

		void collapse();

		PageScrollStatus getScrollStatus();
	}

	public interface VisibilityCallback {
		void onVisibilityChanged(boolean visible);
	}

	/**
	 * Unknown codes fall through to default and are ignored.
	 */
	public void onEventMainThread(RouteMessage msg) {
        int what = msg.what;
        switch (what) {
        case 0:
            MToast.show(getActivity(), (String) msg.obj);
            break;
        case 1000:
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
            // Sets the come-in-with-route-cars flag, which updateCarPoint checks before it applies
            // navi car points. The flag is true only when the navi mode is 2.
            if (NavRoutePlanController.getInstance().getRoutePlanNaviMode() == 2) {
                CarRouteState.getInstance().setComeinWithRouteCars(true);
            } else {
                CarRouteState.getInstance().setComeinWithRouteCars(false);
            }
			CarRouteManager.getInstance().setMapObserver(false, mMapObserver);
            // Focus is reset to the first route before the bottom bar is refreshed, because
            // refreshBottomBar reads getCarFocus() to pick the highlighted tab.
            routeController.setCarFocus(0);
			showSuccessState();
            adjustMapViewport(true);
            refreshBottomBar();
            setupListeners();
            routeController.needRefresh = true;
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
			// A null bundle shows the "no detail" toast instead of navigating. The break inside
			// the if skips that toast.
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
			routeController.setOnTapListener(mItemTapListener);
			break;
		case 1044:
			openFootResult();
			break;
		case 1045:
			openBikeResult();
			break;
		case 1047:
			MToast.show(context, ROUTE_RECALC_SUCCESS_TIP);
			routeController.clearRouteOverlay();
			routeController.resetRouteView();
			routeController.refreshTraffic();
			routeController.setCarFocus(0);
			routeController.needRefresh = true;
			// Clears the flag that onRouteError uses to suppress one failed state.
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
			routeController.getRegeoItem().setTitle(regeoResult.address);

			RouteEndpoint rpn = routeController.getRouteNodeModel();
			// An empty address falls back to the default point name. The popup title above is
			// still set from the raw address.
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
		// Drops any pending message 10 first, so calls less than 300 ms apart collapse into one.
		// Only the last index is delivered.
		mSelectHandler.removeMessages(10);
		Message msg = mSelectHandler.obtainMessage(10);
		msg.arg1 = index;
		mSelectHandler.sendMessageDelayed(msg, 300);
	}

    private void logPlanClick(int index) {
        // Only indices 0 to 2 are logged. Other indices are silently ignored.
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
		return routeController.getFromParam() != null && routeController.getFromParam().equals("taxi");
	}

    private void openFootResult(){
		Bundle footBundle = routeController.getWalkBundle();
		if (footBundle!=null) {
			// The route state is kept when the page was entered from taxi.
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
		mapMask.setVisibility(View.GONE);
		backgroundLayout.setClickable(true);
		backgroundLayout.setBackgroundColor(Color.BLACK);
		backgroundLayout.getBackground().setAlpha(100);
		// The panel is shown on a later main-thread pass, after the mask and background changes
		// above. canShowFragment and activity state are checked at that later time, not now.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
                showFragmentPanel(routeWidget);
            }
        });
    }

	private void showFragmentPanel(Fragment fragment) {
		// Returns before touching cardLayout, so the panel size and visibility stay unchanged in
		// these cases.
		if (fragment == null || activity.isFinishing() || !canShowFragment) {
            return;
        }
        FragmentManager fragmentMgr = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentMgr.beginTransaction();
        ft.setCustomAnimations(com.baidu.BaiduMap.R.anim.car_pop_in, com.baidu.BaiduMap.R.anim.car_pop_out);
        // A fragment that is not yet added gets no show operation. cardLayout is still sized and
        // made visible either way.
        if (fragment.isAdded()) {
            ft.show(fragment);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPanelWidth(), getPanelHeight());
        cardLayout.setLayoutParams(params);
        cardLayout.setVisibility(View.VISIBLE);
        // This commit does not throw if state was already saved. The show may be lost if the
        // activity is later restored.
        ft.commitAllowingStateLoss();
    }

	/*
     * 计算详情面板的高度
	 * return int 返回值
	 */
	private int getPanelHeight() {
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
                // Height runs from below the status bar down to the bottom icon's lower edge. For
                // example, icon y = 1500, status bar = 60 and icon height = 100 give 1540. The
                // result is 0 when mapLayout or the icon is null.
                panelHeight = xy[1] - statusBarHeight + bottomView.getHeight();
            }
        }
        return panelHeight;
    }

    public void hideDetailFragment() {
        if (backgroundLayout != null && backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.setClickable(false);
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }
		if (mapMask != null) {
			mapMask.setVisibility(View.GONE);
		}
        if (routeWidget != null && !activity.isFinishing()) {
			FragmentManager fragmentMgr = activity.getSupportFragmentManager();
			// A transaction is not begun on a destroyed FragmentManager.
			if (fragmentMgr.isDestroyed())// Activity已销毁，直接返回
				return;
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            ft.setCustomAnimations(com.baidu.BaiduMap.R.anim.car_pop_in, com.baidu.BaiduMap.R.anim.car_pop_out);
            // Commits only when there is something to hide, so no empty transaction is committed.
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
        int panelWidth = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	// MATCH_PARENT is -1, a layout flag rather than a pixel width.
        	panelWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        } else { //横屏
            if (mapLayout != null) {
                View bottomView = mapLayout.getBottomIcon();
                if (bottomView != null) {
                    Rect frame = new Rect();
                    bottomView.getGlobalVisibleRect(frame);
                    // Landscape width reaches the icon's right edge plus a 12 px margin. For
                    // example, left = 40 and width = 80 give 132. The result is 0 when there is no
                    // icon.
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
		// Any non-Message data is treated as a SearchResponse2.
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
		if (data != null) {
			Message message = (Message) data;
			if (message.what == 3030) {
				contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.VISIBLE);
				logRouteTypeStat();
				// The no-touch overlay is shown at once. mLightNaviRunnable runs 5000 ms later on
				// the content view's handler.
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
		if(locationMapAction != null && message != null){
			// Map-based location is switched off on the first car point, so navi positions drive
			// the marker. Codes 1048 and 3040 switch it back on.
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
        // Cleared before handling, so an earlier pending flag cannot hide a failed state from this
        // result.
        hasNewSearchResult = false;
		boolean initSuccess = routeController.handleSearchResult(ret.resultType,false);
        if (!initSuccess) {
            showFailedState();
        }
		// The dialog is dismissed whether or not the result initialised.
		MProgressDialog.dismiss();
    }

	public void onRouteError(SearchResponse2 response) {
		MProgressDialog.dismiss();
		// For result type 808, only the dialog is dismissed: no toast and no failed state.
		if(response.resultType != 808){
	        switch (response.errorCode) {
	            case 3:
	                break;
	            case 111100001://开车距离太近提示
	                // Sets shouldReset on the controller along with the too-close toast.
	                routeController.shouldReset = true;
	                MToast.show(context, "距离太近，建议步行前往");
	                break;
	            default:
					MToast.show(AppContextHolder.getAppContext(), response.errorInfo);
	                break;
	        }
			// A set flag absorbs exactly one error without switching to the failed state.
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
        // The single-route bar wires only tab 0. The multi-route bar below wires tabs 0 to 2.
        bottomBar2.setup(AppContextHolder.getAppContext(), 0, new ScrollToggleListener());
        bottomBar2.setNavClickListener(new NaviStartClickListener());
        bottomBar2.setLightNavClickListener(new LightNaviClickListener());
        bottomBar2.setOnClickListener(new RouteTabClickListener(0));
	}

    private void bindNewBottomBarListeners() {
        newBottomBar.setup(AppContextHolder.getAppContext(), 0);
        newBottomBar.setCardFirstTitleClickListener(new RouteTabClickListener(0));
        newBottomBar.setCardSecondTitleClickListener(new RouteTabClickListener(1));
        newBottomBar.setCardThirdTitleClickListener(new RouteTabClickListener(2));
        newBottomBar.setCardNavBtnClickListener(new NaviStartClickListener());
        newBottomBar.setCardArrowClickListener(new ScrollToggleListener());
        newBottomBar.setCardLightNavClickListaner(new LightNaviClickListener());
    }

	private void updateBottomLayoutHeight(boolean isMultiple) {
		// Values are in dp and converted to px below. Multi-route uses collapsedPeekHeight, and
		// single-route uses screenHeight.
		int id = isMultiple ? CarRouteState.collapsedPeekHeight : CarRouteState.screenHeight;
		RelativeLayout.LayoutParams mulLp = (RelativeLayout.LayoutParams) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.bottom_include).getLayoutParams();
		mulLp.height = DisplayUtil.dipToPxDefault(id);
		bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.bottom_include).setLayoutParams(mulLp);
	}

	private void refreshBottomBar() {
		// More than one route selects the new bar. fullPeekHeight is static shared state and must
		// be set before the layout height and bottomOffset2 are computed, since both read it.
		boolean isMultiple = CarRouteUtil.getRouteCount() > 1;
		if(isMultiple) {//多方案
			CarRouteState.fullPeekHeight = CarRouteState.collapsedPeekHeight;
			updateBottomLayoutHeight(true);

			if (newBottomBar == null) {
				newBottomBar = (RouteCarDetailNewBottomBar) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.route_car_bottombar_new);
			}
			// reset() runs only until the bar reports itself initialized.
			if(!newBottomBar.initialized){
				newBottomBar.reset();
			}
			bindNewBottomBarListeners();
			newBottomBar.bindViews();
			newBottomBar.setCurrentIndex(routeController.getCarFocus());
			newBottomBar.setVisibility(View.VISIBLE);
			if(bottomBar2 != null) bottomBar2.setVisibility(View.GONE);
			if(getActivity() != null) {
				// The offset is the usable height minus the peek height in px. For example, 1920 -
				// 400 = 1520. Without an activity, the previous offset is kept.
				bottomOffset2 = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity());
			}
            int maxOffset = bottomOffset2 + DisplayUtil.dipToPx(CarRouteState.fullPeekHeight,AppContextHolder.getAppContext());
			newBottomBar.refreshNavText();

		}else{//单方案
			CarRouteState.fullPeekHeight = CarRouteState.screenHeight;
			updateBottomLayoutHeight(false);

			if(bottomBar2 == null) bottomBar2 = (RouteCarDetailBottomBar) bottomContainer2.findViewById(com.baidu.BaiduMap.R.id.rl_route_car_bottombar);
			// bindViews runs only once per bar instance. Listeners are rebound on every refresh.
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
		BNRoutePlaner.getInstance().stopWatchRoutePlanStat();
        PerformStatisticsController.peByType(2,
                "map_routepage_refresh_bottombar", System.currentTimeMillis());
    }

	@Override
	public int getCardBottomHeight() {
        // The 6 dp added here matches the list topMargin in initRouteList, so the card height and
        // the list start line up.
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
					routeController.listItemClicked = true;
				}
				// Sets listItemClicked on the controller before opening the segment detail.
				openSegmentDetail(position);
			}
		});
	}

	private void openSegmentDetail(int segmentIndex) {
		ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.routeColumnClick");
		ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
		// Wraps the live mRouteDataList, not a copy, so a later refreshRouteList changes what was
		// handed over.
		listItem.add(mRouteDataList);
		Bundle paramBundle = new Bundle();
		paramBundle.putInt("routePlan", 18);
		// split the car routes once if no split result is available yet
		if (!RouteBoundUtil.hasRoutes(RouteSearchManager.getInstance().getSplitRoutes())) {
			CarRoutesSplitter carRoutesSplitter = new CarRoutesSplitter();
			RouteSearchManager.getInstance().splitRoutes = carRoutesSplitter.splitRoutes(RouteSearchManager.getInstance().carRoutes);
		}
		ArrayList<HashMap<String, Object>> groupListItems = routeController.getGroupListItems();
		RouteSearchManager.getInstance().setGroupListItems(groupListItems);
		RouteSearchManager.getInstance().setSegmentListItems(listItem);
		RouteSearchManager.getInstance().setSegmentIndex(segmentIndex);
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
	}

	private void initRouteList() {
		mCarRouteAdapter = new CarDetailAdapter(getActivity());
		initListItemClick();
		initFakeNavView();
		routeListView.setAdapter(mCarRouteAdapter);
		// The list fills the usable height below the peek area. The extra 6 dp matches
		// getCardBottomHeight.
		int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
		params.topMargin = DisplayUtil.dipToPx(CarRouteState.fullPeekHeight + 6, getActivity());
		routeListView.setLayoutParams(params);
		int selectedIndex = routeController.getSelectedStepIndex();
		// A pending step index is used once and then reset to -1. A missing or out-of-range index
		// scrolls to the top instead.
		if (selectedIndex >= 0 && selectedIndex < mRouteDataList.size()) {
			routeListView.setSelection(selectedIndex);
			routeController.setSelectedStepIndex(-1);
		} else {
			routeListView.setSelection(0);
		}
	}

	public void refreshRouteList() {
        if (mRouteDataList == null) {
            mRouteDataList = new ArrayList<HashMap<String, Object>>();
        }
		// The same list instance is cleared and refilled by getSteps for the focused route,
		// because openSegmentDetail holds a reference to it.
		mRouteDataList.clear();
        List<Cars.Content.Steps> data = routeController.getSteps(mRouteDataList, routeController.getCarFocus());
		if (mCarRouteAdapter != null) {
			mCarRouteAdapter.setItems((ArrayList) buildSteps(data));
		}
		if (mCarRouteAdapter != null){
			mCarRouteAdapter.notifyDataSetChanged();
		}
	}

}
