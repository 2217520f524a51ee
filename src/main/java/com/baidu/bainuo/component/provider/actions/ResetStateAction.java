/*
 * Resets the global state held by StateHelper and reports success synchronously, whatever the
 * arguments.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.StateHelper;

import org.json.JSONObject;

public class ResetStateAction extends AbstractUIProvider {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
	        HostContext context, JSONObject args, Component sender, String providerName
	) {
		// StateHelper.reset() is static, so neither the context nor the args affect what is reset.
		StateHelper.reset();
		return ServiceResult.success();
	}
}
