/*
 * Starts walking navigation from an EntryParam in stages: an optional first-use disclaimer, engine
 * initialization against the base map, route node setup and route planning, then opening the
 * navigation page when the user's position suits the planned route. Control passes from start to
 * initEngine3, then from the engine callback to startRoutePlan, then from the route plan listener
 * to launchNaviPage or to quitting the navigator. The static walkNaviHelper is set in start and
 * read later inside the route plan success callback. A progress dialog is shown before each
 * asynchronous step and dismissed in the callbacks that end it. The public background, statistics
 * and route-data helpers act only while the navigator is running.
 */
package com.baidu.baiduwalknavi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.ugc.common.AccountInfoManager;
import com.baidu.baiduwalknavi.cloudswitch.WalkNaviSwitches;
import com.baidu.baiduwalknavi.entry.EntryParam;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.OperateModel;
import com.baidu.baiduwalknavi.switcher.WalkNaviSwitcher;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.widget.WalkDeclareDialog;
import com.baidu.baiduwalknavi.util.NaviStartChecker;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.util.ErrNoUtil;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.tts.OnTTSPlayCompleteListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mecp.wear.nav.walkandbike.WearWalkOrBikeNavController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;
import com.baidu.wnplatform.util.IndoorSupportUtils;

import java.io.IOException;

public class WalkNaviLauncher {
	/**
	 * Shared across launches: a later start replaces the helper that any still-pending route plan
	 * callback will read.
	 */
	private  static WalkNaviStarter walkNaviHelper;

	public static void start(Activity context , EntryParam param,WalkNaviStarter walkNaviHelper) {
		// Stored before any asynchronous step so the route plan success callback sees this
		// launch's helper.
		WalkNaviLauncher.walkNaviHelper = walkNaviHelper;
		// 是否为首次使用免责声明提示
        if (WNavigator.getInstance().isWNaviFirstUse()) {
            try {
                WalkDeclareDialog walkDeclareDialog = new WalkDeclareDialog(
                        context, "walk_mode");
                // The first-use flag is cleared only on confirm, and only confirm continues to
                // engine init; without confirming, nothing further happens and the dialog appears
                // again on the next start.
                walkDeclareDialog.setConfirmListener(new WalkDeclareDialog.DeclareConfirmListener() {
                    @Override
                    public void onConfirm() {
                        WNavigator.getInstance().setWNaviFirstUse(false);
                        initEngine3(context,param);
                    }
                });
                walkDeclareDialog.show();
                WearWalkOrBikeNavController.getInstance().firstDeclareForWear();
            } catch (Exception e) {
                LogUtil2.error(WalkNaviLauncher.class.getSimpleName(), "exception", e);
            }
        } else {
        	initEngine3(context,param);
        }
		
	}
	
	
	/**
	 * The cast below requires the activity to be a FragmentActivity; engine success continues to
	 * route planning, and failure shows a toast and quits the navigator.
	 */
	private static void initEngine3(final Activity context,final EntryParam param) {

		MProgressDialog.show((FragmentActivity) context, null);
		// The base map id is the engine's map handle.
		int mapHandle = MapViewFactory.getInstance().getMapView()
				.getController().getBaseMap().GetId();
		WNavigator.getInstance().initEngine(context, mapHandle,
				new IWEngineInitListener() {
					@Override
					public void engineInitSuccess() {
						MProgressDialog.dismiss();
						
						// The operate status mirrors the walk activity switch and falls back to
						// OFF when there is no activity model.
						OperateModel model = OperateActivityManager.getInstance().getWalkActivityModel();
						if(model != null) {
							WNavigator.getInstance().setOperateStatus(model.getActivitySwitch());
						} else {
							WNavigator.getInstance().setOperateStatus(WNavigator.OFF);
						}
						
						startRoutePlan(context,param);
					}

					@Override
					public void engineInitFail() {
						MProgressDialog.dismiss();
						MToast.show(context, R.string.nav_can_not_use);
						WNavigator.getInstance().quit();
					}
				});
	}
	
