/*
 * Restores the title view through its reset() and returns success synchronously. With no title
 * view it returns error 60016 instead.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 重置标题
 */
public class ResetTitleAction extends AbstractUIProvider {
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
			// 60016 is the same code that SetTitleAction and ShowTipWithStatisticAction return for
			// a missing view.
			result = ServiceResult.create(
					60016L, "titleView is null"
			);
		} else {
			context.getTitleView().reset();
			result = ServiceResult.success();
		}
		return result;
	}
}
