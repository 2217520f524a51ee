/*
 * Builds the car route home card: a list of recent route searches topped by a header with an ad
 * banner, a trip assistant card, a drive-preferences entry and a car service slot. onCreate
 * inflates the views and fills the history list. prepareData then checks car service coverage and
 * loads assistant data on a background thread, and refreshView publishes that data on the UI
 * thread, deferring through the dataReady/pendingRefresh handshake when called too early. Tapping
 * a history row rebuilds search parameters from stored history and opens the car result scene.
 * release marks the card inactive so late component callbacks stop dispatching.
 */
package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.CommonAdapterWrapper;
import com.baidu.baidumaps.common.SectionItemClickListener;
import com.baidu.baidumaps.common.SectionedAdapter;
import com.baidu.baidumaps.common.navigation.CityPoiNavigator;
import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.route.adapter.RouteHistoryAdapter;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.scene.CarHomeScene;
import com.baidu.baidumaps.route.executor.PatchDelayExecutor;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.travelassistant.widget.tripcard.TripCardController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.ui.BNSettingPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;

public class CarHomeCard extends RouteBottomBaseCard implements View.OnClickListener {

	public static final String BANNER_TAG = "car_banner";
	/**
	 * Written on the prepareData thread and read by loadCarService on the UI thread, hence
	 * volatile.
	 */
	private volatile boolean cityAvailable = false;
	/**
	 * Set only after the background load finishes; refreshView publishes nothing while it is
	 * false.
	 */
	private volatile boolean dataReady = false;
	/**
	 * Records that refreshView ran before data was ready, so the background thread calls it again
	 * once loading ends.
	 */
	private volatile boolean pendingRefresh = false;
	private RouteCustomListView historyList;
	private RouteHistoryAdapter historyModel;
	private PatchDelayExecutor taskQueue = new PatchDelayExecutor("RoutePageQueue", 1, Looper.getMainLooper());
	private LinearLayout headerView;
	private TripCardController travelAssistantView;
	/**
	 * Read by the component-creation callback in loadCarService; release clears it so a callback
	 * that arrives after the card is released does nothing.
	 */
	private boolean active;
	/**
	 * Attach timestamp in milliseconds, used to compute how long the card stayed on screen.
	 */
	private long attachTime = 0;
	private ViewGroup serviceContainer;

	public CarHomeCard(Context context) {
		super(context);
	}

