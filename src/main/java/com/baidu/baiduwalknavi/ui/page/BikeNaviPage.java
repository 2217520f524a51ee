/*
 * Hosts a bike navigation session driven by the WNavigator singleton. onCreateView prepares the
 * navigator with the page arguments and route data. If an operate model is available, it also
 * hands over that model and device details. onViewCreated registers the listener and starts
 * navigation once. The lifecycle callbacks forward pause, resume and stop to the navigator, feed
 * location fixes to it, and measure how long the page sat stopped. On exit, the navigator calls
 * back into goToNaviResultPage, which either goes back or opens WbNaviResultPage with the ride
 * data; jump index 1 instead returns to the route result page.
 */
package com.baidu.baiduwalknavi.ui.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.route.NaviRouteInfo;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.BikeOperateInfo;
import com.baidu.baiduwalknavi.operate.monitor.DeviceStateChecker;
import com.baidu.baiduwalknavi.operate.monitor.NetStatusMonitor;
import com.baidu.baiduwalknavi.ui.BikeNaviLauncher;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.IWNavigatorListener;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.statistics.WNaviStatistics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeNaviPage extends BasePage {
	// 判断是否开启记录的条件
	public static final int TRACK_MIN_DISTANCE = 50;

	public static final int POFENG_MIN_DISTANCE = 1;

	/**
	 * Guards startNav so a recreated view does not start navigation twice; goToNaviResultPage and
	 * resetNavState clear it.
	 */
	boolean navStarted = false;

	// 容器view
	private View containerView = null;

	// 导航是否准备就绪
	private boolean navReady;

	/**
	 * Stamped in onStop and consumed and zeroed by accumulateBackgroundTime on the next onResume.
	 */
	private long pauseTimeMillis = 0;
	/**
	 * Total whole seconds spent stopped in this session; it is logged on exit only when nonzero.
	 */
	private int backgroundSeconds = 0;
	/**
	 * Set when the view is created and used to log the stay time in goToNaviResultPage.
	 */
	private long startTimeMillis = 0;

	// 页面来源
	private String sourceFrom;

	/**
	 * Fetched only after ready() succeeds; null makes the activity switch read as off and the
	 * result bundle carry operate_key 0.
	 */
	private BikeOperateInfo operateInfo;
	/**
	 * At most one dialog is held; showMockAlertDialog dismisses the previous one before building a
	 * new one.
	 */
	private BMAlertDialog mockAlertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		startTimeMillis = System.currentTimeMillis();
		// Saves the switcher state before navigation changes the map; onPageJump later restores
		// compatible overlays from it.
		if (WNavigator.getInstance().getNaviSwitcher() != null) {
			WNavigator.getInstance().getNaviSwitcher().save();
		}

		if (getActivity() != null) {
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (getActivity() == null || getActivity().isFinishing()) {
			return null;
		}

		// The map view is attached on every view creation, even when the cached container is
		// reused; onDestroyView detaches it.
		WNavigator.getInstance().attachMapView(getActivity(),
				MapViewFactory.getInstance().getMapView());

		// A cached container means navigation is already prepared, so ready() is skipped and
		// navReady keeps its earlier value.
		if (containerView != null) {
			return containerView;
		}

		// If ready() throws, navReady keeps its previous value (false on first entry). If the
		// operate setup throws afterwards, navReady stays true without a phone config.
		try {
			navReady = WNavigator.getInstance().ready(getActivity(),
					getPageArguments(), BikeRouteUtils.getNaviRouteData());
			if (navReady) {
				operateInfo=OperateActivityManager.getInstance().getBikeOperateModel();
				if(operateInfo!=null) {
					WNavigator.getInstance().setBikeOperateInfo(operateInfo);
					NetStatusMonitor.getInstance().start(getActivity());
					Bundle bundle = new Bundle();
					bundle.putInt("root", DeviceStateChecker.getInstance().isRooted());
					bundle.putInt("cell", DeviceStateChecker.getInstance().getSimStatus(getActivity()));
					bundle.putString("os","Android");
					WNavigator.getInstance().setPhoneConfig(bundle);
				}
			}
		} catch (Exception e) {
			LogUtil2.e("Exception"+e.getMessage());
		}
		
		// When not ready, null is returned as the view, and onViewCreated will not start
		// navigation.
		if (navReady) {
			containerView = WNavigator.getInstance().initContainerView(
					getActivity());
			if (getPageArguments() != null) {
				// An absent "fr" argument yields an empty string rather than null.
				sourceFrom = getPageArguments().getString(
						"fr", "");
			}
			
			// A fresh session starts with no pending stop and no accumulated background time.
			pauseTimeMillis = 0;
			backgroundSeconds = 0;
		}

		return containerView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		if (navReady && !navStarted) {
			WNavigator.getInstance().setNavigatorListener(navigatorListener);
			// A failed start routes through exitNavigation, which removes the location listener,
			// quits and runs the exit flow.
			if (!WNavigator.getInstance().startNav()) {
				exitNavigation();
			} else {
				navStarted = true;
			}
		}
	}

	private void showMockAlertDialog() {
		if(operateInfo!=null){
			operateInfo.getActivityName();
		}
		final Activity activityContex = getActivity();
		if (activityContex == null || activityContex.isFinishing()) {
			return;
		}

		// Dismissing first stops repeated resumes from stacking several warnings.
		if (mockAlertDialog != null) {
			mockAlertDialog.dismiss();
			mockAlertDialog = null;
		}

		mockAlertDialog = new BMAlertDialog.Builder(activityContex)
				.setTitle(
						activityContex.getString(R.string.string_attention))
				.setMessage(getMockAlertMessage(activityContex))
				.setPositiveButton(
						activityContex
								.getString(R.string.wn_go_on),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								WNavigator.getInstance()
										.stopWalkRecord();
							}
						})
				.setNegativeButton(
						activityContex
								.getString(R.string.wn_go_setting),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Any exception from starting the developer settings screen is
								// swallowed.
								try {
									Intent mIntent = new Intent();
									mIntent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
									startActivity(mIntent);
								} catch (Exception e) {

								}
							}
						})
				.setOnKeyListener(
						new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(
									DialogInterface dialog,
									int keyCode,
									KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									WNavigator.getInstance()
											.stopWalkRecord();
								}
								// Returning false leaves the back key unconsumed, so the dialog
								// still handles it after the record is stopped.
								return false;
							}
						}).create();
		
		// 延迟弹出提示框
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mockAlertDialog != null && !activityContex.isFinishing()) {
					mockAlertDialog.show();
				}
			}
		}, 1500);
	}

	/**
	 * Returns an empty message when no context is given.
	 */
	private String getMockAlertMessage(Activity context) {
		String message = "";
		if(context != null) {
			message = context.getString(R.string.wn_mock_alert);
		}
		return message;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		if (navReady) {
			// Must run before resume so the time since the last onStop is counted for this return.
			accumulateBackgroundTime();
			WNavigator.getInstance().resume();

			// Below API 23 the ALLOW_MOCK_LOCATION setting is read here, and only in navi mode 1
			// with track upload wanted; newer levels rely on WNavigator.isMock at exit.
			if (Build.VERSION.SDK_INT < 23) {
				int navimode = WNavigator.getInstance().getNaviMode();
				if (shouldUploadTrack() && navimode == 1) {
					checkMockLocation();
				}
			}
		}
	}

	/**
	 * Upload is true only when the activity switch is ON and needUpload is ON. In every other case
	 * the result falls back to BikeNaviLauncher.isRecordSupported(). For example, switch ON and
	 * needUpload OFF leaves the decision to isRecordSupported.
	 */
	private boolean shouldUploadTrack() {
		boolean should = false;
		if (isActivitySwitchOn()) {
			if (operateInfo != null) {
				if (operateInfo.getNeedUpload() == WNavigator.ON) {
					should = true;
				} else if (operateInfo.getNeedUpload() == WNavigator.OFF) {
					should = false;
				}
			}else{
				should = false;
			}
		}
		
		if(!should){
			should = BikeNaviLauncher.isRecordSupported();
		}
		
		return should;
	}

	/**
	 * Any value other than WNavigator.ON, or a null operateInfo, reads as off.
	 */
	private boolean isActivitySwitchOn() {
		boolean z = false;
		if (operateInfo != null) {
			if (operateInfo.getActivitySwitch() == WNavigator.ON) {
				z = true;
			} else if (operateInfo.getActivitySwitch() == WNavigator.OFF) {
				z = false;
			}
		}
		return z;
	}

	/**
	 * The secure setting defaults to 0 when absent. Only a nonzero value shows the warning, and
	 * exceptions while building the dialog are swallowed. getActivity is non-null here because
	 * onResume checked it.
	 */
	private void checkMockLocation() {
		int val = Settings.Secure.getInt(getActivity()
				.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
		if (val != 0) {

			try {
				showMockAlertDialog();
			} catch (Exception e) {
			}

		}

	}

	@Override
	public int[] getCustomAnimations() {
		return new int[] { 0, 0, 0, 0 };
	}

	@Override
	public void onPause() {
		super.onPause();
		WNavigator.getInstance().pause();
	}

	@Override
	public boolean onBackPressed() {
		// Always consumes the back key; WNavigator decides whether it exits, which may come back
		// through onNaviExit.
		WNavigator.getInstance().onBackPressed();
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		WNavigator.getInstance().detachMapView();
		// Detaching from the parent lets the cached containerView be returned again by
		// onCreateView. removeAllViews clears every child of that parent, not only the container.
		if (containerView != null) {
			if (containerView.getParent() != null) {
				((ViewGroup) containerView.getParent()).removeAllViews();
			}
		}
	}

	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}

	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Wires navigator events to page navigation. Only jump index 1 is handled, and mode changes
	 * are ignored.
	 */
	private IWNavigatorListener navigatorListener = new IWNavigatorListener() {

		@Override
		public void onPageJump(int jumpIndex, Object arg) {
			if (jumpIndex == 1) {
				if (WNavigator.getInstance().getNaviSwitcher() != null) {
					WNavigator.getInstance().getNaviSwitcher()
							.restoreCompatibleOverLays();
				}
				// 回到路线规划结果页
				goToRouteResultPage();

			}
		}

		@Override
		public void onNaviExit() {
			goToNaviResultPage();
		}

		@Override
		public void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener) {
		}
	};

	/**
	 * Rebuilds RouteSearchManager state for route plan 9. It sets a single segment list from the
	 * walk route items, summary items built with the current car strategy, and segment index 0,
	 * then opens the segment map page.
	 */
	private void goToRouteResultPage() {
		ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
		WalkRouteUtil.buildRouteItems(mListItem);
		ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
		listItem.add(mListItem);

		Bundle bundle = new Bundle();
		bundle.putBoolean("page_from", false);

		bundle.putInt("routePlan", 9);

		ArrayList<HashMap<String, Object>> mGroupListItems = RouteSearchUtils2
				.buildRouteSummaryItems(9,
						RouteSearchManager.getInstance().getLegacySearchParam().mCarStrategy,
						0);
		RouteSearchManager.getInstance().setSearchFollowList(mGroupListItems);
		RouteSearchManager.getInstance().setSegmentInfoList(listItem);
		RouteSearchManager.getInstance().setSegmentIndex(0);

		RouteSearchParam mRouteSearchParam = RouteSearchManager.getInstance()
				.getLegacySearchParam();
		// The end node point is replaced only when both the search param and a guide end point
		// exist.
		if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
			if (NaviRouteInfo.getInstance() != null
					&& NaviRouteInfo.getInstance().getGuideEndPoint() != null) {
				mRouteSearchParam.mEndNode.pt = new Point(NaviRouteInfo
						.getInstance().getEndPoint());
			}
		}

		// Writes the same search param object back to the manager after its end node may have been
		// modified in place.
		RouteSearchManager
				.getInstance()
				.setLegacySearchParam(
						RouteSearchManager.getInstance()
								.getLegacySearchParam());

		TaskManagerFactory.getTaskManager().navigateTo(
				getActivity(),
				RouteResultDetailSegmentMapPage.class.getName(), bundle);
	}
	
	/**
	 * pauseTimeMillis is set in onStop, and 0 means no stop since it was last counted. Time is truncated to whole
	 * seconds, e.g. 2500 ms away adds 2.
	 */
	private void accumulateBackgroundTime() {
		// The zero check keeps repeated resumes without an intervening stop from counting the same
		// interval twice.
		if (0 != pauseTimeMillis) {
			long curTime = System.currentTimeMillis();
			int backTime = (int) ((curTime - pauseTimeMillis) / 1000);

			backgroundSeconds += backTime;
			pauseTimeMillis = 0;
		}
	}
	
	private void goToNaviResultPage() {
		// Clearing the started flag and cached container makes the next entry rebuild the
		// navigation view.
		navStarted = false;
		containerView = null;
		if (backgroundSeconds != 0) {
			ControlLogStatistics.getInstance().addArg("time",
					""+backgroundSeconds);
			ControlLogStatistics.getInstance().addLog(
					"BikeNaviPG.background_time");
		}
		
		// The walk count JSON decides whether a result page is worth showing.
		String data = WNavigator.getInstance().GetWalkCountData();
		LogUtil2.e("dev10", "GetWalkCountData:" + data);
		
		try {
			JSONObject json = new JSONObject(data);
			// optDouble gives NaN for a missing key, and (int)NaN is 0, so the ride goes back. A
			// distance of 50.9 truncates to 50 and also goes back, while 51.2 becomes 51 and
			// continues.
			int distance = (int) json.optDouble("dDistance");
			if (distance <= TRACK_MIN_DISTANCE) {
				goBack();
				return;
			}
		} catch (JSONException e) {
			// Unparsable count data is treated like a too-short ride.
			LogUtil2.logException(BikeNaviPage.class.getSimpleName(), "exception", e);
			
			goBack();
			return;
		}
		
		RouteSearchParam mRouteSearchParam = RouteSearchManager.getInstance()
				.getLegacySearchParam();
		
		if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
			if (NaviRouteInfo.getInstance() != null
					&& NaviRouteInfo.getInstance().getGuideEndPoint() != null) {
				// The guide end point is copied into the search end node and then cleared, so a
				// later session starts without it.
				mRouteSearchParam.mEndNode.pt = new Point(NaviRouteInfo
						.getInstance().getGuideEndPoint());
				// 清空引导终点
				NaviRouteInfo.getInstance().setGuideEndPoint(null);
			}
		}

		// nav_id and energy_requestid stay 0 unless the activity switch is on.
		int id=0;
		Bundle trackbundle = new Bundle();
		if (isActivitySwitchOn()) {
			id = WNavigator.getInstance().getNaviGuidance()
					.getNavId();
			boolean isMock = false;
			// Mock detection uses the secure setting below API 23 and the navigator's own check
			// from API 23 up.
			if (Build.VERSION.SDK_INT < 23) {
				int val = Settings.Secure.getInt(getActivity()
						.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION,
						0);
				if (val != 0) {
					isMock = true;
				}
			} else {
				isMock = WNavigator.getInstance().isMock();
			}
			trackbundle.putBoolean("has_gps_mock", isMock);

		} 
		
		// The operate fields are only sent when an operate model exists; otherwise operate_key 0
		// tells the result page there is none.
		if (operateInfo != null) {
			trackbundle.putString("operate_id", operateInfo.getActivityKey());
			trackbundle.putInt("operate_key", operateInfo.getActivitySwitch());
			trackbundle.putInt("nav_id", id);
			trackbundle.putString("click_url", operateInfo.getGiftUrl());
			trackbundle.putInt("need_upload", operateInfo.getNeedUpload());
			trackbundle.putString("get_gift_hint_text", operateInfo.getGetGiftHintText());
			trackbundle.putString("get_gift_hint_color", operateInfo.getGetGiftHintColor());
		}else{
			trackbundle.putInt("operate_key", 0);
		}

		trackbundle.putString(
				"provoke_type_bundle_key",
				"provoke_type_bike");
		trackbundle.putString(
				"jsonstring_bundle_key", data);
		trackbundle.putInt(
				"energy_requestid_bundle_key", id);

		// The raw count JSON goes to the result page unchanged under jsonstring_bundle_key.
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						WbNaviResultPage.class.getName(), trackbundle);

		WNaviStatistics.getInstance().addLog("BikeNaviPG.goEndPage");
		
		long endTime = System.currentTimeMillis();
		// Stay time is counted in seconds from view creation to this exit.
		int stayTime = (int) (endTime - startTimeMillis) / 1000;
		ControlLogStatistics.getInstance().addArg("duration",
				stayTime);
		ControlLogStatistics.getInstance().addLog(
				"BikeNaviPG.stayTime");
	}

	/**
	 * Cleans the segment browse state and quits the navigator, then clears the same flags as
	 * goToNaviResultPage without showing a result page.
	 */
	private void resetNavState() {
		WSegmentBrowseUtil.clean();
		WNavigator.getInstance().quit();
		navStarted = false;
		containerView = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Location fixes flow to the navigator only between onStart and onStop; page status 0
		// marks the page as visible.
		LocationManager.getInstance().addLocationChangeLister(locationListener);

		WNavigator.getInstance().setPageStatus(0);
	}

	@Override
	public void onStop() {
		super.onStop();
		LocationManager.getInstance().removeLocationChangeLister(
				locationListener);
		WNavigator.getInstance().stop();

		// Status 1 marks the page as stopped, and the stop time is stamped for
		// accumulateBackgroundTime.
		WNavigator.getInstance().setPageStatus(1);
		pauseTimeMillis = System.currentTimeMillis();
	}

	private void exitNavigation() {
		// The listener is removed before quitting so no fix reaches a navigator that has already
		// quit.
		LocationManager.getInstance().removeLocationChangeLister(
				locationListener);
		WNavigator.getInstance().quit();
		goToNaviResultPage();
	}

	/**
	 * Copies each non-null fix into a WLocData. coordType is fixed to 2, while onGetCoordType asks
	 * the location manager for BD09LL coordinates.
	 */
	LocationChangeListener locationListener = new LocationChangeListener() {

		@Override
		public void onLocationChange(LocationManager.LocData locData) {
			if (locData != null) {
				WLocData wLocdata = new WLocData();
				wLocdata.latitude = locData.latitude;
				wLocdata.longitude = locData.longitude;
				wLocdata.speed = locData.speed;
				wLocdata.accuracy = locData.accuracy;
				wLocdata.indoorState = locData.indoorState;
				wLocdata.isIndoorMode = locData.isIndoorMode;
				wLocdata.networkLocType = locData.networkLocType;
				wLocdata.coordType = 2;

				WNavigator.getInstance().triggerLocation(wLocdata);
			}
		}

		@Override
		public CoordType onGetCoordType() {
			return CoordType.CoordType_BD09LL;
		}

	};
}
