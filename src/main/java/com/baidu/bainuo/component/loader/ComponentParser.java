/*
 * Turns component configuration JSON into Component or FilesComponent objects, from raw text or a
 * Gson array, and works out which component and page an Intent targets. Both parse paths call
 * createComponent for every array element, and it picks FilesComponent when the "files" field is
 * non-empty text. resolveComponentPage reads IDs from the Intent's URI or extras, falls back to a
 * Bundle, and looks the component up through ServiceManager's component manager.
 */
package com.baidu.bainuo.component.loader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.FilesComponent;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.bainuo.component.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件配置解析工具
 */
public class ComponentParser implements Bridgeable {

	/**
	 * 简单的解析组建配置信息,
	 */
	public static List parseComponents(final String strObj) throws JSONException {
		// Accepts three shapes: {"data":{"comps":[...]}}, {"comps":[...]} or a bare array. When
		// data exists but lacks comps, top-level comps is not consulted and the result is null.
		if (TextUtils.isEmpty(strObj)) {
			return null;
		}
		List dcpses = null;
		JSONArray array = null;
		try {
			JSONObject json = new JSONObject(strObj);
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				array = data.optJSONArray("comps");
			} else {
				array = json.optJSONArray("comps");
			}
		} catch (JSONException ex) {
			// Only text that is not a JSON object reaches here; if it is not an array either, this
			// JSONException propagates.
			array = new JSONArray(strObj);
		}
		// Returns null rather than an empty list when no comps array is found; an element that is
		// not an object makes getJSONObject throw.
		if (array != null) {
			dcpses = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				Component dcps = createComponent(array.getJSONObject(i), null);
				if (dcps != null) {
					dcpses.add(dcps);
				}
			}
		}
		return dcpses;
	}

	/**
	 * 使用GSON的解析结果来进行解析。
	 */
	public static List parseComponents(JsonArray array) throws JsonParseException {
		if (array == null) {
			return null;
		}
		List dcpses = new ArrayList();

		int count = array.size();
		for (int i = 0; i < count; i++) {
			// getAsJsonObject throws IllegalStateException for an element that is not an object,
			// which aborts the whole parse.
			JsonObject asJsonObject = array.get(i).getAsJsonObject();
			Component dcps = createComponent(asJsonObject, null);
			if (dcps != null) {
				dcpses.add(dcps);
			}
		}
		return dcpses;
	}

	/**
	 * 如果files下面的内容不为空，认为是一组页面，创建FilesComponent
	 */
	public static Component createComponent(JSONObject json, final String fromPackage) throws JSONException {
		if (!TextUtils.isEmpty(json.optString("files"))) {
			return new FilesComponent(json, fromPackage);
		}
		return new Component(json, fromPackage);
	}

	/**
	 * 如果files下面的内容不为空，认为是一组页面，创建FilesComponent
	 */
	public static Component createComponent(JsonObject json, final String fromPackage) throws JsonParseException {
		if (!TextUtils.isEmpty(JsonUtils.getString(json, "files", ""))) {
			return new FilesComponent(json, fromPackage);
		}
		return new Component(json, fromPackage);
	}

	/**
	 * 从intent中解析目标组件和页面
	 */
	public static Pair resolveComponentPage(final Intent intent, final Bundle b) {

		if (intent == null) {
			return null;
		}

		// Stays null for an intent without a data URI.
		Pair pair = null;
		Uri uri = intent.getData();
		if (uri != null) {
			try {
				String compId;
				String pageId;
				// A url query parameter takes priority: the component comes from the _fromComp
				// extra and no page is chosen, so a query such as url=...&compid=x ignores compid.
				if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) {
					compId = intent.getStringExtra("_fromComp");
					pageId = null; // 带url参数时不指定页面
				} else {
					compId = uri.getQueryParameter("compid");
					pageId = uri.getQueryParameter("comppage");
				}

				// 未解析到组件和page信息时，从bundle解析
				if (TextUtils.isEmpty(compId) || (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(uri.getQueryParameter("url")))) {
					if (b != null) {
						compId = b.getString("compid");
						pageId = b.getString("comppage");
					}
				}

				Component dcps = ServiceManager.getInstance().getCompManager().getComponent(compId);
				PageInfo pageInfo = null;
				// When no component is returned, pageInfo stays null, so the pair can hold null on
				// either side.
				if (dcps != null) {
					pageInfo = dcps.getPage(pageId);
				}
				pair = new Pair(dcps, pageInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return pair;
	}
}
