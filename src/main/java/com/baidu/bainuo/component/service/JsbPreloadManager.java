/*
 * Collects bridge results for device, env, account and location, plus page parameters, and joins
 * them into one "javascript:" string for a web page. The singleton loads the device string once,
 * in its constructor. parseIntent should run before dispatchScript so the per-page values are
 * filled for the intent's component and url. dispatchScript hands the script to the callback and
 * clears the account, location and params values, while the device and env strings stay until they
 * are loaded again. These fields are shared state between the calls, and only loadLocation is
 * synchronized.
 */
package com.baidu.bainuo.component.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.CompDefaults;
import com.baidu.bainuo.component.context.HybridBridge;
import com.baidu.bainuo.component.loader.ComponentParser;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 预加载 js bridge 的 device、env、account、location 信息，拼接为页面加载时注入的脚本。
 */
public final class JsbPreloadManager {

	private static JsbPreloadManager instance = null;

	/**
	 * Creates the single instance on the first call, without locking.
	 */
	public static JsbPreloadManager getInstance() {
		if (instance == null) {
			instance = new JsbPreloadManager();
		}
		return instance;
	}
	
	private ScriptCallback callback;

	String deviceString;
	String envString;
	String accountString;
	String paramsString;
	String locationString;
	StringBuilder builder;
	
	private JsbPreloadManager() {
		try {
			// Runs with no component or url. On failure deviceString stays null, so device info is
			// left out of every script from this instance.
			deviceString = HybridBridge
			.getInstance()
			.invokeService(null,
					"env",
					"getDevice",
					null, null, null, true).toString();			
		} catch (Exception e) {
			deviceString = null;
            Log.e("JsbPreloadManager","deviceString is error!!");
		}
	}

	private void loadEnv(Component component, String url) {
		try {
			envString = HybridBridge
					.getInstance()
					.invokeService(null,
							"env",
							"getEnv",
							null, component, url, true).toString();			
		} catch (Exception e) {
			envString = null;
            Log.e("JsbPreloadManager","envString is error!!");
		}
	}

	private void loadAccount(final Component component, final String url) {
		try {
			accountString = HybridBridge
					.getInstance()
					.invokeService(null,
							"account",
							"getAccount",
							null, component, url, true).toString();			
		} catch (Exception e) {
			// When the account service call fails, a success-shaped reply is built from the config
			// so the page still learns the login state. For a logged-out user this gives
			// {"errno":0,"errmsg":"success","data":{"isLogin":false}}.
			accountString = "{\"errno\":0,\"errmsg\":\"success\",\"data\":{\"isLogin\":" + ServiceManager.getInstance().getCompConfig().getUserInfo().isLogin
					+ "}}";
		}
	}

	private synchronized void loadLocation(final Component component, final String url) {
		
		try {
			ServiceResult result = HybridBridge 
						.getInstance().
						invokeService(null, "location", "getLocation", null, component,
										url, true);
			
			// The location service's data is cast to CityInfo2. A different type, a null result or
			// any other exception leaves locationString null, so no location is injected.
			CityInfo2 cityInfo = (CityInfo2) result.getData();
			// 定位与选择城市都为空时不预加载
			if (cityInfo.isLocationEmpty() && cityInfo.isSelectCityEmpty()) {
				locationString = null;
			} else {
				locationString = result.toString();
			}
		} catch (Exception e) {
			locationString = null;
		}

	}

