/*
 * Calls onPause on the host context and reports success synchronously.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class RefreshPageAction extends Service2 {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
			HostContext context, JSONObject args, Component sender, String providerName
	) {
		if (context != null) {
			// A null context is tolerated, and success is still returned.
			context.onPause();
		}
		return ServiceResult.success();
	}
}
