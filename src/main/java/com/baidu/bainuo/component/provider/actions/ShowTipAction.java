/*
 * Puts the host's tip view into state 400 while the context is loading and returns success
 * synchronously. A missing tip view and a context that is not loading both return a plain failure.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class ShowTipAction extends AbstractUIProvider {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
			HostContext context, JSONObject args, Component sender, String providerName
	) {
		ServiceResult result;
		if (context.getTipView() == null) {
			Log.e("UIProvider", "tipview is null!!");
			result = ServiceResult.failure();
		} else if (!context.isLoading()) {
			result = ServiceResult.failure();
		} else {
			// 400 here, whereas ShowTipWithStatisticAction sets 200.
			context.getTipView().setState(400);
			result = ServiceResult.success();
		}
		return result;
	}
}
