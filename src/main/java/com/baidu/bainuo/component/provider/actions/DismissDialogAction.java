/*
 * Dismisses the host's current dialog view and returns success synchronously through call().
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 关闭当前对话框
 */
public class DismissDialogAction extends AbstractUIProvider {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
			HostContext context, JSONObject args, Component sender, String providerName
	) {
		// No null check here: the context is expected to provide a dialog view whenever this
		// action is called.
		context.getDialogView().dismiss();
		return ServiceResult.success();
	}

}