	/**
	 * Index 0 of every node array is the start and indices 1..n are the destinations; calcRoute
	 * runs only when the planner accepts those nodes, and the result arrives through the listener
	 * registered here.
	 */
	private static void startRoutePlan(final Context context,final EntryParam param) {
		// 初始化导航引擎工作模式
		WNavigator.getInstance().initWorkMode(0, 0);
		
		//初始化云控开关
		WNavigator.getInstance().initCloudControlFlag(
		        WalkNaviSwitches.getInstance().isPoiStreetEnabled(),
		        WalkNaviSwitches.getInstance().isTrackbackEnabled());
		
		// Without end_x the method returns without planning anything.
		if (param.getIntArray("end_x") != null) {
			// 支持多目标
			int length = param.getIntArray("end_x").length;
			
			// Each array holds n + 1 entries; for two destinations they have length 3, with the
			// start at index 0.
			int[] xs = new int[length + 1];
			int[] ys = new int[length + 1];
			int[] cityIds = new int[length + 1];
			int[] serial = new int[length + 1];
			String[] grid = new String[length + 1];
			//室内建筑id
			String[] buildingIds = new String[length + 1];
			xs[0] = param.getInt("start_x", 0);
			ys[0] = param.getInt("start_y", 0);
			cityIds[0] = param.getInt("start_cityid", 0);
			grid[0] = param.getString("start_floor", "");
			buildingIds[0] = param.getString("start_building", "");
			// Serial -1 marks the start, and destinations get 1..n in order, so two destinations
			// get 1 and 2.
			serial[0] = -1;

			for (int i = 0; i < length; i++) {
				// end_y and end_cityid are read with end_x's length, so each must be at least that
				// long or the loops throw ArrayIndexOutOfBoundsException.
				xs[i + 1] = param.getIntArray("end_x")[i];
			}
			for (int i = 0; i < length; i++) {
				ys[i + 1] = param.getIntArray("end_y")[i];
			}
			for (int i = 0; i < length; i++) {
				cityIds[i + 1] = param.getIntArray("end_cityid")[i];
			}

			for (int i = 0; i < length; i++) {
				serial[i + 1] = i + 1;
			}
			// Defaults to empty strings so every entry is non-null even when the floor or building
			// arrays are absent or rejected below.
			for (int i = 0; i < length; i++) {
				grid[i + 1] = "";
			}
			for (int i = 0; i < length; i++) {
				buildingIds[i + 1] = "";
			}
			String[] floors = param.getStringArray("end_floor");
			String[] buildings = param.getStringArray("end_building");

			// Floors are used only when their count equals the destination count exactly;
			// otherwise every destination keeps "", and null or empty entries also become "".
			if (floors != null && length == floors.length) {
				for (int i = 0; i < length; i++) {
					if (!TextUtils.isEmpty(floors[i])) {
						grid[i + 1] = floors[i];
					} else {
						grid[i + 1] = "";
					}
				}
			}
			// Same length rule as the floors; the resulting building ids also decide indoor
			// support below.
			if (buildings != null && length == buildings.length) {
				for (int i = 0; i < length; i++) {
					if (!TextUtils.isEmpty(buildings[i])) {
						buildingIds[i + 1] = buildings[i];
					} else {
						buildingIds[i + 1] = "";
					}
				}
			}


			// If the planner rejects the nodes, the launch ends here with no message and no route
			// request.
			if (WNavigator.getInstance().getRoutePlaner()
					.setWalkNaviNodes(xs, ys, cityIds, serial, grid,buildingIds)) {
				MProgressDialog.show((FragmentActivity) context, null);

				MapTTSPlayer.getInstance().initPlayer();
				// Adapter that forwards state queries and text playback to MapTTSPlayer; init
				// reports 0, and stop and release do nothing here.
				WNavigator.getInstance().initWalkTTSListener(new IWalkTTSPlayer() {
					@Override
					public int init() {
						return 0;
					}

					@Override
					public int getState() {
						return MapTTSPlayer.getInstance().getTTSState();
					}

					@Override
					public int playText(String text, boolean flush) {
						return MapTTSPlayer.getInstance().playTTSText(text, flush);
					}

					@Override
					public void stop() {

					}

					@Override
					public void release() {
					}

					@Override
					public void setOnTTSPlayCompleteListener() {
						// Each completed playback tells the navigator that TTS has ended.
						MapTTSPlayer.getInstance().setOnTTSPlayCompleteListener(new OnTTSPlayCompleteListener(){
							@Override
							public void onPlayComplete() {
								WNavigator.getInstance().setTTSPlayEnd(true);
							}
						});
					}
				});

				WNavigator.getInstance().setRoutePlanListener(
						new IWRoutePlanListener() {
							@Override
							public void onRoutePlanStart() {
							}
		
							@Override
							public void onRoutePlanSuccess() {
								MProgressDialog.dismiss();
		
								Point pt = RouteSearchUtils2
										.getCurrentLocationPoint();
								// No walk plan, or a skipped start check, opens the page directly.
								// Otherwise: near the plan's start point the page opens; if the
								// location passes checkPointNearbyRoute with 50 or else with 50 *
								// 1000, the navigator quits and the helper is notified; failing
								// both, a too-far toast is shown and the navigator quits.
								WalkPlan walkPlan = walkNaviHelper.getWalkPlan();
								if (walkPlan == null || NaviStartChecker.shouldSkipStartCheck()) {
									launchNaviPage(context,param);
								} else {
									Point startPoint = WalkRouteUtil
											.getStartPoint(walkPlan);
									if (walkNaviHelper.isWithinDistance(
											startPoint, pt)) {
										launchNaviPage(context,param);
									} else if (WNavigator
											.getInstance()
											.checkPointNearbyRoute(
													pt.getDoubleX(),
													pt.getDoubleY(), 50)) {
										WNavigator.getInstance().quit();
										walkNaviHelper.notifyCallback();
									} else if (WNavigator
											.getInstance()
											.checkPointNearbyRoute(
													pt.getDoubleX(),
													pt.getDoubleY(), 50 * 1000)) {
										WNavigator.getInstance().quit();
										walkNaviHelper.notifyCallback();
									} else {
										MToast.show(context,
												R.string.wn_start_and_loc_too_far);
										WNavigator.getInstance().quit();
									}
								}
							}
		
							@Override
							public void onRoutePlanYawingSuccess() {
								MProgressDialog.dismiss();
							}

							@Override
							public void onRoutePlanYawingFail() {
								MProgressDialog.dismiss();
								WNavigator.getInstance().quit();
							}

							@Override
							public void onRoutePlanFail(int statusCode) {
								// showRoutePlanError both shows the message and quits the
								// navigator.
								MProgressDialog.dismiss();
		
								WalkNaviLauncher.showRoutePlanError(statusCode);
							}

							@Override
							public void onRoutePlanCanceled() {
								MProgressDialog.dismiss();
								WNavigator.getInstance().quit();
							}
						});
		
				// 更新网络统计
				updateNetStatistics();

				// WorkModeConfig is a shared singleton, so the flag is set explicitly either way
				// and a previous launch's value does not carry over.
				if(isIndoorSupported(buildingIds) && WalkNaviSwitches.getInstance().isIndoorNaviEnabled()) {
					WorkModeConfig.getInstance().setSupportIndoorNavi(true);
				} else {
					WorkModeConfig.getInstance().setSupportIndoorNavi(false);
				}
				// The route data mode defaults to 0 when absent; the outcome arrives through the
				// route plan listener registered above.
				WNavigator.getInstance().getRoutePlaner()
						.calcRoute(13, param.getInt("route_data_mode", 0),
								param.getByteArray("route_buff"));
			}
		}
		
	}

	
	/**
	 * Only the last non-empty id decides the result because each check overwrites flag: for ids
	 * {"", "A", ""} only "A" is checked, for {"A", "B"} only "B" counts, and all-empty input
	 * returns false.
	 */
	private static boolean isIndoorSupported(String[] buildings) {
		boolean flag = false;
		for(int i=0; i< buildings.length; i++){
			if(!TextUtils.isEmpty(buildings[i])) {
				flag = IndoorSupportUtils.isSupportBuildingId(buildings[i]);
			}
		}
		return  flag  ;
	}
	
