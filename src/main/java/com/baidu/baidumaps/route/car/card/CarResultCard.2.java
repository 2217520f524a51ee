package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.config.CarRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarLoadCard;
import com.baidu.baidumaps.route.detail.RouteNotifyManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteChangeManager;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.mapframework.widget.RouteErrorView;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.ui.routeguide.control.RGRouteSortController;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {

	private static final String ROUTE_REPORT_PROMPT_KEY = "key_pref_has_route_report_prompt_shown";
	private static final String LONG_DIS_GUIDE_KEY = "key_pref_has_long_dis_guide_shown";
	public static final String TAG = "CarResultCard";
	private static final int MSG_HIDE_PANEL = 202;
	private RouteCustomListView routeListView;
	private View bottomContainer2;
	private View headerView2;
	private RouteCarDetailBottomBar bottomBar2;
	private RouteCarDetailNewBottomBar newBottomBar;
	private View footerView;
	private View contentView;
	private boolean isEventRegistered = false;

	private RelativeLayout mCardLoadLayout = null;
	private RouteCarLoadCard carWidget = null;
	private VisibilityCallback visibilityListener = null;
	private RelativeLayout mOverlayLayout = null;
	private Context context = null;
	private CarRouteController routeController = null;
	private View mMapPanel = null;
	private LinearLayout backgroundLayout = null;

	private View routeMapContainer = null;
	private RouteDefaultMapLayout mapLayout = null;
	private RouteLocationMapAction locationMapAction = null;
	private FragmentActivity activity = null;

	private RoutePlanStatItem routePlanStat;
	private CommonplaceShortcut mCommonPlaceManager = null;

	private SearchCallback mSearchCallback;

	private long lastClickTime = 0;
	private View bottomContainer = null;
	private ViewGroup mBottomContainer =null;
	private LinearLayout bottomLayout;
	private LinearLayout mBottomLayout;
	private View fullScreenView = null;
	private ImageView guideImageView = null;

	private static final int GAS_STATION_STYLE_ID = 60350;
	/**
	 * Static, so the value is shared by every instance.
	 */
	public static boolean isCarRouteActive = false;

	private static final String ROUTE_RECALC_SUCCESS_TIP = "\u504f\u822a\u7b97\u8def\u6210\u529f\u3002";


	private static final int MAX_ITEMS = 50;
	private boolean mHasShownSortGuide = false;
	private boolean isInteractionLocked = false;

	private boolean cardHidden = false;
	private ImageView favoriteIcon = null;
	public interface VisibilityCallback {
		public void onVisibilityChanged(boolean isExtended);
	}

	public interface PageScrollCallback {
		public void scrollTo(PageScrollStatus pos, boolean animation);

		public void expand();
		
		public void collapse();

		public PageScrollStatus getScrollStatus();
		
		public void onVisibilityChanged(boolean isExtended);
	}
	
	/**
	 * A null container leaves the previously found child views unchanged.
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
	

	public CarResultCard(Context context) {
		super(context);
		initViews();
	}

	public CarResultCard(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initViews();
	}

	public CarResultCard(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initViews();
	}

	/**
	 * Called by every constructor. It reuses cached views where they exist and shows either the
	 * history or the loading state.
	 */
	private void initViews() {
		context = getActivity();
		activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        RouteCarCacheViews.preLoad(activity, true);
        getCacheViews();
        if(contentView == null){
		    contentView = LayoutInflater.from(context).inflate(R.layout.route_result_detail_card, this);
        } else {
            // A reused contentView may still be attached to an earlier parent; it must be detached
            // first because addView throws on a child that already has a parent.
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if(parent != null){
                parent.removeView(contentView);
            }
            addView(contentView);
        }
		if (contentView != null) {
			// bottomLayout is null only on the first init; later inits just make it visible again
			// without inflating a second content layout.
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
			// The load layout is looked up and filled only once; the retry button on its error
			// view repeats the search.
			if(mCardLoadLayout == null && bottomLayout != null ){
				mCardLoadLayout = (RelativeLayout) bottomLayout.findViewById(R.id.card_load_layout);
                if(carWidget == null){
                    carWidget = new RouteCarLoadCard(context);
                }
				if(mCardLoadLayout != null && carWidget != null){

					// The carWidget is reused across inits, so it is removed from any previous
					// parent before it is added to the load layout.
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
            // Load state 1 goes with loading, 2 with the widget hidden after success or history,
            // and 3 with failure, matching showLoadingState, showSuccessState and showFailedState.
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
		// Nothing happens unless a route tip is pending. Tip types other than 1, 2 and 3 and empty
		// tip text show nothing.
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
	 * Passing -1 and null makes showPassTip take both the type and the text from the route data.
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
		routePlanStat.mRouteSwitchStartTime = SystemClock.elapsedRealtime();

		// "2.1" is added only if no cached operation of that key was consumed, so it is logged
		// once per entry.
		if (!UserOPController.getInstance().useAndRemoveCacheOP("2.1")) {
			UserOPController.getInstance().add("2.1", "", null,
					null);
		}
		RouteNotifyManager.getInstance().reset();
		RouteNotifyManager.getInstance().addListener(mLongDisCallback);
		RouteChangeManager.getInstance().addListener(routeChangeListener);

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
					// mEntryCache is 24 only for the duration of this searchRoute call and is set
					// back to -1 right after, so later searches do not carry the value.
					BNRoutePlaner.getInstance().mEntryCache = 24;
					searchRoute(null, 1);
					BNRoutePlaner.getInstance().mEntryCache = -1;
				}
				// The sort setting guide is marked as shown only when it has not been shown yet
				// and exactly three route sorts are selected.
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

		mTaskVar.subscribeTask(new TaskVar.TaskStageCallback() {
			@Override
			public void onSuccess(Object arg) {
				onRouteResult((SearchResponse2) arg);
			}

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
				// Every outcome (failure here, success or error in handleRouteResult) marks events
				// as registered and calls registerListeners, so listeners are set up even when the
				// search fails.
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
	 * failed state but the rest of the success handling still runs.
	 */
	private void handleRouteResult(SearchResponse2 result, boolean parsePBMCarResult){
		SceneLog.warn("CarResultCard onSuccess: result.isSuccess: " + result.success  + "  result.resultType: "  + result.resultType + "  parsePBMCarResult: " + parsePBMCarResult);
		if (result.success) {
			if (parsePBMCarResult){
				boolean ret = routeController.handleSearchResult(result.resultType,
						CarRouteState.getInstance().showRouteList
								&& CarRouteState.getInstance().showTrafficBar);
				if(!ret){
					showFailedState();
				}
			}
			isEventRegistered = true;
			registerListeners();
			// Focus, history, map and bottom bar updates run only for type 18 results; other
			// successful types only register listeners.
			if(result.resultType == 18) {
				if(NavRoutePlanController.getInstance().getRoutePlanNaviMode() == 2){
					CarRouteState.getInstance().setComeinWithRouteCars(true);
					CarRouteManager.getInstance().setObserver(false, mMapObserver);
				}

				if (CarRouteState.getInstance().showRouteList && CarRouteState.getInstance().showTrafficBar) {
					int selectRoute = JNIGuidanceControl.getInstance().getSelectRouteIdx();
					// A negative selected index from the guidance layer is clamped to 0 so
					// setCarFocus always gets a valid first route.
					selectRoute = selectRoute < 0 ? 0 : selectRoute;
					routeController.setCarFocus(selectRoute);
					RouteDataManager.getInstance().routeTipPending = false;
				} else {
					if (parsePBMCarResult){
						routeController.setCarFocus(0);
					} else {
						// When the result is not parsed again, the current focus is applied once
						// more instead of jumping back to route 0.
						routeController.setCarFocus(routeController.getCarFocus());
					}

				}
				// History is saved only when the list is not shown together with the traffic bar.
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

	private void showSuccessState(){
		setCarResultShown(true);
		isInteractionLocked = false;
		// Drag is re-enabled only when the card is not hidden.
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

	private void showLoadingState(){
		setCarResultShown(false);
		// Interaction stays locked from loading until showSuccessState clears it.
		isInteractionLocked = true;
		closeToolBox();
		setMapButtonState(false);
		updateSortTipsVisibility(false);
		final String prefer = RGRouteSortController.getInstance().getCurrentRouteSortName();
		final StringBuffer preBuf = new StringBuffer("\u201c");
		preBuf.append(prefer);
		preBuf.append("\u201d");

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
	 * Shows or hides the car result. With route cars the route detail and traffic are redrawn;
	 * otherwise the navigation map layer is toggled. The overlay is cleared on both paths.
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
			// The route notify view is hidden only while a tip is pending.
			if (RouteDataManager.getInstance().routeTipPending) {
				RouteNotifyManager.getInstance().hide();
			}
			routeController.resetRouteView();
			routeController.clearRouteOverlay();
		}
	}

	class SearchCallback implements SearchResponse {

		@Override
		public void onSearchComplete(SearchResponseResult musicMetaData) {
			// The progress dialog is dismissed before the result is read, on both the complete and
			// the error path.
			MProgressDialog.dismiss();

			int fetchCode = SearchControl.typeToResultKey(musicMetaData
					.getResultType());
			SearchResponse2 result = SearchResultManager.getInstance().fetchResponse(fetchCode);
			if (result.success) {
                onRouteSuccess(result);
			} else {
				onRouteError(result);
			}
		}

		@Override
		public void onSearchError(SearchError error) {
			MProgressDialog.dismiss();
			SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
			onRouteError(response);
		}
	}

	public class ScrollToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles between bottom and top. Nothing happens while bottomLayout is null, and only
			// the expand to top is logged.
			if (bottomLayout != null
					&& getStatus() == PageScrollStatus.BOTTOM) {
				scrollTo(PageScrollStatus.TOP, true);
				UserOPController.getInstance().add("2.3");
			} else if (bottomLayout != null) {
				scrollTo(PageScrollStatus.BOTTOM, true);
			}
		}
	}


	private RouteNotifyManager.LongDisCallback mLongDisCallback = new RouteNotifyManager.LongDisCallback() {
		@Override
		public void onLongDisResult(int type) {
			// All pending messages and callbacks on mErrorHandler are dropped before a new
			// long-distance result is handled.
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
						// With no service area data, the long-distance state is reset and a tip is
						// shown. The highlight is applied again after the reset.
						clearMessageBadges();
						resetLongDisState();
						showNoServiceAreaTip();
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
	 * Stops driving mode and hides the header before launching light navigation, then hands
	 * location back to the map and disables route search.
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

	private int lastStyleId = 0;

	/**
	 * The pending request is cancelled only if a search callback exists. The dialog is dismissed
	 * in any case.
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

	public DialogInterface.OnCancelListener cancelListener2 = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
	/**
	 * Subscribed in onCreate. Its stage callbacks drive the loading, success and failed states of
	 * the card.
	 */
	TaskVar<SearchResponse2> mTaskVar = new TaskVar<>();

}
