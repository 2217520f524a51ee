/*
 * Sets the title view's subtitle from the "tag" parameter and returns success synchronously. With
 * no title view it returns a plain failure.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 设置标题附加标签值
 */
public class SetTitleTagAction extends AbstractUIProvider {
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
			Log.e("UIProvider", "titleView is null!!");
			// A failure with no specific code, unlike the 60016 used by SetTitleAction.
			result = ServiceResult.failure();
		} else {
			// Defaults to "action" when "tag" is absent, the same default AddCustomizedMenuAction
			// uses for its item key.
			String tag = params.optString("tag", "action");
			context.getTitleView().setSubtitle(tag);
			result = ServiceResult.success();
		}
		return result;
	}
}
