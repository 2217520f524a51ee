/*
 * Drives the map's traffic toggle button and, on some pages, a panel that picks real-time traffic
 * or a 15, 30, 45 or 60 minute prediction. Clicks and bus events lead into applyTrafficState or
 * applyPredictType. These repaint the button and panel, push the choice to the map view and, when
 * asked, store it in the shared MapViewConfig. Turning traffic on registers with the data engine
 * and starts a two-stage timer on a main-looper handler: it shows a loading animation and then a
 * failure toast unless a data result arrives first. The flags dataReceived, loading and
 * lastChangeConfig tie these paths together, and onStateCreate must run before any method that
 * touches mapView, because it assigns that field.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidumaps.route.intercity.detail.IntercityDetailMapPage;
import com.baidu.baidumaps.route.util.RouteTipChecker;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.NearbyBarClickEvent;
import com.baidu.mapframework.common.beans.SmallStreetImageClearEvent;
import com.baidu.mapframework.common.beans.UgcReportClickEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.dataengine.MapDataEngineListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.map.event.MapZoomClickEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Stateful supplies the create/destroy lifecycle, MapDataEngineListener supplies the traffic data
 * result, and the bus callback receives the page events that close the panel or refresh the
 * button.
 */
public class RoadConditionAction implements Stateful, MapDataEngineListener, BMEventBus.OnEvent {
	// 页面变量
	private Context context;
	private SimpleMapLayout mapLayout;
	private LinearLayout roadConditionButton;
	private ImageView roadConditionIcon;
	private ImageView roadConditionTextIcon;
	private TextView roadConditionText;
	private LinearLayout predictContainer;
	private View predictCloseState;
	private View predictRealtimeState;
	private View predict15mState;
	private View predict30mState;
	private View predict45mState;
	private View predict60mState;
	private ImageView predictRealtimeImage;
	private ImageView predict15mImage;
	private ImageView predict30mImage;
	private ImageView predict45mImage;
	private ImageView predict60mImage;
	private TextView predictRealtimeText;
	private TextView predict15mText;
	private TextView predict30mText;
	private TextView predict45mText;
	private TextView predict60mText;
	private TextView tipView;
	private ImageView predictCloseButton;
	private MapViewConfig mapViewConfig;
	private MapGLSurfaceView mapView;

	// 逻辑变量
	static final int PREDICT_REALTIME = 0;
	/**
	 * These indexes are what MapViewConfig stores as the predict type; applyPredictType maps each
	 * to one panel item, a button label and a minute offset of 0, 15, 30, 45 or 60 for
	 * setItsPreTime.
	 */
	static final int PREDICT_15M = 1;
	static final int PREDICT_30M = 2;
	static final int PREDICT_45M = 3;
	static final int PREDICT_60M = 4;

	/**
	 * Set true by onGetDataEngineRst and reset before each new request; the timer stages and
	 * onStateDestroy read it to tell whether a request is still pending.
	 */
	private boolean dataReceived = false;
	/**
	 * True only while the icon animation is shown; it makes showLoading and hideLoading
	 * repeat-safe and tells onGetDataEngineRst whether the user already saw the loading state.
	 */
	private boolean loading = false;
	/**
	 * Set when a refresh event forced the button to show off without writing config; the next
	 * toggle click then reads the button's tag instead of config, and clears this flag.
	 */
	private boolean lastChangeConfig = false;

	/**
	 * Bound to the main looper so the delayed loading stages change views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Holds whichever timer stage is pending, so a single removeCallbacks cancels the current
	 * stage.
	 */
	private Runnable loadRunnable;
	private AnimationDrawable loadAnimation;
	/**
	 * Created once and reused by every updateForCity call; its isInternational field is
	 * overwritten before each post.
	 */
	private BtnUpdateRunnable btnUpdateRunnable;

