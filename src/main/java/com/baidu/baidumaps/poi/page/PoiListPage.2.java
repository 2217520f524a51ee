package com.baidu.baidumaps.poi.page;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.CreateFinishCallback;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.adapter.PoiMapClickHandler;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.search.PoiLineDetailController;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PoiListAdapter2.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener,
		CustomScrollView.OnStatusChangeListener,
		BMEventBus.OnEvent, Observer {
	static boolean enabledFlag = false;
	/**
	 * This field is static, so it is shared by every instance. onCreate and onDestroyView reset
	 * it.
	 */
	private static boolean adapterRefreshed = false;
	public int defaultmode;

	enum SearchType2 {
		GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
	};
	static private final String messageText = "暂时无法获取您的位置";

	private PoiSearchController2 bundleHolder = new PoiSearchController2();
	private BMComPlaceFilter.StateHolder stateHolder;
	private List<PoiResult> poiResults;
	public PageScrollStatus pageStatus;

	private CustomListView listView = null;
	private PoiListAdapter adapter;
	private boolean isDataLoaded = false;

	private Context context;
	boolean isMapVisible;

	/** 屏幕高度 **/
	private int screenHeight;
	/** 屏幕宽度 **/
	int screenWidth;
	private int itemWidth;
	/** 筛选控件的高度 **/
	private int filterHeight;

	private String lastSearchBundle = null;
	private PoiDetailMapController listController = new PoiDetailMapController();
	private PoiLineDetailController mapController = new PoiLineDetailController();
	private SearchResponse areaSearchCallback = null;
	int clickIndex;
	private SearchResponse oneSearchResponse = null;

	private PoiCustomScrollView scrollView;
	class DataLoadListener implements CreateFinishCallback {
		@Override
		public void onComCreated() {
			// The refresh is posted so it runs on the UI thread after the list is laid out.
			firstLoad = false;
			if (listView != null) {
				listView.post(refreshAdapterRunnable);
			}
		}
	}
	private View footerView;
	private View extraView;
	DataLoadListener layoutCallback = new DataLoadListener();
	/**
	 * The refresh does nothing until an adapter exists. The flag is set only after a real refresh.
	 */
	Runnable refreshAdapterRunnable = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				loadAds();
				adapter.notifyDataSetChanged();
				adapterRefreshed = true;
			}
		}
	};
	private int cityCode;
	private View bottomBar;
	private ViewTreeObserver globalLayoutObserver;
	private boolean isBannerShown = false;

	private boolean hasLayoutDone = false;
	private BroadcastReceiver networkReceiver;
	/** DefaultMapLayout界面的具体内容 */
	DefaultMapLayout mapLayout;

	View footerView2;
	Runnable collapseScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollToStatus(pageStatus, false);
		}
	};
	Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollToStatus(pageStatus, true);
		}
	};
	private boolean isBusLine = false;
	private boolean eventRegistered = false;
	Runnable mScrollToTopRunnable = new Runnable() {
		@Override
		public void run() {
			if (listView != null) {
				listView.setSelection(0);
			}
		}
	};
	ArrayList<PoiItem> poiItems2 = new ArrayList<>();
	private int currentIndex = 0;
	boolean isAccRequested = false;
	private int panelOffset;
	private MapStatus savedMapStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Keeping this false lets argBundle survive onDestroy, so a recreated view can still read
		 // it.
		 clearArgsOnDestroy = false;
		 context= TaskManagerFactory.getTaskManager().getContainerActivity();
		 preferences = Preferences.build(context);
		 // When returning to this page, onCreateView skips re-reading the arguments and reuses the
		 // inflated bottomBar.
		 hasPendingLoad = isNavigateBack();
		 argBundle = getArguments();
		 poiResults = SearchResolver.getInstance().getPoiResultList();
		 // -1 lies below any list index.
		 currentIndex = -1;
		 adapterRefreshed = false;
		 PoiUtils.isRouteRequesting = false;
		 isFirstBottomStatus = true;
		 // onDestroyView restores ADJUST_RESIZE when the page goes away.
		 getActivity().getWindow().setSoftInputMode(
		 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * pageStatus must be non-null here, because a switch on a null enum throws. Only BOTTOM and
	 * MID move the map. Any other status still marks the banner as shown.
	 */
	private void startSheetScroll() {
		switch (pageStatus) {
		case BOTTOM:
			new Thread(scrollToBottomRunnable).start();
			break;
		case MID:
			new Thread(scrollToMidRunnable).start();
			break;
		default:
			break;
		}
		isBannerShown = true;
	}

	private boolean isManualScroll = false;
	private boolean isFromOtherPage = false;
	private int scrollCount = 0;
	private Preferences preferences;
	private boolean firstUserGuide;
	private boolean hasPendingLoad;
	private Bundle argBundle;
	private boolean clearArgsOnDestroy;
	public BMComPlaceFilter mFilter;
	private View contentView;
	private View headerView;
	public FrameLayout mFilterContainer;

	@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			listController.setActivity(getActivity());
		}
	private enum ButtonState {
		BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED;
	}

	private enum FilterDialog {
		DISTANCE_DLG, TYPE_DLG, ORDER_DLG;
	}

	public enum FilterType {
		FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER;
	}

	private boolean isLoadingMore = false;
	private boolean hasCityConfig = false;
	private Runnable leftRunnable = new Runnable() {

		@Override
		public void run() {
			if (PoiListPage.this != null) {
				mapController.fitLineBounds(screenWidth, screenHeight
						- itemWidth * 2, 0, pageStatus);
			}
		}
	};

	private boolean isFirstMidScroll = true;
	/**
	 * Runs in three phases. The first run only initialises the bounds for MID and sets
	 * scrollStarted. The next run resets the line bounds and clears overlays, then re-initialises
	 * through the else branch. Later runs update the existing bounds.
	 */
	private Runnable scrollToMidRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFirstMidScroll && scrollStarted) {
				isFirstMidScroll = false;
				mapController.resetBounds();
				listController.clearOverlays();
				scrollStarted = false;
			}
			if (scrollStarted) {
				if (busDetailLoaded) {
					int margin = DisplayUtil.dipToPx(10, context);
					if (panelOffset > 0) {
						// The visible strip is the usable height minus panelOffset and the bottom
						// bar, and the line is centred inside it. Example: usable 1800,
						// panelOffset 600, bar 150, itemWidth 150, margin 30 gives strip 1050, y =
						// 900 - (525 + 90) = 285, and fitted height 1050 - 180 = 870.
						int y = screenHeight / 2 - ((DisplayUtil.getUsableHeight(context) - panelOffset
								- PoiLayoutUtils.getBottomBarHeight(context)) / 2
								+ (itemWidth + margin) / 2);
						mapController.fitLineBounds(screenWidth,
								DisplayUtil.getUsableHeight(context) - panelOffset
								- PoiLayoutUtils.getBottomBarHeight(context)
								- (itemWidth + margin), y, pageStatus);
					} else {
						// Without a panel offset, fractions of the screen height are used.
						// Example: screenHeight 1800 and itemWidth + margin 180 give y = (int)(900
						// - 433.8) = 466 and fitted height (int)(687.6 - 180) = 507.
						int y = (int) (screenHeight / 2
								- (screenHeight * 0.191 + (itemWidth + margin) / 2));
						mapController.fitLineBounds(screenWidth,
								(int) (screenHeight * 0.382 - (itemWidth + margin)), y,
								pageStatus);
					}
				} else {
					listController.updateMapBounds(screenWidth,
							PoiLayoutUtils.getMidStatusHeight(context, panelOffset),
							PageScrollStatus.MID);
				}
			} else {
				listController.initMapBounds(screenWidth,
						PoiLayoutUtils.getMidStatusHeight(context, panelOffset),
						PageScrollStatus.MID);
				scrollStarted = true;
			}
		}
	};
	private boolean scrollStarted = false;
	private boolean busDetailLoaded = false;
	/**
	 * The first run only initialises the BOTTOM bounds. Later runs fit the bus line when its
	 * detail has loaded, and otherwise update the POI bounds.
	 */
	private Runnable scrollToBottomRunnable = new Runnable() {
		@Override
		public void run() {
			if (scrollStarted) {
				if (busDetailLoaded) {
					mapController.fitLineBounds(screenWidth, screenHeight - itemWidth * 2, 0,
							pageStatus);
				} else {
					listController.updateMapBounds(screenWidth, PoiLayoutUtils.getBottomStatusHeight(context),
							PageScrollStatus.BOTTOM);
				}
			} else {
				listController.initMapBounds(screenWidth, PoiLayoutUtils.getBottomStatusHeight(context),
						PageScrollStatus.BOTTOM);
				scrollStarted = true;
			}
		}
	};

	public boolean isFirstMode = false;
	public boolean isFirstBottomStatus = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		firstUserGuide = preferences
				.getBoolean("isPoiListFirstUserGuide", true);

		if (!hasPendingLoad) {

			stateHolder = bundleHolder.searchState;
			if (mFilter != null) {
				mFilter = null;
			}
			if (argBundle != null) {
				pageStatus = SearchUtil.getListPageStatus(argBundle.getInt("dispattr"));
				stateHolder.pageStatus = pageStatus;
				defaultmode = SearchUtil.getListPageMode(argBundle
						.getInt("dispattr"));
				argBundle.getInt("loc_x");
				argBundle.getInt("loc_y");

				// The state is restored only when search_key differs from the last one seen.
				// onDestroyView clears lastSearchBundle, so the next view restores again.
				if (lastSearchBundle == null
						|| !lastSearchBundle.equals(argBundle
								.getString("search_key"))) {
					lastSearchBundle = argBundle.getString("search_key");
					restoreState(argBundle);
				}
			}
			com.baidu.baidumaps.base.util.MapAnimationUtils.startAnimation(footerView, null);
			if (poiItems2 != null && poiItems2.size() > 0) {
				poiItems2.clear();
			}
			if (PlaceField.getInstance().typeToCfgInfo.size() > 0) {
				PlaceField.getInstance().typeToCfgInfo.clear();
			}
			// These sizes must be set before startSheetScroll, because its runnables read
			// screenWidth, screenHeight and itemWidth.
			screenHeight = DisplayUtil.getUsableHeight(context);
			itemWidth = PoiLayoutUtils.getBottomBarHeight(context);
			filterHeight = PoiLayoutUtils.getTabBarHeight(context);
			clickIndex = PoiLayoutUtils.getScreenHeight(context);
			screenWidth = DisplayUtil.getScreenWidth(context);
			startSheetScroll();
			if (!hasPendingLoad) {
				poiResults.clear();
			}
			if (stateHolder != null && stateHolder.poiResult != null
					&& stateHolder.poiResult.getCurrentCity() != null) {
				cityCode = stateHolder.poiResult.getCurrentCity().getCode();
			}
		}
		// With no state holder the page returns no view at all.
		if (null != stateHolder) {
			// 如果是第一次进入列表页，才调用内部onCreateView生成布局
			if (bottomBar == null || !hasPendingLoad) {
				bottomBar = View.inflate(getActivity(), R.layout.poi_list, null);
				initPageViews();
			}
			if (bottomBar == null) {
				goBack(null);
			}
			// This post is removed in onDestroyView, so it cannot run after the view is torn down.
			bottomBar.post(registEventRunnable);
			return bottomBar;
		} else {
			return null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isAccRequested = false;
		isMapVisible = false;
		checkLine();
		scrollView.post(collapseScrollRunnable);
		showResult();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The Wi-Fi state is cached so the receiver refreshes the adapter only when that state
		// actually flips.
		isDataLoaded = NetworkUtil.isWifiConnected(AppContextHolder.getContext());
		// The receiver is built once and reused. It is registered on every resume and unregistered
		// in onPause.
		if (networkReceiver == null) {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (adapter != null) {
						if (getActivity() != null) {
							if (isDataLoaded != NetworkUtil
									.isWifiConnected(getActivity()
											.getApplicationContext())) {

								isDataLoaded = NetworkUtil
										.isWifiConnected(getActivity()
												.getApplicationContext());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
		BaiduMapApplication.getInstance().registerReceiver(networkReceiver,
				filter, null, null);

		// The guard keeps a second resume from registering this page on the event bus twice.
		// onPause clears it.
		if (!eventRegistered) {
			BMEventBus.getInstance().registSticky(this,
					com.baidu.hybrid.bridge.StringHolder.class);
			eventRegistered = true;
		}
		if (stateHolder != null) {
			if (stateHolder.poiResult != null
					&& stateHolder.poiResult.getCurrentCity() != null) {
				bundleHolder.getBusinessCircles(stateHolder.poiResult
						.getCurrentCity().getCode());
			}

			// listView is expected to exist whenever stateHolder is set. The listener added here
			// is removed in onPause.
			globalLayoutObserver = listView.getViewTreeObserver();
			globalLayoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
		}
	}
	
	@Override
	public void onDestroyView() {
		BMEventBus.getInstance().unregist(this);

		// Posted runnables are dropped so none of them touches the map or views after teardown.
		SearchControl.cancelRequest(busResponse);
		if (bottomBar != null) {
			bottomBar.removeCallbacks(scrollToBottomRunnable);
			bottomBar.removeCallbacks(scrollToMidRunnable);
			bottomBar.removeCallbacks(centerRunnable);
			bottomBar.removeCallbacks(leftRunnable);
			bottomBar.removeCallbacks(registEventRunnable);
			bottomBar.removeCallbacks(collapseScrollRunnable);
			bottomBar.removeCallbacks(scrollRunnable);
		}
		MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
		if (mapView != null) {
			MapStatus st = mapView.getMapStatus();
			// The vertical map offset is reset so the next page starts with a centred map.
			st.yOffset = 0;
			mapView.setMapStatus(st);
		}
		savedMapStatus = null;
		scrollStarted = false;
		busDetailLoaded = false;
		isFirstBottomStatus = true;
		super.onDestroyView();
		PoiUtils.lastRouteType = 0;
		PoiUtils.isCallPending = false;

		if (bottomBar != null) {
			bottomBar.removeCallbacks(mScrollToTopRunnable);
			ViewGroup parent = (ViewGroup) bottomBar.getParent();
			if (parent != null) {
				parent.removeView(bottomBar);
			}
		}
		super.onDestroyView();
		isLoadingMore = false;
		hasCityConfig = false;
		adapterRefreshed = false;
		PoiUtils.isRouteRequesting = false;
		isFirstBottomStatus = true;
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		lastSearchBundle = null;

		if (stateHolder != null) {
			stateHolder.isAccShowed = false;
		}

		if (listController != null) {
			/** 清除地图上的所有数据 */
			listController.clearOverlays();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (clearArgsOnDestroy) {
			argBundle = null;
		}
	}
	private void initMapLayout(boolean isOnConfigration) {
		mapLayout = (DefaultMapLayout) bottomBar
				.findViewById(R.id.maplayout);
		mapLayout.setActivity(getActivity());
		mapLayout.enableStreetBtn();
		mapLayout.closeStreetMode();
		mapLayout.setPageTag("PoiDMPG");
		if (mapLayout != null) {
			
			if (mapLayout.findViewById(R.id.rl_layer) != null) {
				mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
			}
		}
		PoiMapClickHandler mapViewListener = new PoiMapClickHandler(listController, mapLayout);
		mapLayout.setMapViewListener(mapViewListener);
		footerView2 = bottomBar.findViewById(R.id.maplayout_empty);
		footerView2.setOnClickListener(this);
		headerView = mapLayout.findViewById(R.id.search_map);
		
	}
	/**
	 * Only the first content of type 2 or 4 triggers a bus line detail request, and no progress
	 * dialog is shown for it. An empty or missing result does nothing.
	 */
	public void checkLine() {
		if (bundleHolder == null || stateHolder == null || stateHolder.poiResult == null
				|| stateHolder.poiResult.getContentsList() == null
				|| stateHolder.poiResult.getContentsList().size() <= 0) {
			return;
		}
		PoiResult.Contents poi = null;
		boolean isLineSearch = false;
		for (int i = 0; i < stateHolder.poiResult.getContentsCount(); i++) {
			poi = stateHolder.poiResult.getContents(i);
			if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
				isLineSearch = true;
				break;
			}
		}
		if(isLineSearch) {
			requestPoiDetail(poi, false);
			isBusLine = true;
		}
	}
	/**
	 * Types 2 and 4 request bus line detail, and types 1 and 3 request POI detail. Other types
	 * send nothing. The dialog appears only when isLoading is true.
	 */
	private void requestPoiDetail(PoiResult.Contents poi, boolean isLoading) {
		if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {// 公交路线
			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			// The position is sent as "longitude,latitude" only when a valid fix exists.
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			BusLineDetailRequest.searchBusLineDetail(
					String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
					poi.getUid(), bundle, busResponse);
			if(isLoading) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
			}
		} else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
			SearchControl.searchRequest(
					new PoiDetailSearchWrapper(poi.getUid(), null),
					new PoiSearchResponse());
			if(isLoading) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the pending callback matching the current result type is cancelled.
		if (stateHolder!=null&&stateHolder.resultType == 11) {
			SearchControl.cancelRequest(oneSearchResponse);
		} else if (stateHolder!=null&&stateHolder.resultType == 21) {
			SearchControl.cancelRequest(areaSearchCallback);
		}
		if(networkReceiver != null) {
			try {
				// Unregistering a receiver that is not registered throws, so the failure is
				// ignored.
				BaiduMapApplication.getInstance().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
		}
		if (eventRegistered) {
			BMEventBus.getInstance().unregist(this);
			eventRegistered = false;
		}
		MapViewLogStaticstics.getInstance().stopAndaddLog("PoiDMPG");
		MapViewLogStaticstics.getInstance().addExitMapLog("PoiDMPG");
		hasLayoutDone = false;
		// Removing a listener from an observer that is no longer alive throws
		// IllegalStateException, hence the isAlive check.
		if (globalLayoutObserver != null && globalLayoutObserver.isAlive()) {
			globalLayoutObserver.removeGlobalOnLayoutListener(globalLayoutListener);
		}
		globalLayoutObserver = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		if (requestCode == 2) {
			// grantResults can be empty when the permission request is interrupted, so it is
			// checked before indexing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startVoiceSearch("from_main_poilist");
			} else {
				// Permission Denied
				MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
			}
		}
	}

	@Override
	public String getPageLogTag() {
		return "PoiListPG";
	}

	/**
	 * A nested "mapbundle" takes priority for the map controller. Otherwise the whole bundle is
	 * used. The temporary filter is committed before the filter is read back.
	 */
	private void restoreState(Bundle bundle) {
		Bundle mapbundle = bundle.getBundle("mapbundle");
		if (mapbundle != null) {
			listController.restoreState(mapbundle);
		} else {
			listController.restoreState(bundle);
		}
		bundleHolder.loadFromBundle(bundle, true);
		commitTmpFilter();
		readFilterFromBundle(bundle);
	}

	/**
	 * The method returns early when the container already has this visibility. Only GONE and
	 * VISIBLE resize the list. Example: screenHeight 1800 and itemWidth 150 give 1650 with the
	 * filter hidden. With a filterHeight of 120 and the filter shown, the height is 1530.
	 */
	private void setFilterVisibility(int show) {
		if (mFilterContainer != null
				&& mFilterContainer.getVisibility() == show) {
			return;
		}
		if (mFilterContainer != null) {
			mFilterContainer.setVisibility(show);
		}
		if (contentView != null) {
			contentView.setVisibility(show);
		}
		if (show == android.view.View.GONE) {
			// stateHolder must be non-null for GONE and VISIBLE.
			stateHolder.isHasSpinnerFilter = false;
			if (listView != null) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				if (params.height == screenHeight - itemWidth) {
					return;
				}
				params.height =screenHeight - itemWidth;
				listView.setLayoutParams(params);
			}
		} else if (show == android.view.View.VISIBLE) {
			stateHolder.isHasSpinnerFilter = true;
			if (listView != null) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				if (params.height == screenHeight - itemWidth - filterHeight) {
					return;
				}
				params.height =screenHeight - itemWidth - filterHeight;
				listView.setLayoutParams(params);
			}
		}
	}
	/**
	 * Hotel filters use the middle spacing and the others use the tab bar height. filterHeight is
	 * updated so later list sizing subtracts the new value. spinnerFilterType must be non-null
	 * when a spinner filter is set.
	 */
	private void adjustFilterHeight() {
		Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
		if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
			if (stateHolder.spinnerFilterType.equals("hotel")) {
				int marH = PoiLayoutUtils.getMiddleSpacing(context);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				if (param.height == marH) {
					return;
				}
				param.height = marH;
				contentView.setLayoutParams(param);
				filterHeight = marH;
			} else {
				int mar = PoiLayoutUtils.getTabBarHeight(context);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				if (param.height == mar) {
					return;
				}
				param.height = mar;
				contentView.setLayoutParams(param);
				filterHeight = mar;
			}
		}
	}

}
