/*
 * Decides whether road-condition reminders have anything to watch and starts or stops
 * RouteConditionService to match. A reminder counts as configured when the global switch is on and
 * there is a home or company address, or a mined common route node. The places travel to the
 * service as Intent extras under the SET_* and DIG_* keys. parseCommonPlace and parseDigAddress
 * read those same keys back from a Bundle. The remaining helpers turn an address item into the map
 * used for a route list entry, or find a running service by class name.
 */
package com.baidu.baidumaps.route.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteConditionService;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import java.util.HashMap;
import java.util.List;

public class RouteConditionHelper {

	// 路况提醒参数
	public static final String SET_HOME_ADDR = "set_home_addr";
	public static final String SET_HOME_GEO = "set_home_geo";
	public static final String SET_COMPANY_ADDR = "set_company_addr";
	public static final String SET_COMPANY_GEO = "set_company_geo";
	public static final String DIG_HOME_ADDR = "dig_home_addr";
	public static final String DIG_HOME_GEO = "dig_home_geo";
	public static final String DIG_COMPANY_ADDR = "dig_company_addr";
	public static final String DIG_COMPANY_GEO = "dig_company_geo";
	public static final String ACTION_REFRESH = "com.baidu.baidumaps.route.condition.REFRESH";
	public static final String ACTION_REFRESH_DATA = "com.baidu.baidumaps.route.condition.REFRESHDATA";
	public static final String SET_HOME_ACTION = "set_home_action";
	public static final String SET_COMPANY_ACTION = "set_company_action";
	public static final String DIG_HOME_ACTION = "dig_home_action";
	public static final String DIG_COMPANY_ACTION = "dig_company_action";