	/**
	 * The parent is cast to SimpleMapLayout and must contain every id looked up here; only the
	 * application context is kept. The final updateForCity(-1) sets the button's visibility from
	 * the map centre before any city event arrives, and -1 never triggers its toast because that
	 * check needs a positive id.
	 */
	public RoadConditionAction(View parent){
		context = parent.getContext().getApplicationContext();
		mapLayout = (SimpleMapLayout)parent;
		roadConditionButton = (LinearLayout) parent.findViewById(R.id.road_condition);
		roadConditionIcon = FBI.$(parent, R.id.road_condition_icon);
		roadConditionTextIcon = FBI.$(parent, R.id.road_condition_icon_text_icon);
		roadConditionText = FBI.$(parent, R.id.road_condition_icon_text);
		predictContainer = FBI.$(parent, R.id.road_condition_predict_container);

		predictCloseState = FBI.$(parent, R.id.road_condition_predict_state_close);
		predictRealtimeState = FBI.$(parent, R.id.road_condition_predict_state_realtime);
		predict15mState = FBI.$(parent, R.id.road_condition_predict_state_15m);
		predict30mState = FBI.$(parent, R.id.road_condition_predict_state_30m);
		predict45mState = FBI.$(parent, R.id.road_condition_predict_state_45m);
		predict60mState = FBI.$(parent, R.id.road_condition_predict_state_60m);

		predictRealtimeImage = FBI.$(parent, R.id.road_condition_predict_state_realtime_image);
		predict15mImage = FBI.$(parent, R.id.road_condition_predict_state_15m_image);
		predict30mImage = FBI.$(parent, R.id.road_condition_predict_state_30m_image);
		predict45mImage = FBI.$(parent, R.id.road_condition_predict_state_45m_image);
		predict60mImage = FBI.$(parent, R.id.road_condition_predict_state_60m_image);

		predictRealtimeText = FBI.$(parent, R.id.road_condition_predict_state_realtime_text);
		predict15mText = FBI.$(parent, R.id.road_condition_predict_state_15m_text);
		predict30mText = FBI.$(parent, R.id.road_condition_predict_state_30m_text);
		predict45mText = FBI.$(parent, R.id.road_condition_predict_state_45m_text);
		predict60mText = FBI.$(parent, R.id.road_condition_predict_state_60m_text);
		
		tipView = FBI.$(parent, R.id.tip_view);
		predictCloseButton = FBI.$(parent, R.id.road_condition_predict_closebtn);

		roadConditionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				onRoadConditionClick(v);
			}
		});
		
		// One listener serves all six panel states and the close button by switching on the view
		// id.
		PredictClickListener predictClickListener = new PredictClickListener();
		predictCloseState.setOnClickListener(predictClickListener);
		predictRealtimeState.setOnClickListener(predictClickListener);
		predict15mState.setOnClickListener(predictClickListener);
		predict30mState.setOnClickListener(predictClickListener);
		predict45mState.setOnClickListener(predictClickListener);
		predict60mState.setOnClickListener(predictClickListener);

		predictCloseButton.setOnClickListener(predictClickListener);

		mapViewConfig = MapViewConfig.getInstance();

		updateContentDescription();
		updateForCity(-1);
	}

	/**
	 * The close state hides the panel and, if traffic is on, turns it off through
	 * applyPredictType(false, PREDICT_REALTIME). The close button only hides the panel. Each timed
	 * item does nothing when it is already active. Otherwise it shows a toast for an unsupported
	 * city, or for a switch away from real time, and then applies the type in every case.
	 */
	private class PredictClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.road_condition_predict_state_close:
					hidePredictContainer();
					if (mapViewConfig.isTraffic()) {
						applyPredictType(false, PREDICT_REALTIME);
					}
					break;
				case R.id.road_condition_predict_state_realtime:
					// Re-selecting the active real-time item is a no-op, so no redundant repaint
					// or request happens.
					if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_REALTIME) {
						break;
					}
					if (mapViewConfig.isTraffic()) {
					}
					applyPredictType(true, PREDICT_REALTIME);
					break;
				case R.id.road_condition_predict_state_15m:
					if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_15M) {
						break;
					}
					// The unsupported-city toast takes precedence; the "prediction on" toast only
					// appears when switching from active real-time traffic.
					if (!isPredictCitySupported()) {
						MToast.show(context, "当前城市不支持预测路况");
					} else if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_REALTIME) {
						MToast.show(context, "预测路况已开启");
					}
					applyPredictType(true, PREDICT_15M);
					break;
				case R.id.road_condition_predict_state_30m:
					if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_30M) {
						break;
					}
					if (!isPredictCitySupported()) {
						MToast.show(context, "当前城市不支持预测路况");
					} else if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_REALTIME) {
						MToast.show(context, "预测路况已开启");
					}
					applyPredictType(true, PREDICT_30M);
					break;
				case R.id.road_condition_predict_state_45m:
					if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_45M) {
						break;
					}
					if (!isPredictCitySupported()) {
						MToast.show(context, "当前城市不支持预测路况");
					} else if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_REALTIME) {
						MToast.show(context, "预测路况已开启");
					}
					applyPredictType(true, PREDICT_45M);
					break;
				case R.id.road_condition_predict_state_60m:
					if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_60M) {
						break;
					}
					if (!isPredictCitySupported()) {
						MToast.show(context, "当前城市不支持预测路况");
					} else if (mapViewConfig.isTraffic() && mapViewConfig.getPredictType() == PREDICT_REALTIME) {
						MToast.show(context, "预测路况已开启");
					}
					applyPredictType(true, PREDICT_60M);
					break;
				case R.id.road_condition_predict_closebtn:
					hidePredictContainer();
					break;
			}
		}
	}

	/**
	 * Returns all five items to the normal colour and dot; callers then highlight at most one, so
	 * the panel never shows two selections.
	 */
	private void resetPredictColors() {
		int normalColor = context.getResources().getColor(R.color.roadcondtion_normal);
		predictRealtimeText.setTextColor(normalColor);
		predict15mText.setTextColor(normalColor);
		predict30mText.setTextColor(normalColor);
		predict45mText.setTextColor(normalColor);
		predict60mText.setTextColor(normalColor);

		predictRealtimeImage.setBackgroundResource(R.drawable.roadcondition_zhoudian);
		predict15mImage.setBackgroundResource(R.drawable.roadcondition_zhoudian);
		predict30mImage.setBackgroundResource(R.drawable.roadcondition_zhoudian);
		predict45mImage.setBackgroundResource(R.drawable.roadcondition_zhoudian);
		predict60mImage.setBackgroundResource(R.drawable.roadcondition_zhoudian);
	}

	/**
	 * Swaps the panel in for the button; hidePredictContainer does the reverse.
	 */
	private void showPredictContainer() {
		predictContainer.setVisibility(View.VISIBLE);
		roadConditionButton.setVisibility(View.GONE);
	}

	private void hidePredictContainer() {
		// Acts only when the panel is open, so the many event handlers calling this never re-show
		// a button that closeRoadCondition or BtnUpdateRunnable hid.
		if (predictContainer.getVisibility() == View.VISIBLE) {
			predictContainer.setVisibility(View.GONE);
			roadConditionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * There are three looks: traffic with a prediction shows the predict background, icon and the
	 * given label; traffic alone shows the on icon with the text icon; anything else shows the off
	 * icon. The text argument is used only in the first case.
	 */
	private void updateButtonState(boolean isTraffic, boolean isPredict, String text) {
		if (isTraffic && isPredict) {
			roadConditionButton.setBackgroundResource(R.drawable.roadcondition_predic_bg);
			roadConditionIcon.setImageResource(R.drawable.roadcondition_predict_icon);

			roadConditionText.setText(text);
			roadConditionText.setVisibility(View.VISIBLE);
			roadConditionTextIcon.setVisibility(View.GONE);
		} else if (isTraffic && !isPredict) {
			roadConditionButton.setBackgroundResource(R.drawable.bmskin_main_button);
			roadConditionIcon.setImageResource(R.drawable.roadcondition_icon_on);

			roadConditionText.setVisibility(View.GONE);
			roadConditionTextIcon.setVisibility(View.VISIBLE);
		} else {
			roadConditionButton.setBackgroundResource(R.drawable.bmskin_main_button);
			roadConditionIcon.setImageResource(R.drawable.roadcondition_icon_off);

			roadConditionText.setVisibility(View.GONE);
			roadConditionTextIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStateCreate() {
		// 初始化路况状态
		lastChangeConfig = false;
		// mapView is assigned here, and applyTrafficState, applyPredictType, showLoading,
		// hideLoading and onGetDataEngineRst all use it, so they need this method to have run.
		mapView = MapViewFactory.getInstance().getMapView();

		// These are the eight types onEvent dispatches; onStateDestroy unregisters them.
		BMEventBus.getInstance().regist(this,
				   TrafficBtnRefreshEvent.class,
				   CityInfoEvent.class,
				   FirstLocatedEvent.class,
				   MapMoveEvent.class,
				   MapZoomClickEvent.class,
				   SmallStreetImageClearEvent.class,
				   UgcReportClickEvent.class,
				   NearbyBarClickEvent.class
		);

		boolean isTraffic = mapViewConfig.isTraffic();
		int predictType = mapViewConfig.getPredictType();

		// Predict pages restore the saved predict type. Other pages show plain traffic without
		// writing config, so a saved prediction type survives visits to those pages.
		if (isPredictPageActive()) {
			applyPredictType(isTraffic, predictType);
		} else {
			applyTrafficState(isTraffic, false, false);
		}

		showPredictTip();
	}

	@Override
	public void onStateDestroy() {
		// If data already arrived, onGetDataEngineRst has already removed the callbacks and
		// unregistered, so only a pending request needs cancelling here.
		if (!dataReceived && loadRunnable != null) {
			handler.removeCallbacks(loadRunnable);
			unregistDataListener();
		}
		if (btnUpdateRunnable != null) {
			ThreadUtil.removeFromUiThread(btnUpdateRunnable);
		}

		BMEventBus.getInstance().unregist(this);
		// Closing the panel leaves the button visible for the next creation.
		hidePredictContainer();
	}

	/**
	 * 刷新下路况UI的描述
	 */
	private void updateContentDescription() {
		boolean isTraffic = mapViewConfig.isTraffic();
		if (isTraffic) {
			roadConditionButton.setContentDescription("实时路况开关，当前路况已打开");
		} else {
			roadConditionButton.setContentDescription("实时路况开关，当前路况已关闭");
		}
	}

	/**
	 * 路况按钮点击事件
	 */
	private void onRoadConditionClick(View view) {
		// On predict pages the click opens the panel instead of toggling, and switches traffic on
		// in real-time mode when it was off.
		if (isPredictPageActive()) {
			ControlLogStatistics.getInstance().addLog(mapLayout.getPageTag() + ".trafficButton");

			showPredictContainer();

			if (!mapViewConfig.isTraffic()) {
				applyPredictType(true, PREDICT_REALTIME);
			}

			// 显示预测路况引导
			showPredictGuide();
			tipView.setVisibility(View.GONE);
		} else {
			// 以下是原始路况开关逻辑

			// 重置路况加载状态
			dataReceived = false;
			// Cancels any earlier request's animation and timer so a quick second click never runs
			// two timer chains.
			hideLoading();
			if (loadRunnable != null) {
				handler.removeCallbacks(loadRunnable);
			}

			// By default the new state is the opposite of the stored config.
			boolean isTraffic = false;
			if (!mapViewConfig.isTraffic()) {
				isTraffic = true;
			}

			// Example: a refresh event showed the button off and set the tag false while config
			// still says on. The tag is not TRUE, so isTraffic becomes true and the click turns
			// traffic back on instead of writing off.
			if (lastChangeConfig) {
				if (!Boolean.TRUE.equals(roadConditionButton.getTag(R.id.rc_open_close))) {
					isTraffic = true;
				} else {
					isTraffic = false;
				}
				lastChangeConfig = false;
			}
			// Writing config here also resets the stored predict type to real time.
			applyTrafficState(isTraffic, true, false);

			if (isTraffic) {
				ThirdStatistics.getInstance().onEvent("mapview_open_real_traffic",
						   "mapview");
			}

			ControlLogStatistics.getInstance().addArg("isOpen", isTraffic ? 1 : 0);
			ControlLogStatistics.getInstance().addLog(mapLayout.getPageTag() + ".trafficButton");
			MapViewLogStaticstics.getInstance().restart(mapLayout.getPageTag());

			if (isTraffic) {
				startTrafficRequest();
			} else {
				// Dropping the listener when turning off stops a late result from showing tips or
				// toasts.
				unregistDataListener();
				RouteTipChecker.shouldShowTip("route_tip_type_none");
			}
		}
	}

	/**
	 * Without network only a toast appears, with no listener and no timers. Otherwise, after 1500
	 * ms without data the loading animation starts and a second 8000 ms stage begins. If no result
	 * arrives, the failure toast shows about 9.5 s after the request and the listener is removed.
	 */
	private void startTrafficRequest() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MToast.show(context, "网络未连接");
		} else {
			// 延迟1.5秒，网络比较慢的时候开启loading
			registDataListener();

			loadRunnable = new Runnable() {
				@Override
				public void run() {
					if (!dataReceived) {
						showLoading();
						// The second stage replaces the field so cancellation targets whichever
						// stage is live.
						loadRunnable = new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if (!dataReceived) {
									MToast.show(context, "路况加载失败");
									unregistDataListener();
								}
							}
						};
						handler.postDelayed(loadRunnable, 8000);
					}
				}
			};
			handler.postDelayed(loadRunnable, 1500);
		}
	}

	@Override
	public void onEvent(Object obj) {
		// Routes each registered event type to its handler; any other object is ignored.
		if (obj instanceof TrafficBtnRefreshEvent) {
			onEventMainThread((TrafficBtnRefreshEvent) obj);
		} else if (obj instanceof CityInfoEvent) {
			onEventMainThread((CityInfoEvent) obj);
		} else if (obj instanceof FirstLocatedEvent) {
			onEventMainThread((FirstLocatedEvent) obj);
		} else if (obj instanceof MapMoveEvent) {
			onEventMainThread((MapMoveEvent) obj);
		} else if (obj instanceof SmallStreetImageClearEvent) {
			onEventMainThread((SmallStreetImageClearEvent) obj);
		} else if (obj instanceof MapZoomClickEvent) {
			onEventMainThread((MapZoomClickEvent) obj);
		} else if (obj instanceof UgcReportClickEvent) {
			onEventMainThread((UgcReportClickEvent) obj);
		} else if (obj instanceof NearbyBarClickEvent) {
			onEventMainThread((NearbyBarClickEvent) obj);
		}
	}

	private void updateForCity(final int cityId) {
		// The map-centre lookup runs on the executor, and the result is posted to the UI thread
		// through btnUpdateRunnable. A toast appears only on a predict page with a timed
		// prediction active, a positive city id other than 1, a false isSupportedCity result and a
		// city missing from the predict list; -1 from the constructor or first location never
		// qualifies.
		BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.execute(new Runnable() {
			@Override
			public void run() {
				MapStatus point = MapInfoProvider.getMapInfo().getMapStatus();
				boolean isInternational = PoiComponentDispatcher.getInstance().isSupportedCity(
						   point.centerPtX, point.centerPtY, cityId);
				if (btnUpdateRunnable == null) {
					btnUpdateRunnable = new BtnUpdateRunnable();
				}
				btnUpdateRunnable.isInternational = isInternational;
				ThreadUtil.postOnUiThread(btnUpdateRunnable);

				if (isPredictPageActive() && mapViewConfig.isTraffic() && mapViewConfig.getPredictType() != PREDICT_REALTIME) {
					if (cityId != 1 && cityId > 0 && !isInternational && !mapViewConfig.isPredictCity(String.valueOf(cityId))) {
						MToast.show(context, "当前城市不支持预测路况");
					}
				}
			}
		});
	}

	private boolean isPredictCitySupported() {
		// A roam city id of 0 falls back to the last located city; for example, roam 0 and last
		// location 75 leads to isPredictCity("75").
		int curCity = GlobalConfig.getInstance().getRoamCityId();
		if (curCity == 0) {
			curCity = GlobalConfig.getInstance().getLastLocationCityCode();
		}

		return mapViewConfig.isPredictCity(String.valueOf(curCity));
	}

	/**
	 * 隐藏路况开关
	 */
	public void closeRoadCondition() {
		// Hides the button and calls setTrafficScene(false) without changing the stored traffic
		// config.
		roadConditionButton.setVisibility(View.GONE);
		setTrafficScene(false);
	}

	/**
	 * When the isSupportedCity result is true, the button is hidden and setTrafficScene(false)
	 * runs. Otherwise the button is shown and the scene follows config, except on the two detail
	 * pages excluded by shouldSwitchMapScene.
	 */
	class BtnUpdateRunnable implements Runnable{
		public boolean isInternational = false;

		@Override
		public void run() {
			if (roadConditionButton != null) {
				if (isInternational) {
					roadConditionButton.setVisibility(View.GONE);
					setTrafficScene(false);
				} else {
					roadConditionButton.setVisibility(View.VISIBLE);
					if (shouldSwitchMapScene()) {
						setTrafficScene(mapViewConfig.isTraffic());
					}
				}
			}
		}
	}

	private void onEventMainThread(TrafficBtnRefreshEvent event) {
		boolean isTraffic = mapViewConfig.isTraffic();
		// With showButDoNotChangeConfig and no pending forced-off, the button is repainted from
		// config with tips, and predict pages get a toast when the event asks. Otherwise
		// lastChangeConfig is set and the button shows off without writing config, which
		// onRoadConditionClick later resolves through the tag.
		if (event.showButDoNotChangeConfig && !lastChangeConfig) {
			applyTrafficState(isTraffic, false, true);
			if (isPredictPageActive() && event.showPredictChange) {
				MToast.show(context, "已为您切换至当前路况");
			}
			showPredictTip();
		} else {
			lastChangeConfig = true;
			applyTrafficState(false, false, false);
		}
	}

	// ----- 监听定位城市改变
	private void onEventMainThread(CityInfoEvent event) {
		if (event != null) {
			// A city change re-checks button visibility and prediction support for the new city
			// id.
			int cityId = event.getCityInfo().mCityCode;
			updateForCity(cityId);
		}
	}

	private void onEventMainThread(FirstLocatedEvent event) {
		updateForCity(-1);
	}

	/**
	 * Map moves, zoom clicks, street image clears, report clicks and nearby bar clicks all simply
	 * close the panel.
	 */
	private void onEventMainThread(MapMoveEvent event) {
		hidePredictContainer();
	}

	private void onEventMainThread(SmallStreetImageClearEvent event) {
		hidePredictContainer();
	}

	private void onEventMainThread(MapZoomClickEvent event) {
		hidePredictContainer();
	}

	private void onEventMainThread(UgcReportClickEvent event) {
		hidePredictContainer();
	}

	private void onEventMainThread(NearbyBarClickEvent event) {
		hidePredictContainer();
	}

	/**
	 * The choice is always shown as real-time traffic, because the prediction offset is zeroed
	 * whatever type is stored. The tag records the displayed state for onRoadConditionClick. With
	 * isShowTip, turning on tries the remind tip and falls back to the none type.
	 */
	private void applyTrafficState(boolean isTraffic, boolean isWriteConfig, boolean isShowTip) {
		if (shouldSwitchMapScene()) {
			setTrafficScene(isTraffic);
		}

		// Clearing the offset before toggling means the map never keeps showing an earlier
		// prediction.
		mapView.setItsPreTime(0, 0, 0);
		mapView.setTraffic(isTraffic);

		if (isWriteConfig) {
			mapViewConfig.setTraffic(isTraffic);
			mapViewConfig.setPredictType(PREDICT_REALTIME);
		}

		resetPredictColors();

		int selectedColor = context.getResources().getColor(R.color.roadcondtion_selected);
		if (isTraffic) {
			predictRealtimeImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
			predictRealtimeText.setTextColor(selectedColor);
		}

		updateButtonState(isTraffic, false, "路况");

		roadConditionButton.setTag(R.id.rc_open_close, isTraffic);
		updateContentDescription();

		if (isShowTip) {
			if (isTraffic) {
				if (!RouteTipChecker.shouldShowTip("route_tip_type_remind")) {
					RouteTipChecker.shouldShowTip("route_tip_type_none");
				}
			} else {
				RouteTipChecker.shouldShowTip("route_tip_type_none");
			}
		}
	}

	/**
	 * The chosen item is highlighted, the button and minute offset are set, and on/off is pushed
	 * to the map view. With traffic on and an unknown type, no item is selected and the button and
	 * offset keep their earlier values.
	 */
	private void applyPredictType(boolean isTraffic, int predictType) {
		resetPredictColors();

		if (shouldSwitchMapScene()) {
			setTrafficScene(isTraffic);
		}

		int selectedColor = context.getResources().getColor(R.color.roadcondtion_selected);
		if (isTraffic) {
			switch (predictType) {
				case PREDICT_REALTIME:
					predictRealtimeImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
					predictRealtimeText.setTextColor(selectedColor);
					updateButtonState(true, false, "路况");

					mapView.setItsPreTime(0, 0, 0);
					break;
				case PREDICT_15M:
					predict15mImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
					predict15mText.setTextColor(selectedColor);
					updateButtonState(true, true, "15分后");

					mapView.setItsPreTime(0, 0, 15);
					break;
				case PREDICT_30M:
					predict30mImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
					predict30mText.setTextColor(selectedColor);
					updateButtonState(true, true, "30分后");

					mapView.setItsPreTime(0, 0, 30);
					break;
				case PREDICT_45M:
					predict45mImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
					predict45mText.setTextColor(selectedColor);
					updateButtonState(true, true, "45分后");

					mapView.setItsPreTime(0, 0, 45);
					break;
				case PREDICT_60M:
					predict60mImage.setBackgroundResource(R.drawable.roadcondtion_zhoudian_selected);
					predict60mText.setTextColor(selectedColor);
					updateButtonState(true, true, "1小时后");

					mapView.setItsPreTime(0, 0, 60);
					break;
				default:
					break;
			}
		} else {
			mapView.setItsPreTime(0, 0, 0);
			updateButtonState(false, false, "路况");
		}

		mapView.setTraffic(isTraffic);
		// This compares against config before it is written below, so a request starts only on an
		// off-to-on change; moving the check after the write would mean it never fires.
		if (isTraffic && !mapViewConfig.isTraffic()) {
			dataReceived = false;
			hideLoading();
			if (loadRunnable != null) {
				handler.removeCallbacks(loadRunnable);
			}
			startTrafficRequest();
		}

		// 写入配置
		if (mapViewConfig.isTraffic() != isTraffic || mapViewConfig.getPredictType() != predictType) {
			mapViewConfig.setTraffic(isTraffic);
			mapViewConfig.setPredictType(predictType);
		}
	}

	private void registDataListener() {
		MapDataEngine.getInstance().registDataEngineListener(RoadConditionAction.this);
	}

	private void unregistDataListener() {
		MapDataEngine.getInstance().removeDataEngineListener(RoadConditionAction.this);
	}

	@Override
	public void onGetDataEngineRst(int msgType, int result){
		// Only message type 96 is handled. Pending timers are cancelled. If loading was never
		// shown, the prediction toast and tip appear; otherwise the animation just stops.
		// Unregistering afterwards limits each request to one result.
		if(msgType == 96){
			dataReceived = true;
			// 取消
			if(loadRunnable != null){
				handler.removeCallbacks(loadRunnable);
			}
			if(!loading){
				if (mapView.isPredictTraffic()) {
					MToast.show(context, "预测路况已开启");
				}
				if (!RouteTipChecker.shouldShowTip("route_tip_type_remind")) {
					RouteTipChecker.shouldShowTip("route_tip_type_none");
				}
			}else{
				hideLoading();
			}
			unregistDataListener();
		}
	}

	/**
	 * 显示图标loading效果和文案
	 */
	private void showLoading() {
		// The animated drawable is loaded once and cached. The toast wording depends on whether
		// the map view is in prediction mode.
		if (!loading) {
			loading = true;
			if(loadAnimation == null){
				loadAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.road_condition_load_anim);
			}
			roadConditionIcon.setImageDrawable(loadAnimation);
			loadAnimation.start();
			if (mapView.isPredictTraffic()) {
				MToast.show(context, "预测路况加载中");
			} else {
				MToast.show(context, "当前路况加载中");
			}
		}
	}

	/**
	 * 停止图标loading效果
	 */
	private void hideLoading() {
		// Restores the predict or plain on icon to match the map view's current mode, and only
		// when loading was active.
		if (loading) {
			loading = false;
			if(loadAnimation != null) {
				if (loadAnimation.isRunning()) {
					loadAnimation.stop();
				}
			}
			if (mapView.isPredictTraffic()) {
				roadConditionIcon.setImageResource(R.drawable.roadcondition_predict_icon);
			} else {
				roadConditionIcon.setImageResource(R.drawable.roadcondition_icon_on);
			}
		}
	}

	private boolean shouldSwitchMapScene() {
		// True when there is no page record, or when the top page is neither the bus detail nor
		// the intercity detail page; callers leave the map scene alone on those two.
		HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
		return record == null
				   || (!BusDetailPage.class.getName().equals(
				record.pageName) && !IntercityDetailMapPage.class
				.getName().equals(record.pageName));
	}

	private boolean isPredictPageActive() {
		// Requires the top page to be the map frame, POI detail map or POI list page, and both
		// prediction config flags to be set.
		HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
		return (record != null
				   && (MapFramePage.class
				.getName().equals(record.pageName)
				|| PoiDetailMapPage.class
				.getName().equals(record.pageName)
				|| PoiListPage.class
				.getName().equals(record.pageName)
		)
		) && mapViewConfig.isSupportPredict() && mapViewConfig.getPredictTrafficUserOpen();
	}

	private boolean isMapFramePage() {
		// True only when the top page record is the map frame page.
		HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
		return (record != null
				   && MapFramePage.class.getName().equals(record.pageName)
		);
	}

	private void setTrafficScene(boolean isTraffic) {
		// The controller is fetched fresh on each call. Traffic on switches scene 0 to 5, and off
		// switches 5 to 0; any other scene is left untouched.
		MapController mapController = MapViewFactory.getInstance().getMapView().getController();
		if (mapController != null) {
			if (isTraffic) {
				if (mapController.getMapScene() == 0) {
					mapController.setMapScene(5);
				}
			} else {
				if (mapController.getMapScene() == 5) {
					mapController.setMapScene(0);
				}
			}
		}
	}

	/**
	 * 展示预测路况引导
	 */
	private void showPredictGuide() {
		// The guide is one-time: the flag is stored before it is shown. Its height is (screen
		// width minus 20 dp) times 236/600; with width 1080 and 20 dp giving 60, that is
		// 1020*236/600 = 401.
		if (!mapViewConfig.getPredictTrafficGuideOpen()) {
			int[] location = new int[2];
			roadConditionButton.getLocationOnScreen(location);

			// 展示预测路况引导蒙版
			final View popupView = LayoutInflater.from(context).inflate(R.layout.roadcondition_predict_guide, null);

			ImageView guideView = (ImageView) popupView.findViewById(R.id.guide_teaching);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guideView.getLayoutParams();
			layoutParams.height = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPxDefault(20)) * 236 / 600;
			// Places the guide a quarter of its height (100 for 401) above the button's screen y,
			// after subtracting the status bar.
			layoutParams.setMargins(DisplayUtil.dipToPxDefault(10), location[1] - DisplayUtil.getStatusBarHeight(context) - layoutParams.height * 1 / 4, DisplayUtil.dipToPxDefault(10), 0);
			guideView.setLayoutParams(layoutParams);

			mapViewConfig.setPredictTrafficGuideOpen(true);

			// Off the map frame page a full-screen focusable popup is used; on it the view is
			// added to the layout's parent. In both cases a tap removes it.
			if (!isMapFramePage()) {
				final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				mPopupWindow.showAtLocation(mapLayout, Gravity.CENTER, 0, 0);
				popupView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
			} else {
				final ViewGroup viewGroup = (ViewGroup)mapLayout.getParent();
				viewGroup.addView(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				popupView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewGroup.removeView(popupView);
					}
				});
			}
		}
	}

	private void showPredictTip() {
		// Shown once, only on the map frame page, when prediction is active, the city is supported
		// and the panel is closed. The flag is stored first, and the tip hides after 6000 ms or on
		// a tap.
		if (isMapFramePage() && isPredictPageActive() && isPredictCitySupported() && !mapViewConfig.getPredictTrafficTipOpen()
				   && predictContainer.getVisibility() != View.VISIBLE)  {
			mapViewConfig.setPredictTrafficTipOpen(true);

			tipView.setVisibility(View.VISIBLE);
			ThreadUtil.postOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					tipView.setVisibility(View.GONE);
				}
			}, 6000);
			tipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipView.setVisibility(View.GONE);
				}
			});

			RouteTipChecker.shouldShowTip("route_tip_type_none");
		}
	}

	public boolean isPredictRoadConditionTipShow() {
		// True while the prediction tip is on screen; false if the tip view is null.
		return tipView != null && tipView.getVisibility() == View.VISIBLE;
	}

	/**
	 * An outside caller can set this flag, which changes how the next toggle click resolves its
	 * new state.
	 */
	public void setLastChangeConfig(boolean lastChangeConfig){
		this.lastChangeConfig = lastChangeConfig;
	}
}
