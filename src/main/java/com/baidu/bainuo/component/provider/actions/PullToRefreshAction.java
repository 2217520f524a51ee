/*
 * Registers a PullRefreshListener per HostContext when "pullDown" is true, then always forwards
 * the call to the "enablePullToRefresh" provider. The static listeners map keeps at most one
 * listener per context. The old listener is detached from the lifecycle before a new one is bound,
 * and PullRefreshListener.onDestroy removes its map entry.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.LifecycleCallbacks;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下拉刷新事件
 * <p/>
 * 支持的方法为enablePullToRefresh
 */
public class PullToRefreshAction extends Service2 {
	/**
	 * Shared by all instances: maps each HostContext to its current PullRefreshListener.
	 */
	static Map listeners = new HashMap();

	@Override
	public boolean isAsync() {
		return false;
	}

	private void bindPullRefresh(final HostContext context, final ServiceCallback callback, final boolean pullDownAction) {
		PullRefreshListener listener = new PullRefreshListener(this, pullDownAction, callback, context);
		// Both steps are needed: the map lets a later call find and detach this listener, and the
		// lifecycle registration delivers status changes.
		listeners.put(context, listener);
		context.addLifecycleCallback(listener);
	}

	@Override
	public void execute(
			HostContext context, JSONObject args, ServiceCallback callback, Component sender, String providerName
	) {
		if (context == null || args == null) {
			return;
		}

		// optBoolean returns false for missing keys, so listening is opt-in.
		boolean pullDown = args.optBoolean("pullDown");
		boolean pullDownAction = args.optBoolean("pullDownAction");

		if (pullDown) {// 启用监听
			// Removing first guarantees the old listener is both out of the map and, below, off
			// the lifecycle, so repeated calls do not stack listeners.
			LifecycleCallbacks cb = (LifecycleCallbacks) listeners.remove(context);
			if (cb == null) {
				bindPullRefresh(context, callback, pullDownAction);
			} else {
				context.removeLifecycleCallback(cb);
				bindPullRefresh(context, callback, pullDownAction);
			}
		}
		// Runs even when pullDown is false, sharing the same callback with the listener.
		context.callProvider("enablePullToRefresh", args, callback);
	}
}