	public final void parseIntent(final Intent intent, final Bundle savedInstanceState) {
		if (intent != null) {
			Pair<Component, PageInfo> pair = ComponentParser.resolveComponentPage(intent, savedInstanceState);

			// When the intent does not resolve to a component page, the default component config
			// is used. Its id is set to the "url" query parameter, or to null when that parameter
			// is empty.
			if (pair == null || pair.first == null || pair.second == null) {
				final CompDefaults defaults = CompDefaults.loadConfig();
				defaults.readConfigFile();
				String url = null;
				if (intent.getData() != null) {
					url = intent.getData().getQueryParameter("url");
				}

				if (TextUtils.isEmpty(url)) {
					defaults.setId(null);
					url = null;
				} else {
					defaults.setId(url);
				}

				loadAccount(defaults, url);
				loadLocation(defaults, url);
				loadEnv(defaults, url);
				defaults.readConfigFile();
			} else {
				loadAccount(pair.first, pair.second.getUrl());
				loadLocation(pair.first, pair.second.getUrl());
				loadEnv(pair.first, pair.second.getUrl());
			}

			if (intent == null) {
				paramsString = null;
			} else {

				// The "_params" extra must be a JSON object string; otherwise the JSONObject
				// constructor throws and paramsString becomes "{}".
				String intentParams = intent.getStringExtra("_params");
				try {
					if (intentParams != null) {
						/**
						 * 把data uri里的参数合并到_params上面
						 */
						JSONObject params = new JSONObject(intentParams);
						Uri data = intent.getData();
						if (data != null) {
							String query = data.getEncodedQuery();
							if (query != null) {
								// Only pairs with exactly one '=' are kept, so "a=1&b&c=x=y"
								// yields just a. Pairs are split before decoding, so an encoded
								// '&' or '=' stays inside its value.
								String[] nv = query.split("&");
								for (String n : nv) {
									String[] v = n.split("=");
									if (v.length == 2) {
										// put replaces existing keys, so a query value overrides
										// the same key from _params: _params {"a":"1"} with query
										// a=2 gives {"a":"2"}.
										params.put(Uri.decode(v[0]), Uri.decode(v[1]));
									}
								}
							}
						}
						paramsString = params.toString();
					} else {
						// 没有_params时，由data uri里的参数构造
						JsonBuilderFactory.JsonBuilder2 builder = JsonBuilderFactory.newBuilder();
						{
							Uri data = intent.getData();
							if (data != null) {
								String query = data.getEncodedQuery();
								if (query != null) {
									// Same pair rule as above: only pairs with exactly one '=' are
									// kept.
									String[] nv = query.split("&");
									for (String n : nv) {
										String[] v = n.split("=");
										if (v.length == 2) {
											builder.put(Uri.decode(v[0]), Uri.decode(v[1]));
										}
									}
									paramsString = builder.toJson();
								} else {
									// A data uri without a query, or no data uri at all, still
									// gives an empty JSON object rather than null.
									paramsString = "{}";
								}
							} else {
								paramsString = "{}";
							}
						}
					}
				} catch (Exception e) {
					Log.e("JsbPreloadManager", "getData failed", e);
					paramsString = "{}";
				}
			}
		}
	}
	
	/**
	 * jsb注入script拼接
	 * @param scriptCallback
	 */
	public final void dispatchScript(ScriptCallback scriptCallback) {
		long timestamp = SystemClock.elapsedRealtime();
		this.callback = null;

		if (builder == null) {
			builder = new StringBuilder();
		}
		// The builder is a reused field that is emptied after each script, so every call starts
		// from "javascript: ". With only device D and env E loaded, the result is "javascript:
		// window.jsbDeviceString = D;window.jsbEnvString = E;;", because one more ";" is always
		// appended.
		builder.append("javascript: ");
		
		// Each value is injected only when it is non-empty, so a failed or already cleared load
		// just omits its assignment.
		if (!TextUtils.isEmpty(deviceString)) {
			builder.append("window.jsbDeviceString = ").append(deviceString);
			builder.append(";");
		}
		
		if (!TextUtils.isEmpty(envString)) {
			builder.append("window.jsbEnvString = ").append(envString);
			builder.append(";");
		}

		if (!TextUtils.isEmpty(accountString)) {
			builder.append("window.jsbAccountString = ")
					.append(accountString);
			builder.append(";");
		}

		if (!TextUtils.isEmpty(locationString)) {
			builder.append("window.jsbLocationString = ")
					.append(locationString);
			builder.append(";");
		}

		builder.append(";");

		String script = builder.toString();

		Log.d("timeline", "" + (SystemClock.elapsedRealtime() - timestamp));

		builder.delete(0, builder.length());

		// 清空只用一次的预加载数据
		accountString = null;
		locationString = null;
		paramsString = null;
		
		// The callback runs on the caller's thread after the fields are cleared. A second dispatch
		// without a new parseIntent injects only the device and env strings.
		scriptCallback.onScript(script);
	}	
	
	public interface ScriptCallback {
		/**
		 * Receives the finished script string.
		 */
		public void onScript(String script);
	}

}
