/*
 * Manages commute traffic reminders: daily local alarms for the home and company reminders, local
 * history records for custom and bus-line reminders, and subscription requests to the server. The
 * request methods build RoadCondition or BusLineSubscribe lists, reusing keys stored in
 * RouteSettings or generating new ones, and hand them with a callback to TrafficRemindRequest or
 * BusLineSubscribeRequest. The two sync methods go the other way: they parse a server JSON array
 * and write home and company reminders into RouteSettings and CommonplaceShortcut, and custom and
 * bus reminders into their history singletons. Repeat strings are comma-separated weekday numbers
 * starting at 1. Cycle code 2 means all seven days, 1 means days 1 to 5, and 100 means anything
 * else.
 */
package com.baidu.baidumaps.route.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.route.page.FavoriteRemindCallback;
import com.baidu.baidumaps.route.page.HomeCompanyRemindCallback;
import com.baidu.baidumaps.route.page.RouteTrafficSelectDayPage;
import com.baidu.baidumaps.route.util.RoadConditionApi.RoadCondition;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficRemindManager {
	
	/**
	 * Action of every alarm intent. A receiver must filter on it, and the extra
	 * "favorite_remind_type" tells the receiver which reminder fired.
	 */
	public static final String ACTION_TRAFFIC_ALARM = "com.baidu.android.route.action.TRAFFIC_ALARM";

	/**
	 * Exclusive upper bound of the random number mixed into generated keys, so that number runs
	 * from 0 to 9999.
	 */
	public static final int RANDOM_BOUND = 10000;

	/**
	 * 86,400,000 milliseconds. It is used both to move a start time that has passed to the next
	 * day and as the repeat interval.
	 */
	public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * Null if the system returns no alarm service; the alarm methods check it before each use.
	 */
	private AlarmManager alarmManager;

	/**
	 * Static, so one value is shared by every caller in the process; it is null until setCurTime
	 * is first called.
	 */
	private static String curTime;
	
	public TrafficRemindManager() {
		alarmManager = (AlarmManager) AppContextHolder.getContext().getSystemService(
				Context.ALARM_SERVICE);
	}
	
	/**
	 * time is an absolute wall-clock time in milliseconds; a value of zero or less schedules
	 * nothing. Example: with a target of 07:00 today and the clock at 08:00, delayTime is minus
	 * one hour and becomes 23 hours, so the first alarm fires at 07:00 tomorrow and then every 24
	 * hours. Only a single day is added.
	 */
	public void scheduleDailyAlarm(long time, String favoriteRemindType) {
		if (alarmManager != null && time > 0) {
			PendingIntent pendingIntent = createPendingIntent(favoriteRemindType);
			long now = System.currentTimeMillis();
			long delayTime = time - now;
			if (delayTime < 0) {
				// 目标时间已过，顺延到下一天
				delayTime = delayTime + DAY_MILLIS;
			}
			// RTC does not wake the device, so an alarm that falls due while the device sleeps is
			// delivered when it next wakes.
			alarmManager.setRepeating(AlarmManager.RTC, 
					now + delayTime, DAY_MILLIS, pendingIntent);
		}
	}

	/**
	 * Cancelling matches because createPendingIntent rebuilds an intent with the same action and
	 * request code as the one scheduled for that type.
	 */
	public void cancelAlarm(String favoriteRemindType) {
		if (alarmManager != null) {
			alarmManager.cancel(createPendingIntent(favoriteRemindType));
		}
	}

	private PendingIntent createPendingIntent(String favoriteRemindType) {
		Intent intent = new Intent();
		intent.setAction(ACTION_TRAFFIC_ALARM);
			intent.putExtra(
					"favorite_remind_type",
					favoriteRemindType);

		// Intent matching ignores extras, so request code 1 for home and 2 for company keeps the
		// two alarms apart. Any other type returns null.
		PendingIntent pendingIntent = null;
		if ("home".equals(favoriteRemindType)) {
			pendingIntent = PendingIntent.getBroadcast(AppContextHolder.getContext(), 1,
					intent, 0);
		} else if ("company".equals(favoriteRemindType)) {
			pendingIntent = PendingIntent.getBroadcast(AppContextHolder.getContext(), 2,
					intent, 0);

		}
		return pendingIntent;
	}

	/**
	 * 保存路况提醒搜索历史 type = home、company、custom
	 */
	public static void saveTrafficRemindHistory(String key, String time, String cycle,
			String type, boolean switchState, RouteNodeInfo start,
			RouteNodeInfo end) {
		TrafficRemindHistory mTrafficRemindHistory = TrafficRemindHistory
				.getSearchHistoryInstance();
		TrafficRemindHistoryInfo mTrafficRemindHistoryInfo = new TrafficRemindHistoryInfo();
		// 以key为键保存
		if (start != null && end != null) {
			// Both nodes need a non-empty keyword. If either is empty, the method returns before
			// anything is stored.
			if (TextUtils.isEmpty(end.getKeyword())
					|| TextUtils.isEmpty(start.getKeyword())) {
				return;
			}
			mTrafficRemindHistoryInfo.key = key;
			mTrafficRemindHistoryInfo.pathType = 0;
			mTrafficRemindHistoryInfo.remindTime = time;
			mTrafficRemindHistoryInfo.remindCycle = cycle;
			mTrafficRemindHistoryInfo.type = type;
			mTrafficRemindHistoryInfo.switchState = switchState;
			FavNode mFavNodeStart = new FavNode();
			mFavNodeStart.name = start.getKeyword();
			mFavNodeStart.pt = start.getLocation();
			mFavNodeStart.uId = start.getUid();
			FavNode mFavNodeEnd = new FavNode();
			mFavNodeEnd.name = end.getKeyword();
			mFavNodeEnd.pt = end.getLocation();
			mFavNodeEnd.uId = end.getUid();
			mTrafficRemindHistoryInfo.startNode = mFavNodeStart;
			mTrafficRemindHistoryInfo.endNode = mFavNodeEnd;
			mTrafficRemindHistoryInfo.addTimesec = String.valueOf(System.currentTimeMillis());
		}
		mTrafficRemindHistory.addSearchHisInfo(key,
				mTrafficRemindHistoryInfo);
	}


	/**
	 * 根据提醒周期显示文本
	 */
	public static String getCycleText(int remindCycle) {
		// Uses the codes that repeatToCycle produces: 2 for every day, 1 for workdays, and any
		// other value, such as 100, for custom.
		String repeatText;
		if (remindCycle == 2) {
			repeatText = "每天";
		} else if (remindCycle == 1) {
			repeatText = "工作日";
		} else {
			repeatText = "自定义";
		}
		return repeatText;
	}
	
	/**
	 * The picked days of a repeat string ("1,3,5"), as formatSelectDays shows them.
	 */
	public static String getCycleText(String repeat) {
		return formatSelectDays(repeat);
	}

	/**
	 * Format repeat to text
	 */
	public static String repeatToText(String repeat) {
		String repeatText;
		// Only these exact strings count. A reordered or spaced form such as "7,1,2,3,4,5,6" gives
		// the custom text, and so does a null or empty repeat.
		if (!TextUtils.isEmpty(repeat) && TextUtils.equals(repeat, "1,2,3,4,5,6,7")) {
			repeatText = "每天";
		} else if (!TextUtils.isEmpty(repeat) && TextUtils.equals(repeat, "1,2,3,4,5")) {
			repeatText = "工作日";
		} else {
			repeatText = "自定义";
		}
		return repeatText;
	}
	
		
	/**
	 * repeat转换成cycle类型
	 */
	public static int repeatToCycle(String repeat) {
		int repeatTCycle;
		// Returns the code that getCycleText(int) turns back into text. It uses the same
		// exact-match rule as repeatToText, and everything else maps to 100.
		if (!TextUtils.isEmpty(repeat) && TextUtils.equals(repeat, "1,2,3,4,5,6,7")) {
			repeatTCycle = 2;
		} else if (!TextUtils.isEmpty(repeat) && TextUtils.equals(repeat, "1,2,3,4,5")) {
			repeatTCycle = 1;
		} else {
			repeatTCycle = 100;
		}
		return repeatTCycle;
	}
	
	/**
	 * 根据返回的repeat显示相应的文本
	 * repeat 为逗号分隔、从1开始的星期序号
	 */
	public static String formatSelectDays(String repeat) {
		String showSelectDay = "";
		if (!TextUtils.isEmpty(repeat)) {
			// Pieces that are not all digits, such as " 3", are skipped, and so are numbers
			// outside 1 to WEEK_STR.length. For "1,3" the result is WEEK_STR[0] and WEEK_STR[2]
			// joined by a comma. A null or empty repeat gives "".
			String[] selectDayArray = repeat.split(",");
			for (int i = 0; i < selectDayArray.length; i++) {
				if (TextUtils.isDigitsOnly(selectDayArray[i])) {
					int checkIndex = Integer.parseInt(selectDayArray[i]);
					if (checkIndex > 0 && checkIndex <= RouteTrafficSelectDayPage.WEEK_STR.length) {
						showSelectDay += RouteTrafficSelectDayPage.WEEK_STR[checkIndex - 1]
								+ ",";
					}
				}
			}
			// Removes the comma after the last day name; if no piece matched, the result stays "".
			if (!TextUtils.isEmpty(showSelectDay) && showSelectDay.endsWith(",")) {
				showSelectDay = showSelectDay.substring(0,
						showSelectDay.length() - 1);
			}
		}
		return showSelectDay;
	}

	/**
	 * 线上提醒订阅，同时提交回家(type = 2)与去公司(type = 1)两条路况提醒
	 */
	public static void requestHomeCompanyRoadCondition(String cmd,
			Context currentActivity, String remindType, String remindRepeat, String remindTime,
			RouteNodeInfo startNodeInfo, RouteNodeInfo endNodeInfo, Map<String, String> extParams) {
		TrafficRemindRequest httpClient = new TrafficRemindRequest();
		String key1 = "";
		String key2 = "";
		List<RoadCondition> roads = new ArrayList<>();
		RoadCondition roadconditionC2H = new RoadCondition();
		// The stored switches are read so the callback gets the state of both reminders. The one
		// named by remindType is then forced on.
		boolean curSwitchToHome = RouteSettings.getInstance().isRemindSwitch("home");
		boolean curSwitchToCompany = RouteSettings.getInstance().isRemindSwitch("company");
		String oldHomeKey = RouteSettings.getInstance().getRemindKey("home");
		if (TextUtils.isEmpty(oldHomeKey)) {
			// 新添加一个点进行订阅
			key1 = generateRandomKey();
		} else {
			// 已经被订阅了的点，进行更新
			key1 = oldHomeKey;
		}
		if (TextUtils.equals("home", remindType)) {
			curSwitchToHome = true;
		}
		roadconditionC2H.roadKey = key1;
		// Only the reminder named by remindType takes the caller's repeat and time. The other is
		// resent with its stored values, which default to "1,2,3,4,5" and to 18:00 for home or
		// 8:00 for company, so updating one reminder keeps the other as it was.
		if (TextUtils.equals("home", remindType)) {
			roadconditionC2H.repeat = remindRepeat;
			roadconditionC2H.time = remindTime;
		} else {
			roadconditionC2H.repeat = RouteSettings.getInstance().getRemindRepeat(
					"home");
			if (TextUtils.isEmpty(roadconditionC2H.repeat)) {
				//工作日
				roadconditionC2H.repeat = "1,2,3,4,5";
			}
			roadconditionC2H.time = RouteSettings.getInstance().getRemindTime(
					"home");
			if (TextUtils.isEmpty(roadconditionC2H.time)) {
				roadconditionC2H.time = "18:00";
			}
		}
		// The home-bound entry runs from endNodeInfo to startNodeInfo, the reverse of the
		// company-bound one. So startNodeInfo is the home point and endNodeInfo the company point,
		// the same pairing syncRoadConditions uses when it saves addresses.
		roadconditionC2H.startNode = endNodeInfo;
		roadconditionC2H.endNode = startNodeInfo;
		roadconditionC2H.roadType = "2";
		roadconditionC2H.command = cmd;
		roads.add(roadconditionC2H);
		RoadCondition roadconditionH2C = new RoadCondition();

		String oldCompanyKey = RouteSettings.getInstance().getRemindKey(
				"company");
		if (TextUtils.isEmpty(oldCompanyKey)) {
			// 新添加一个点进行订阅
			key2 = generateRandomKey();
		} else {
			// 已经被订阅了的点，进行更新
			key2 = oldCompanyKey;
		}
		if (TextUtils.equals("company", remindType)) {
			curSwitchToCompany = true;
		}
		roadconditionH2C.roadKey = key2;
		if (TextUtils.equals("company", remindType)) {
			roadconditionH2C.repeat = remindRepeat;
			roadconditionH2C.time = remindTime;
		} else {
			roadconditionH2C.repeat = RouteSettings.getInstance().getRemindRepeat(
					"company");
			if (TextUtils.isEmpty(roadconditionH2C.repeat)) {
				//工作日
				roadconditionH2C.repeat = "1,2,3,4,5";
			}
			roadconditionH2C.time = RouteSettings.getInstance().getRemindTime(
					"company");
			if (TextUtils.isEmpty(roadconditionH2C.time)) {
				roadconditionH2C.time = "8:00";
			}
		}
		roadconditionH2C.startNode = startNodeInfo;
		roadconditionH2C.endNode = endNodeInfo;
		roadconditionH2C.roadType = "1";
		roadconditionH2C.command = cmd;
		roads.add(roadconditionH2C);
		// Both entries are sent in one request, home first. Command "1" uses the overload that
		// also carries extParams, "2" leaves them out, and any other cmd sends nothing.
		if (TextUtils.equals("1", cmd)) {
			httpClient.syncRoadConditions(roads, new HomeCompanyRemindCallback(currentActivity,
					roadconditionC2H.roadKey,  roadconditionC2H.time,
					roadconditionC2H.repeat, roadconditionH2C.roadKey, roadconditionH2C.time,
					roadconditionH2C.repeat, curSwitchToHome, curSwitchToCompany, startNodeInfo,
					endNodeInfo), extParams);
		} else if (TextUtils.equals("2", cmd)) {
			httpClient.syncRoadConditions(roads, new HomeCompanyRemindCallback(currentActivity,
					roadconditionC2H.roadKey, roadconditionC2H.time,
					roadconditionC2H.repeat, roadconditionH2C.roadKey, roadconditionH2C.time,
					roadconditionH2C.repeat, curSwitchToHome, curSwitchToCompany, startNodeInfo,
					endNodeInfo));
		}
	}
	
	/**
	 * 线上提醒订阅（单条路况提醒）
	 */
	public static void requestRoadCondition(String cmd, Context currentActivity,
			String routeType, String key, String repeat, String time, RouteNodeInfo startNode,
			RouteNodeInfo endNode) {
		TrafficRemindRequest httpClient = new TrafficRemindRequest();
		List<RoadCondition> roads = new ArrayList<>();
		RoadCondition roadcondition = new RoadCondition();
		roadcondition.roadKey = key;
		// A routeType other than home, company or custom leaves roadType unset.
		if (TextUtils.equals("home", routeType)) {
			roadcondition.roadType = "2";
		} else if (TextUtils.equals("company", routeType)){
			roadcondition.roadType = "1";
		} else if (TextUtils.equals("custom", routeType)) {
			roadcondition.roadType = "100";
		}
		
		// Only home and company get a default time (18:00 and 8:00). An empty custom time is sent
		// as it is. The callback receives the same, possibly defaulted, time that was sent.
		if (TextUtils.equals("home", routeType)) {
			if (TextUtils.isEmpty(time)) {
				time ="18:00";
			}
		} else if (TextUtils.equals("company", routeType)){
			if (TextUtils.isEmpty(time)) {
				time ="8:00";
			}
		}
		
		roadcondition.command = cmd;
		roadcondition.repeat = repeat;
		roadcondition.time = time;
		roadcondition.startNode = startNode;
		roadcondition.endNode = endNode;
		roads.add(roadcondition);
		
		// Command "2" uses the overload without extra params, "1" passes null for them, and other
		// commands send nothing.
		if ("2".equals(cmd)) {
			httpClient.syncRoadConditions(roads, new FavoriteRemindCallback(currentActivity,
					true, key, routeType, time, repeat, roadcondition.startNode, 
					roadcondition.endNode));
		} else if ("1".equals(cmd)) {
			httpClient.syncRoadConditions(roads, new FavoriteRemindCallback(currentActivity,
					true, key, routeType, time, repeat, roadcondition.startNode, 
					roadcondition.endNode), null);
		}

	}

	/**
	 * 公交线路提醒订阅
	 */
	public static void requestBusLineSubscribe(Context currentActivity,
											   String key, String repeat, String time) {
		BusLineRemindHistory mBusLineRemindHistory = BusLineRemindHistory
				.getSearchHistoryInstance();

		// The subscription is built from the local history record under key, and nothing is sent
		// when there is no such record. Missing line or station data leaves those parts empty.
		BusLineRemindHistoryInfo busLineRemindHistoryInfo = mBusLineRemindHistory.getRouteHisInfo(key);
		if (busLineRemindHistoryInfo != null) {
			BusLineSubscribeRequest httpClient = new BusLineSubscribeRequest();
			List<BusLineSubscribeRequest.BusLineSubscribe> roads = new ArrayList<>();
			BusLineSubscribeRequest.BusLineSubscribe busLineSubscribe = new BusLineSubscribeRequest.BusLineSubscribe();
			busLineSubscribe.key = key;
			busLineSubscribe.type = "200";
			busLineSubscribe.repeat = repeat;
			busLineSubscribe.time = time;
			BusLineSubscribeRequest.BusLineSubscribe.BusLine line = new BusLineSubscribeRequest.BusLineSubscribe.BusLine();

			if (busLineRemindHistoryInfo.line != null) {
				line.name = busLineRemindHistoryInfo.line.name;
				line.uId = busLineRemindHistoryInfo.line.uId;
				line.cityId = busLineRemindHistoryInfo.line.cityId;
			}
			busLineSubscribe.line = line;

			BusLineSubscribeRequest.BusLineSubscribe.BusStation station = new BusLineSubscribeRequest.BusLineSubscribe.BusStation();
			if (busLineRemindHistoryInfo.station != null) {
				station.name = busLineRemindHistoryInfo.station.name;
				station.uId = busLineRemindHistoryInfo.station.uId;
			}
			busLineSubscribe.station = station;
			roads.add(busLineSubscribe);
			// A record whose stored switch is on is sent with command "2", otherwise with "1".
			// Setting command after the object was added to roads still takes effect, because the
			// list holds the same object.
			if (busLineRemindHistoryInfo.switchState) {
				busLineSubscribe.command = "2";
				httpClient.subscribe(roads, new BusLineSubscribeCallback(currentActivity, key, repeat, time));
			} else {
				busLineSubscribe.command = "1";
				httpClient.subscribe(roads, new BusLineSubscribeCallback(currentActivity, key, repeat, time), null);
			}
		}
	}

	/**
	 * 生成一个随机的key
	 */
	public static String generateRandomKey() {
		// Hashes the device id, the current milliseconds and a random number from 0 to 9999
		// together. Two keys made in the same millisecond on one device therefore differ unless
		// the random numbers match.
		return MD5.getMD5String(SysOSAPIv2.getInstance().getCuid() + System.currentTimeMillis() + new Random().nextInt(RANDOM_BOUND));
	}

	/**
	 * 更新本地路况提醒信息
	 */
	public static void syncRoadConditions(String roadsStr) throws JSONException {
		// Null or empty input does nothing. Invalid JSON, or an array element that is not an
		// object, throws JSONException to the caller.
		if (!TextUtils.isEmpty(roadsStr)) {
			JSONArray roads = new JSONArray(roadsStr);
			List<RoadCondition> roadsList = new ArrayList<>();
			if (roads != null) {
				for (int i = 0; i < roads.length(); i++) {
					JSONObject roadStr = roads.getJSONObject(i);

					if (roadStr != null) {
						RoadCondition road = new RoadCondition();
						// Missing fields become "", so the roadType comparisons below never meet
						// null.
						road.roadKey = roadStr.optString("key", "");
						road.roadType = roadStr.optString("type", "");
						road.repeat = roadStr.optString("repeat", "");
						road.time = roadStr.optString("time", "");

						RouteNodeInfo startInfo = new RouteNodeInfo();
						JSONObject startStr = roadStr.optJSONObject("start");
						if (startStr != null) {
							startInfo.setKeyword(startStr.optString("name", ""));
							// loc holds two integers as "x,y", so "123,456" becomes Point(123,
							// 456). A missing loc, a single value or a non-integer leaves the
							// location unset but keeps the name.
							String[] startLoc = startStr.optString("loc", "").split(",");
							try {
								startInfo.setLocation(new Point(Integer.valueOf(startLoc[0]), Integer.valueOf(startLoc[1])));
							} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
								// 坐标格式不正确时不设置位置
							}
						}
						road.startNode = startInfo;

						RouteNodeInfo endInfo = new RouteNodeInfo();
						JSONObject endStr = roadStr.optJSONObject("end");
						if (endStr != null) {
							endInfo.setKeyword(endStr.optString("name", ""));
							String[] endLoc = endStr.optString("loc", "").split(",");
							try {
								endInfo.setLocation(new Point(Integer.valueOf(endLoc[0]), Integer.valueOf(endLoc[1])));
							} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
								// 坐标格式不正确时不设置位置
							}
						}
						road.endNode = endInfo;
						roadsList.add(road);
					}
				}
			}
			if (roadsList == null || roadsList.isEmpty()) {
				return;
			}
			String homeKey = "";
			String companyKey = "";
			for (int i = 0; i < roadsList.size(); i++) {
				RoadCondition roadCondition = roadsList.get(i);
				if (roadCondition == null) {
					continue;
				}
				// Types "2" and "1" overwrite the home and company reminders in RouteSettings,
				// switch them on, and save their endpoints as commonplace addresses. Type "100"
				// becomes a custom history record, and other types are ignored.
				if (roadCondition.roadType.equals("2") || roadCondition.roadType.equals("1")) {
					String endPtStr = CommonplaceShortcut.pointToString(roadCondition.endNode.getLocation());
					String startPtStr = CommonplaceShortcut.pointToString(roadCondition.startNode.getLocation());
					String endName = roadCondition.endNode.getKeyword();
					String startName = roadCondition.startNode.getKeyword();
					if (roadCondition.roadType.equals("2")) {
						homeKey = "home";
						RouteSettings.getInstance().setRemindKey("home", roadCondition.roadKey);
						RouteSettings.getInstance().setRemindSwitch("home", true);
						RouteSettings.getInstance().setRemindTime("home", roadCondition.time);
						RouteSettings.getInstance().setRemindCycleAndRepeat("home",
								repeatToCycle(roadCondition.repeat), roadCondition.repeat);
						// A home-bound route starts at the company and ends at home, so its start
						// is saved as the company address and its end as the home address. The
						// company-bound branch does the opposite.
						CommonplaceShortcut.addAddress(startName, startPtStr, "company");
						CommonplaceShortcut.addAddress(endName, endPtStr, "home");
					} else if (roadCondition.roadType.equals("1")) {
						companyKey = "company";
						RouteSettings.getInstance().setRemindKey("company", roadCondition.roadKey);
						RouteSettings.getInstance().setRemindSwitch("company", true);
						RouteSettings.getInstance().setRemindTime("company", roadCondition.time);
						RouteSettings.getInstance().setRemindCycleAndRepeat("company",
								repeatToCycle(roadCondition.repeat), roadCondition.repeat);
						CommonplaceShortcut.addAddress(startName, startPtStr, "home");
						CommonplaceShortcut.addAddress(endName, endPtStr, "company");
					}
				} else if (roadCondition.roadType.equals("100")) {
					TrafficRemindHistory mTrafficRemindHistory = TrafficRemindHistory
							.getSearchHistoryInstance();
					TrafficRemindHistoryInfo mTrafficRemindHistoryInfo = new TrafficRemindHistoryInfo();
					mTrafficRemindHistoryInfo.key = roadCondition.roadKey;
					mTrafficRemindHistoryInfo.type = "100";
					mTrafficRemindHistoryInfo.remindTime = roadCondition.time;
					mTrafficRemindHistoryInfo.remindCycle = roadCondition.repeat;
					mTrafficRemindHistoryInfo.switchState = true;

					FavNode startNode = new FavNode();
					startNode.name = roadCondition.startNode.getKeyword();
					startNode.pt = roadCondition.startNode.getLocation();
					mTrafficRemindHistoryInfo.startNode = startNode;

					FavNode endNode = new FavNode();
					endNode.name = roadCondition.endNode.getKeyword();
					endNode.pt = roadCondition.endNode.getLocation();
					mTrafficRemindHistoryInfo.endNode = endNode;

					mTrafficRemindHistoryInfo.addTimesec = String.valueOf(System.currentTimeMillis());
					// The history entry is keyed by the record's generateKey() value, while
					// roadKey stays in the record's key field.
					mTrafficRemindHistory.addSearchHisInfo(mTrafficRemindHistoryInfo.generateKey(), mTrafficRemindHistoryInfo);
				}
			}
			// If the reply held at least one home or company reminder, whichever of the two is
			// missing is switched off locally. If it held neither, both switches stay as they
			// were.
			if (TextUtils.isEmpty(homeKey) && TextUtils.isEmpty(companyKey)) {
				return;
			} else {
				if (TextUtils.isEmpty(homeKey)) {
					RouteSettings.getInstance().setRemindSwitch("home", false);
				}
				if (TextUtils.isEmpty(companyKey)) {
					RouteSettings.getInstance().setRemindSwitch("company", false);
				}
			}
		}
	}

	/**
	 * 更新本地公交提醒信息
	 */
	public static void syncBusLineSubscribes(String busLineStr) throws JSONException {
		// Works like syncRoadConditions, for bus-line reminders. Each parsed entry is stored as
		// type "200" with its switch on, whatever type the server sent, and a missing cityid
		// becomes 0.
		if (!TextUtils.isEmpty(busLineStr)) {
			JSONArray roads = new JSONArray(busLineStr);
			List<BusLineSubscribeRequest.BusLineSubscribe> roadsList = new ArrayList<>();
			if (roads != null) {
				for (int i = 0; i < roads.length(); i++) {
					JSONObject roadStr = roads.getJSONObject(i);

					if (roadStr != null) {
						BusLineSubscribeRequest.BusLineSubscribe road = new BusLineSubscribeRequest.BusLineSubscribe();
						road.key = roadStr.optString("key", "");
						road.type = roadStr.optString("type", "");
						road.repeat = roadStr.optString("repeat", "");
						road.time = roadStr.optString("time", "");

						BusLineSubscribeRequest.BusLineSubscribe.BusLine line = new BusLineSubscribeRequest.BusLineSubscribe.BusLine();
						JSONObject startStr = roadStr.optJSONObject("line");
						if (startStr != null) {
							line.name = startStr.optString("name", "");
							line.uId = startStr.optString("uid", "");
							line.cityId = startStr.optInt("cityid", 0);
						}
						road.line = line;

						BusLineSubscribeRequest.BusLineSubscribe.BusStation station = new BusLineSubscribeRequest.BusLineSubscribe.BusStation();
						JSONObject endStr = roadStr.optJSONObject("station");
						if (endStr != null) {
							station.name = endStr.optString("name", "");
							station.uId = endStr.optString("uid", "");
						}
						road.station = station;
						roadsList.add(road);
					}
				}
			}
			if (roadsList == null || roadsList.isEmpty()) {
				return;
			}
			for (int i = 0; i < roadsList.size(); i++) {
				BusLineSubscribeRequest.BusLineSubscribe roadCondition = roadsList.get(i);
				if (roadCondition == null) {
					continue;
				}
				BusLineRemindHistory mBusLineRemindHistory = BusLineRemindHistory
						.getSearchHistoryInstance();
				BusLineRemindHistoryInfo busLineRemindHistoryInfo = new BusLineRemindHistoryInfo();
				busLineRemindHistoryInfo.key = roadCondition.key;
				busLineRemindHistoryInfo.type = "200";
				busLineRemindHistoryInfo.remindTime = roadCondition.time;
				busLineRemindHistoryInfo.remindCycle = roadCondition.repeat;
				busLineRemindHistoryInfo.switchState = true;

				BusLineRemindHistoryInfo.Line line = new BusLineRemindHistoryInfo.Line();
				if (roadCondition.line != null) {
					line.name = roadCondition.line.name;
					line.uId = roadCondition.line.uId;
					line.cityId = roadCondition.line.cityId;
				}
				busLineRemindHistoryInfo.line = line;

				BusLineRemindHistoryInfo.Station station = new BusLineRemindHistoryInfo.Station();
				if (roadCondition.station != null) {
					station.name = roadCondition.station.name;
					station.uId = roadCondition.station.uId;
				}
				busLineRemindHistoryInfo.station = station;
				busLineRemindHistoryInfo.addTimesec = String.valueOf(System.currentTimeMillis());
				// The history entry is keyed by the record's generateKey() value, while the server
				// key stays in the record's key field.
				mBusLineRemindHistory.addSearchHisInfo(busLineRemindHistoryInfo.generateKey(), busLineRemindHistoryInfo);
			}
		}
	}


	public static String getRemindTime(String remindId) {
		String remindTime;
		remindTime = RouteSettings.getInstance().getOrCreateRemindTime(remindId);
		return remindTime;
	}

	/**
	 * Joins the two ids with no separator, so "a" and "bc" give "abc".
	 */
	public static String combineUids(String lineUid, String stationUid) {
		return lineUid + stationUid;
	}

	public static void setCurTime(String time) {
		curTime = time;
	}

	public static String getCurTime() {
		return curTime;
	}
}
