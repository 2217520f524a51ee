/*
 * Reads type, param and action from the URL. getBundle copies only the non-empty ones into a
 * Bundle under the same key names.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * URL参数类  有type,param,action
 */
public class TypeActionParams extends BaseUrlParams {
	private String type;
	private String param;
	private String action;

	public TypeActionParams(String url) {
		super(url);
		type = params.get("type");
		param = params.get("param");
		action = params.get("action");
	}

	public String getType() {
		return type;
	}

	public Bundle getBundle() {

		// A new Bundle is made on each call, so callers never share one.
		Bundle bundle = new Bundle();

		if (!TextUtils.isEmpty(param)) {
			bundle.putString("param", param);
		}

		if (!TextUtils.isEmpty(type)) {
			bundle.putString("type", type);
		}

		if (!TextUtils.isEmpty(action)) {
			bundle.putString("action", action);
		}

		return bundle;
	}
}
