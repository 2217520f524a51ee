/*
 * Static forwarders to the HybridBridge singleton that hold no state; every bridge exception
 * propagates to the caller.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.exception.CompLoadException;
import com.baidu.bainuo.component.model.ComponentException;
import com.baidu.bainuo.component.provider.ServiceException;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.Bridgeable;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentDispatcher implements Bridgeable {

	/**
	 * dispatch a service call through the hybrid bridge.
	 */
	public static ServiceResult dispatch(HostContext context, String service, JSONObject params, Component comp,
	        String compPage) throws CompLoadException, ComponentException, ServiceException, JSONException {
		// This path passes no action and no signing flag.
		return HybridBridge.getInstance().dispatch(context, service, params, comp,
		        compPage);
	}

	public static ServiceResult dispatchWithSign(HostContext context, String service, String action, JSONObject params,
	        Component comp, String compPage, boolean needSign) throws CompLoadException, ComponentException,
	        ServiceException, JSONException {
		// Unlike dispatch, the caller names the action and decides needSign, and both reach
		// invokeService unchanged.
		return HybridBridge.getInstance().invokeService(context, service, action, params, comp, compPage,
		        needSign);
	}
}
