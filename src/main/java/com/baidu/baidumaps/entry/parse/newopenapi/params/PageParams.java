/*
 * Maps the "page" parameter to an in-app page class through a static name table. It also keeps
 * "extra" and "mode". getMode turns the mode into an EntryMode by exact name, with CLEAN_MODE when
 * it is missing or unknown.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserInfoPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.scenefw.ScenePage;

import java.util.HashMap;

/**
 * 页面跳转参数类: U:应用内页面打开
 */
public class PageParams extends BaseUrlParams {

	private String page;
	private String extra;
	private String mode;
	/**
	 * Filled once when the class loads. Several names share a class: route_page and navpage both
	 * give ScenePage, and realtime_bus_page and bus_subscribe_page both give
	 * BusLineSubscribeRemindPage.
	 */
	private static HashMap<String, Class<? extends BasePage>> PAGE_CLASSES = new HashMap<String, Class<? extends BasePage>>();

	// page参数对应的页面类
	static {
		PAGE_CLASSES.put("realtime_bus_page", BusLineSubscribeRemindPage.class);
		PAGE_CLASSES.put("route_page", ScenePage.class);
		PAGE_CLASSES.put("navpage",ScenePage.class);
		PAGE_CLASSES.put("offlinemap", OfflineMapPage.class);
		PAGE_CLASSES.put("bus_subscribe_page", BusLineSubscribeRemindPage.class);
		PAGE_CLASSES.put("settingPage", SettingPage.class);
		PAGE_CLASSES.put("userInfoPage", UserInfoPage.class);
	}

	public PageParams(String url) {
		super(url);
		this.page = params.get("page");
		this.extra = params.get("extra");
		this.mode = params.get("mode");
	}

	public Class<? extends BasePage> getPageClass() {
		// A null or empty page returns null without a lookup. An unknown name such as
		// "SettingPage" also returns null, because the keys are case-sensitive.
		return TextUtils.isEmpty(page) ? null : PAGE_CLASSES.get(page);
	}

	public EntryUtils.EntryMode getMode() {
		EntryUtils.EntryMode[] modes = EntryUtils.EntryMode.values();
		for (EntryUtils.EntryMode m : modes) {
			if (m.name().equals(mode)) {
				return m;
			}
		}

		return EntryUtils.EntryMode.CLEAN_MODE;
	}

	public Bundle getExtraBundle() {
		return null;
	}

	public String getPage() {
		return this.page;
	}

	/**
	 * The page class named by "page", or null when the name is missing or unknown.
	 */
	public Class<? extends BasePage> parseCustomParams() {
		return getPageClass();
	}
}
