/*
 * Base type for Service2 actions that supply a view rather than a direct result: subclasses create
 * the view from the same arguments execute receives and report an int view type.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

public abstract class ViewAction extends Service2 {

	/**
	 * Receives the same context, params, callback, sender and provider name as Service2.execute.
	 */
	public abstract View createView(HostContext context, JSONObject paramsJson, ServiceCallback callback, Component sender, String providerName);

	public abstract int getViewType();
}
