/*
 * Sets the title bar text to the "title" parameter and returns success synchronously. With no
 * title view it logs and returns error 60016.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 设置标题
 */
public class SetTitleAction extends AbstractUIProvider {

	/**
	 * Log tag from the class name, unlike the other actions, which log under "UIProvider".
	 */
	private static final String TAG = SetTitleAction.class.getSimpleName();

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
			HostContext context, JSONObject params, Component sender, String providerName
	) {
		ServiceResult result;
		if (context.getTitleView() == null) {
			Log.e(TAG, "titleView is null!!");
			result = ServiceResult.create(
					60016L, "titleView is null"
			);
		} else {
			// optString returns "" when "title" is absent, so the title is cleared rather than
			// left unchanged.
			String title = params.optString("title");
			context.getTitleView().setTitle(title);
			result = ServiceResult.success();
		}
		return result;
	}
}