	public CarHomeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarHomeCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initViews();
		// Set only after the views exist, because the service callback touches serviceContainer.
		active = true;
	}

	private void initViews() {
		setContentView(R.layout.car_home_card);
		historyList = (RouteCustomListView) findViewById(R.id.lvHistory);
		headerView = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(), R.layout.car_home_header, null);
		// Guards against adding the header a second time if the list already has one.
		if (historyList.getHeaderViewsCount() < 1) {
			historyList.addHeaderView(headerView);
		}
		setupBanner();
		refreshHistory();
		historyList.setOnItemClickListener(itemClickListener);

		headerView.findViewById(R.id.layout_drive_preferences_container).setOnClickListener(this);
		// The car service slot lives inside the header, so it exists only after the header is
		// inflated above.
		serviceContainer = (ViewGroup) headerView.findViewById(R.id.car_service);
	}

	/**
	 * Needs onCreate to have run first, because the assistant controller is built on headerView.
	 */
	public void prepareData() {
		dataReady = false;

		Runnable bgTask = new Runnable() {
			@Override
			public void run() {
				cityAvailable = isInCarCoverage();
				// A new controller is created on each call, replacing any earlier one.
				travelAssistantView = new TripCardController(headerView);
				travelAssistantView.reload();

				// Under the card's lock, as in refreshView, so a refresh requested between the
				// two steps below is not lost.
				synchronized (CarHomeCard.this) {
					dataReady = true;
					if (pendingRefresh) {
						refreshView();
					}
				}
			}
		};

		// Returns at once; refreshView either waits for this thread or is called again by it.
		new NamedThread(bgTask, "CarHomeCard_prepareData").start();
	}

	/**
	 * Synchronized with the block in prepareData, so checking dataReady and setting pendingRefresh
	 * cannot interleave with the background thread finishing. When called from that thread the
	 * lock is already held and re-entered.
	 */
	public synchronized void refreshView() {
		if (!dataReady) {
			pendingRefresh = true;
		} else {
			Runnable uiTask = new Runnable() {
				@Override
				public void run() {
					travelAssistantView.ensureInitialized();
					travelAssistantView.publishData();
					loadCarService();
					CarHomeScene.preloadRouteGuide();
				}
			};
			// Posting to the list moves the view work onto the UI thread even when refreshView is
			// called from the background thread.
			historyList.post(uiTask);
		}
	}


	public void stopAssistant()  {
		// Does nothing until prepareData has created the controller.
		if (travelAssistantView != null) {
			travelAssistantView.ensureInitialized();
			travelAssistantView.rebuildAll();
		}
	}

	@Override
	public boolean needFullScreen() {
		return false;
	}

	/**
	 * 设置检索参数
	 *
	 * @return 需要使用我的位置但定位无效时返回true
	 */
	private boolean applyHistoryParams(RouteHistoryAdapter.RouteHistory routeParam, CommonSearchParam commonSearchParam) {
		FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
		// The stored entry is found by the row's key; if none exists, the parameters are left
		// untouched and the method returns false.
		RouteHistoryInfo historyInfo = history.getRouteHisInfo(routeParam.searchKey);

		if (historyInfo != null) {
			commonSearchParam.mCurrentCityId = historyInfo.curCityId;
			FavNode startFavNode = historyInfo.startNode;
			commonSearchParam.mStartNode.keyword = startFavNode.name;
			// A node whose name equals this fixed escaped string is replaced by the current
			// location instead of its stored coordinates.
			if ("\u6211\u7684\u4f4d\u7f6e".equals(startFavNode.name)) {
				if (!RouteSearchUtils2.isLocationValid2()) {
					// Returning early leaves the parameters partly filled, and the caller then
					// abandons the search.
					return true;
				}
				RouteSearchUtils2
						.setNodeToMyLocation(getContext().getString(R.string.nav_text_mylocation), commonSearchParam.mStartNode);
				// The search city follows the current location rather than the stored city id when
				// the start is the current location.
				commonSearchParam.mCurrentCityId = RouteSearchUtils2.getCurrentCityId();
			} else {
				commonSearchParam.mStartNode.pt = startFavNode.pt;
				commonSearchParam.mStartNode.cityId = startFavNode.cityId;
				commonSearchParam.mStartNode.uid = startFavNode.uId;
				commonSearchParam.mStartNode.type = startFavNode.type;
				commonSearchParam.mStartNode.floorId = startFavNode.floor;
				commonSearchParam.mStartNode.buildingId = startFavNode.buildingId;
			}
			FavNode throughNode = historyInfo.throughNode;
			if (throughNode != null) {
				CommonSearchNode throuNode = new CommonSearchNode();
				throuNode.keyword = throughNode.name;
				if ("\u6211\u7684\u4f4d\u7f6e".equals(throughNode.name)) {
					if (!RouteSearchUtils2.isLocationValid2()) {
						return true;
					}

					// Only the first through slot is used; it is created if the list is empty and
					// then pointed at the current location.
					if (commonSearchParam.mThroughNodes.size() <= 0) {
						CommonSearchNode node = new CommonSearchNode();
						commonSearchParam.mThroughNodes.add(node);
					}
					RouteSearchUtils2.setNodeToMyLocation(getContext().getString(R.string.nav_text_mylocation),
							commonSearchParam.mThroughNodes.get(0));
				} else {
					throuNode.pt = throughNode.pt;
					throuNode.cityId = throughNode.cityId;
					throuNode.uid = throughNode.uId;
					throuNode.type = throughNode.type;
					throuNode.floorId = throughNode.floor;
					throuNode.buildingId = throughNode.buildingId;

					// Replaces the first through node, or adds it when the list is empty, so at
					// most one through node comes from history.
					if (commonSearchParam.mThroughNodes.size() > 0) {
						commonSearchParam.mThroughNodes.set(0, throuNode);
					} else {
						commonSearchParam.mThroughNodes.add(throuNode);
					}
				}
			}
			FavNode endFavNode = historyInfo.endNode;
			commonSearchParam.mEndNode.keyword = endFavNode.name;
			if ("\u6211\u7684\u4f4d\u7f6e".equals(endFavNode.name)) {
				if (!RouteSearchUtils2.isLocationValid2()) {
					return true;
				}
				RouteSearchUtils2.setNodeToMyLocation(getContext().getString(R.string.nav_text_mylocation), commonSearchParam.mEndNode);
			} else {
				commonSearchParam.mEndNode.pt = endFavNode.pt;
				commonSearchParam.mEndNode.cityId = endFavNode.cityId;
				commonSearchParam.mEndNode.uid = endFavNode.uId;
				commonSearchParam.mEndNode.type = endFavNode.type;
				commonSearchParam.mEndNode.floorId = endFavNode.floor;
				commonSearchParam.mEndNode.buildingId = endFavNode.buildingId;
			}
		}
		return false;
	}

	/**
	 * 历史条目点击响应
	 */
	private SectionItemClickListener itemClickListener = new SectionItemClickListener() {
		@Override
		public void onSectionItemClick(AdapterView<?> parent, View view, int positionInAll, String section, int positionInSection, long id) {
			// Rows are looked up by their position inside the history section, so header rows do
			// not shift the index.
			RouteHistoryAdapter.RouteHistory routeParam = historyModel.getHistoryItem(positionInSection);
			if (routeParam != null) {
				// The EMPTY sentinel row at the end of the list clears all stored route history
				// and rebuilds the list.
				if (routeParam == RouteHistoryAdapter.RouteHistory.EMPTY) {
					FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
					if (null != history) {
						history.clearAllRouteHis();
					}
					refreshHistory();
				} else if (routeParam.type == 2) {
					CommonSearchParam commonSearchParam = new CommonSearchParam();
					// A true result means the current location is needed but invalid, so the tap
					// is dropped with nothing opened.
					if (applyHistoryParams(routeParam, commonSearchParam)) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("entryType", 4);
					// The parameters must be stored before navigating, since the result scene runs
					// the search from the controller.
					RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
					SceneManager.getInstance().navigateTo("route_car_result_scene", bundle);
					RouteLogStatistics.logHisClick(0);
				} else if (routeParam.type == 3) {
					// Rows of any other type are ignored.
					CityPoiNavigator.getInstance().navigate(4, RouteSearchUtils2.getMyLocation(), "", 0, 0);
				}
			}
		}
	};

	/**
	 * 更新历史列表
	 */
	private void refreshHistory() {
		// A new sectioned adapter with a single history section is built on every call, replacing
		// the list's adapter.
		SectionedAdapter adapter = new SectionedAdapter();
		if (historyList != null && adapter.getSection("history") == null) {
			Adapter innerAdatper = getHistoryAdapter();
			adapter.addSection("history", innerAdatper);
			historyList.setAdapter(adapter);
		}
	}

	/**
	 * 设置历史数据
	 */
	private CommonAdapterWrapper getHistoryAdapter() {
		// Reassigns historyModel, which the click listener reads, so rows and lookups stay in step
		// after a refresh.
		historyModel = new RouteHistoryAdapter(AppContextHolder.getContext(), getRouteSearchHistory(), true, true, 0);
		return new CommonAdapterWrapper(historyModel);
	}

	/**
	 * 获取检索历史数据
	 */
	private ArrayList<RouteHistoryAdapter.RouteHistory> getRouteSearchHistory() {
		FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();

		// Asks for at most 15 stored route entries.
		ArrayList<RouteHistoryInfo> historys = history.getRouteHisKey("", 15);
		ArrayList<RouteHistoryAdapter.RouteHistory> suggestion = new ArrayList<RouteHistoryAdapter.RouteHistory>();

		if (null != historys && historys.size() > 0) {
			for (RouteHistoryInfo history1 : historys) {
				// Each entry is read again by its generated key to get the full record; entries
				// that no longer resolve are skipped.
				RouteHistoryInfo historyInfo = history.getRouteHisInfo(history1.generateKey());
				if(historyInfo != null) {
					// Rows with a through point use the constructor that also takes the through
					// name; all rows get type 2, which the click listener treats as a stored
					// route.
					if (historyInfo.throughNode != null) {
						suggestion.add(new RouteHistoryAdapter.RouteHistory(historyInfo.endNode.name,
								historyInfo.startNode.name, historyInfo.throughNode.name, R.drawable.icon_poi_history, 2,
								historyInfo.generateKey(), historyInfo.startNode.uId, historyInfo.startNode.pt,
								historyInfo.endNode.uId, historyInfo.endNode.pt));
					} else {
						suggestion.add(new RouteHistoryAdapter.RouteHistory(historyInfo.endNode.name,
								historyInfo.startNode.name, R.drawable.icon_poi_history, 2, historyInfo.generateKey(),
								historyInfo.startNode.uId, historyInfo.startNode.pt, historyInfo.endNode.uId,
								historyInfo.endNode.pt));
					}
				}
			}
			// The clear-all sentinel is appended only when at least one row exists; for example
			// three history entries give four rows, while no history gives an empty list.
			if (suggestion.size() > 0) {
				suggestion.add(RouteHistoryAdapter.RouteHistory.EMPTY);
			}
		}
		return suggestion;
	}

	private void loadCarService() {
		final String PAGE_ID = "map.android.baidu.carowner";

		// Outside the supported area the service slot is hidden and no component is loaded.
		if (!cityAvailable) {
			serviceContainer.setVisibility(View.GONE);
		} else {
			try {
				// If the component already exists the call returns SUCCESS and dispatch happens at
				// once; otherwise the callback dispatches when creation finishes, but only while
				// the card is still active.
				ComCreateStatus status = ComponentManager.getComponentManager().createComponentEntity(PAGE_ID,
						new ComCreateCallback() {
							@Override
							public void onComCreateFinished(ComCreateStatus status) {
								if (active && ComCreateStatus.SUCCESS.equals(status)) {
									dispatchCarService();
								}
							}
						});
				if (status == ComCreateStatus.SUCCESS) {
					dispatchCarService();
				}
			} catch (Exception e) {
				// Any failure is only logged, leaving the container's visibility unchanged.
				LogUtil2.error("CarHomeCard", e.getMessage(), e);
			}
		}
	}

	private void dispatchCarService() {
		final String PAGE_ID = "map.android.baidu.carowner";
		// Asks the component to load its view into serviceContainer with the given type.
		ComRequest request = new DefaultComRequestFactory().newComRequest(PAGE_ID, "DISPATCH");
		ComBaseParams parameters = new ComBaseParams();
		parameters.setTargetParameter("load_view");
		parameters.putBaseParameter("parent", serviceContainer);
		parameters.putBaseParameter("type", "car_service_route");

		request.setParams(parameters);

		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (Exception e) {
			LogUtil2.error("CarHomeCard", e.getMessage(), e);
		}

		// The container is shown even if dispatch threw, because the exception is caught above.
		serviceContainer.setVisibility(View.VISIBLE);
	}

	private boolean isInCarCoverage() {
		// Coverage is judged from the current coordinates together with the city code of the last
		// location fix.
		double x = LocationManager.getInstance().getCurLocation(null).longitude;
		double y = LocationManager.getInstance().getCurLocation(null).latitude;
		int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
		return PoiComponentDispatcher.getInstance().isSupportedCity(x, y, cityId);
	}

	// 驾车偏好设置入口的点击事件
	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		switch (v.getId()) {
			case R.id.layout_drive_preferences_container:
				// Logs the statistics first, then opens the navigation settings page with
				// NAVIGAT_FROM_TYPE 2.
				BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings", "map_set");
				NavCommonFuncController.getInstance().addEnterSettingPageOPStat(2);
				Bundle bundle = new Bundle();
				bundle.putInt("NAVIGAT_FROM_TYPE", 2);
				TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
						BNSettingPage.class.getName(), bundle);
				ControlLogStatistics.getInstance().addLog("RouteSearchPG.carNaviSetting");
				RouteLogStatistics.logNaviSet();
				break;
			default:
				break;
		}
	}

	private void setupBanner() {
		// Loads the ad banner into the header slot under BANNER_TAG.
		OperationUtils.loadAdvertView((ViewGroup) headerView.findViewById(R.id.search_page_banner), BANNER_TAG);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachTime = System.currentTimeMillis();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stay time is the detach time minus the attach time in milliseconds; the stamp is then
		// reset to 0.
		long time = System.currentTimeMillis() - attachTime;
		RouteLogStatistics.logStayTime(time);
		attachTime = 0;
	}

	/**
	 * Pauses the assistant if it was created and marks the card inactive, so a component creation
	 * that finishes later does not dispatch into the view.
	 */
	public void release() {
		if (travelAssistantView != null) {
			travelAssistantView.onPause();
		}
		active = false;
	}
}
