/*
 * Removes a broadcast receiver registered earlier by name, using removeReceiver inherited from
 * RegisterReceiverAction. Success is reported when removal returns true, otherwise error 50019.
 */
package com.baidu.bainuo.component.provider.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class UnregisterReceiverAction extends RegisterReceiverAction {

	@Override
	public void execute(HostContext context, JSONObject args,
			ServiceCallback callback, Component component, String invokeTime) {
		// A missing name gives "" from optString and is rejected with 60011 like an empty one.
		String receiverName = args.optString("name");
		if (TextUtils.isEmpty(receiverName)) {
			callback.onResult(ServiceResult.create(60011L,
					"name is illegal"));
			return;
		}
		boolean result = removeReceiver(context, receiverName);
		if (result) {
			callback.onResult(ServiceResult.success());
		} else {
			callback.onResult(ServiceResult.create(50019L,
					"unRegisterReceiver failed"));
		}
	}
}