	/**
	 * Runs just before the page opens: pre-launches the navigator and installs a new
	 * WalkNaviSwitcher.
	 */
	private static void prepareNavigator() {
		WNavigator.getInstance().preLaunch();
		WNavigator.getInstance().setWNaviSwitcher(new WalkNaviSwitcher());
	}

	/**
	 * Recording starts before navigation when shouldRecord allows it; the entry param's bundle is
	 * passed on to BWalkNaviPage.
	 */
	private static void launchNaviPage(Context context,EntryParam entryParam) {
		prepareNavigator();
		if(shouldRecord()) {
			WalkNaviLauncher.startRecord();
		}
		TaskManagerFactory.getTaskManager().navigateTo(context,
				BWalkNaviPage.class.getName(), null,
				entryParam.getBundle());
	}

	/**
	 * The toast combines ErrNoUtil's text with the code, for code 4 giving "<text>(4)", and then
	 * the navigator quits.
	 */
	private static void showRoutePlanError(int errNo) {
		
		String errStr = ErrNoUtil.getErrInfo(errNo);
		MToast.show(AppContextHolder.getContext(), errStr + "(" + errNo + ")");
		WNavigator.getInstance().quit();
	}
	
	/**
	 * 更新统计网络流量
	 * 
	 */
	/**
	 * The program went to the background: a running navigation says it keeps guiding and sends
	 * its network statistics.
	 */
	public static void onAppBackground() {
		speakBackgroundVoice2();
		updateNetStatistics();
	}

