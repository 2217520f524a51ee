/*
 * Reports the title bar height in dp to the caller as {"height": n}, synchronously, through the
 * callback. The height is read from the host's title view in pixels and converted with toDp. When
 * type is 1 and the activity was opened with an intent whose data URI host is "component", the
 * reported height is 0 instead.
 */
package com.baidu.bainuo.component.provider.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取标题栏的高度（dp）
 * <p/>
 * 不传参或 type 不为1 时返回现有标题栏的实际高度；
 * 如果 type 为1，且页面 Intent 数据的 host 为 component，则返回0，否则返回标题栏实际高度
 * <p/>
 * 回调数据的 JSONObject 中 key 为 height
 */
public class ActionBarHeightAction extends Service2 {

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			HostContext context, JSONObject paramsJson, ServiceCallback callback, Component sender,
			String providerName
	) {
		// No callback is sent here, so a caller with no title view never receives a result.
		if (context == null || context.getTitleView() == null) {
			return;
		}

		JSONObject json = new JSONObject();
		// optInt yields 0 when "type" is absent or not numeric, which takes the plain-height
		// branch.
		int type = paramsJson.optInt("type");
		try {
			if (type == 1) {
				boolean isComponentSchema = false;
				if (context != null) {
					Activity ac = context.getActivityContext();
					if (ac != null) {
						Intent it = ac.getIntent();
						if (it != null) {
							Uri uri = it.getData();
							if (uri != null) {
								// The host must match "component" exactly, with the same case; any
								// other host or a missing URI keeps the real height.
								if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().equals("component")) {
									isComponentSchema = true;
								}
							}
						}
					}
				}
				if (isComponentSchema) {
					json.put("height", 0);
				} else {
					json.put(
							"height", toDp(
									context,
									context.getTitleView().getHeight()
							)
					);
				}
			} else {
				json.put(
						"height",
						toDp(context, context.getTitleView().getHeight())
				);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ServiceResult result = ServiceResult.success(json);
		callback.onResult(result);
	}

	/**
	 * Rounds to the nearest dp by adding 0.5 before truncating. For example, 145 px at density 3.0
	 * gives 48.33 + 0.5 = 48.83, which becomes 48. At density 2.0 the same 145 px gives 72.5 + 0.5
	 * = 73.
	 */
	public int toDp(HostContext context, float px) {
		if (context != null) {
			Activity ac = context.getActivityContext();
			if (ac != null) {
				return (int) ((px / ac.getResources().getDisplayMetrics().density) + 0.5f);
			}
		}
		// Without a context or an activity there is no density to divide by, so the height is
		// reported as 0.
		return 0;
	}
}