	/**
	 * Returns true only when the switch is on and either address is non-empty. If both addresses
	 * are empty, it is also true when route node A or B is non-null. With the switch off, it is
	 * false whatever places are stored.
	 */
	public static boolean hasRouteCondition() {
		boolean ret = false;
		if (GlobalConfig.getInstance().isRouteConditionOn()) {
			ShortcutManager2.AddressItem homeItem = ShortcutManager2.getInstance().getHomeAddress();
			ShortcutManager2.AddressItem companyItem = ShortcutManager2.getInstance().getCompanyAddress();
			if (TextUtils.isEmpty(homeItem.address) && TextUtils.isEmpty(companyItem.address)) {
				RouteNodeInfo digHomeItem = RouteSettings.getInstance().getCommonRouteNodeA();
				RouteNodeInfo digCompanyItem = RouteSettings.getInstance().getCommonRouteNodeB();
				if (digHomeItem != null || digCompanyItem != null) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	public static void resetRouteCondition() {
	}

	/**
	 * The service is refreshed if it is already running, even when nothing is configured any more.
	 * Otherwise it starts only when hasRouteCondition is true. Each start sends a fresh snapshot
	 * of the places.
	 */
	public static void refreshRouteCondition() {
		if (isServiceRunning(AppContextHolder.getAppContext(), RouteConditionService.class.getName()) || hasRouteCondition()) {
			Intent intent = new Intent(AppContextHolder.getAppContext(), RouteConditionService.class);
			intent.setAction(ACTION_REFRESH_DATA);
			intent.putExtras(buildConditionBundle());
			AppContextHolder.getAppContext().startService(intent);
		}
	}

	/**
	 * Unlike refreshRouteCondition, this stops the service when nothing is configured, so it can
	 * also be used to turn reminders off.
	 */
	public static void updateRouteCondition(Context c) {
		Intent intent = new Intent(c, RouteConditionService.class);
		if (hasRouteCondition()) {
			intent.setAction(ACTION_REFRESH_DATA);
			intent.putExtras(buildConditionBundle());
			c.startService(intent);
		} else {
			c.stopService(intent);
		}
	}

	public static void stopRouteService(Activity activity) {
		Intent intent = new Intent(activity, RouteConditionService.class);
		activity.stopService(intent);
	}

	/**
	 * A key is added only when its place object exists, and for mined nodes only the keyword is
	 * stored. The receiver must therefore treat any absent key as "no such place".
	 */
	private static Bundle buildConditionBundle() {
		Bundle extras = new Bundle();
		ShortcutManager2.AddressItem home = ShortcutManager2.getInstance().getHomeAddress();
		if (home != null) {
			extras.putString(RouteConditionHelper.SET_HOME_ADDR, home.address);
			extras.putString(RouteConditionHelper.SET_HOME_GEO, home.geo);
		}

		ShortcutManager2.AddressItem c = ShortcutManager2.getInstance().getCompanyAddress();
		if (c != null) {
			extras.putString(RouteConditionHelper.SET_COMPANY_ADDR, c.address);
			extras.putString(RouteConditionHelper.SET_COMPANY_GEO, c.geo);
		}

		RouteNodeInfo digHome = RouteSettings.getInstance().getCommonRouteNodeA();
		if (digHome != null) {
			extras.putString(RouteConditionHelper.DIG_HOME_ADDR, digHome.getKeyword());
		}

		RouteNodeInfo digCompany = RouteSettings.getInstance().getCommonRouteNodeB();
		if (digCompany != null) {
			extras.putString(RouteConditionHelper.DIG_COMPANY_ADDR, digCompany.getKeyword());
		}
		return extras;
	}

	/**
	 * 根据Intent解析对应的常用地点
	 *
	 * @param state 常用地点项目
	 * @param bundle Intent携带Bundle
	 * @return 常用地点，bundle为空时返回null
	 */
	public static ShortcutManager2.AddressItem parseCommonPlace(String state, Bundle bundle) {
		// For a state other than "home" or "company", an item with empty address and geo is
		// returned. A key present with a null value sets that field to null, not to "".
		if (bundle == null) {
			return null;
		}

		ShortcutManager2.AddressItem item = new ShortcutManager2.AddressItem("", "");
		String addr = "";
		String geo = "";
		if ("home".equals(state)) {
			if (bundle.containsKey(RouteConditionHelper.SET_HOME_ADDR)) {
				addr = bundle.getString(RouteConditionHelper.SET_HOME_ADDR);
				item.address = addr;
			}
			if (bundle.containsKey(RouteConditionHelper.SET_HOME_GEO)) {
				geo = bundle.getString(RouteConditionHelper.SET_HOME_GEO);
				item.geo = geo;
			}
		}
		if ("company".equals(state)) {
			if (bundle.containsKey(RouteConditionHelper.SET_COMPANY_ADDR)) {
				addr = bundle.getString(RouteConditionHelper.SET_COMPANY_ADDR);
				item.address = addr;
			}
			if (bundle.containsKey(RouteConditionHelper.SET_COMPANY_GEO)) {
				geo = bundle.getString(RouteConditionHelper.SET_COMPANY_GEO);
				item.geo = geo;
			}
		}
		return item;
	}

	/**
	 * 根据Intent解析对应的挖掘地点
	 * 
	 * @param state
	 *            挖掘地点项目
	 * @param bundle
	 *            Intent携带Bundle
	 * @return 挖掘地点，bundle为空时返回null
	 */
	public static String parseDigAddress(String state, Bundle bundle) {
		// Returns "" when the state does not match or the key is absent, so null means only that
		// the bundle itself was null.
		if (bundle == null) {
			return null;
		}

		String addr = "";
		if ("home".equals(state)) {
			if (bundle.containsKey(RouteConditionHelper.DIG_HOME_ADDR)) {
				addr = bundle.getString(RouteConditionHelper.DIG_HOME_ADDR);
			}
		}
		if ("company".equals(state)) {
			if (bundle.containsKey(RouteConditionHelper.DIG_COMPANY_ADDR)) {
				addr = bundle.getString(RouteConditionHelper.DIG_COMPANY_ADDR);
			}
		}
		return addr;
	}

	/**
	 * Returns null unless both address and geo are non-empty. The title is the localized company
	 * label, a space, then the address.
	 */
	public static HashMap<String, Object> buildCompanyItem(ShortcutManager2.AddressItem c) {
		if (c == null || TextUtils.isEmpty(c.address) || TextUtils.isEmpty(c.geo)) {
			return null;
		}
		HashMap<String, Object> mItemCompany = new HashMap<>();
		mItemCompany.put("type", "hasaddr");
		mItemCompany.put("ItemTitle", AppContextHolder.getAppContext().getString(R.string.company_des) + " " + c.address);
		mItemCompany.put("ItemText", "");
		mItemCompany.put("geo", c.geo);
		return mItemCompany;
	}

	/**
	 * Same shape as buildCompanyItem, with the home label as the title prefix.
	 */
	public static HashMap<String, Object> buildHomeItem(ShortcutManager2.AddressItem h) {
		if (h == null || TextUtils.isEmpty(h.address) || TextUtils.isEmpty(h.geo)) {
			return null;
		}
		HashMap<String, Object> mItemHome = new HashMap<>();
		mItemHome.put("type", "hasaddr");
		mItemHome.put("ItemTitle", AppContextHolder.getAppContext().getString(R.string.home_des) + " " + h.address);
		mItemHome.put("ItemText", "");
		mItemHome.put("geo", h.geo);
		return mItemHome;
	}

	/**
	 * Asks for up to Integer.MAX_VALUE running services and compares each full class name exactly,
	 * stopping at the first match.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {

		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(
				Integer.MAX_VALUE);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(className)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/** Warms the route condition up once the home map shows: the service gets fresh places. */
	public static void preload() {
		refreshRouteCondition();
	}

	/**
	 * The place as a route item ("type", "ItemTitle", "ItemText", "geo"); null without an address
	 * or a point.
	 */
	public static HashMap<String, Object> buildPlaceData(ShortcutManager2.AddressItem item) {
		// The title is the bare address, with no home or company label, unlike buildHomeItem and
		// buildCompanyItem.
		if (item == null || TextUtils.isEmpty(item.address) || TextUtils.isEmpty(item.geo)) {
			return null;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("type", "hasaddr");
		data.put("ItemTitle", item.address);
		data.put("ItemText", "");
		data.put("geo", item.geo);
		return data;
	}

	/** As buildPlaceData, but a place known only by its name is searched by that name. */
	public static HashMap<String, Object> buildSearchPlaceData(ShortcutManager2.AddressItem item) {
		// An item with an address but no geo becomes a "keyword" entry whose keyword is the
		// address. It stays null when the item is null or its address is empty.
		HashMap<String, Object> data = buildPlaceData(item);
		if (data == null && item != null && !TextUtils.isEmpty(item.address)) {
			data = new HashMap<String, Object>();
			data.put("type", "keyword");
			data.put("ItemTitle", item.address);
			data.put("ItemText", "");
			data.put("keyword", item.address);
		}
		return data;
	}
}