	public static void updateNetStatistics() {
		if(WNavigator.getInstance().isRunning()){
			WNavigator.getInstance().updateWalkNaviNetStatistics();
		}
	}

	/**
	 * Exceptions from speaking are swallowed, so onAppBackground still goes on to update the
	 * statistics.
	 */
	public static void speakBackgroundVoice2() {
		try {
			if (WNavigator.getInstance().isRunning()) {
				WNavigator.getInstance().speakBackgroundVoice();
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Returns null when navigation is not running; errors from reading the route buffer propagate
	 * as the declared exceptions.
	 */
	public static AbstractSearchResult getRouteData() throws IOException, ProtobufResultException {
		if(WNavigator.getInstance().isRunning()) {
			return WNavigator.getInstance().getNaviGuidance().getRouteDataBuffer();
		}
		return null;
	}

	/**
	 * True when the walk activity switch is ON or isRecordAllowed returns true; with
	 * isRecordAllowed returning true as shown, the result is true.
	 */
	private static boolean shouldRecord() {
		OperateModel model = OperateActivityManager.getInstance().getWalkActivityModel();
		boolean shouldRecord = false;
        if(model != null && model.getActivitySwitch() == WNavigator.ON){
        	shouldRecord = true;
        }
        return shouldRecord||WalkNaviLauncher.isRecordAllowed();
	}

	public static boolean isRecordAllowed() {
		return true;
	}

	/**
	 * Records under the logged-in user's uid, or under "" when there is no user info.
	 */
	public static void startRecord() {
		if (AccountInfoManager.getInstance().getUserInfo() != null) {
			WNavigator.getInstance().startWalkRecord(
			        AccountInfoManager.getInstance().getUserInfo().uid);
		} else {
			WNavigator.getInstance().startWalkRecord("");
		}
	}
}
