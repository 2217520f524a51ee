/*
 * A lifecycle listener that turns pull-to-refresh status changes into callback results. The status
 * arrives as an int and is compared with PullToRefreshView.State ordinals. "pulldownstart" and
 * "pulldownend" are sent only when pullDownAction was requested, while "pulldown" for REFRESHING
 * is always sent. On destroy it removes its own entry from PullToRefreshAction's shared map.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;
import com.baidu.bainuo.component.util.JsonBuilderFactory;

class PullRefreshListener extends HostContext.HostContextAdapter {
	final PullToRefreshAction outer;
	final boolean pullDownAction;
	final Service2.ServiceCallback callback;
	final HostContext context;

	PullRefreshListener(PullToRefreshAction outer, boolean pullDownAction, Service2.ServiceCallback callback, HostContext context) {
		this.outer = outer;
		this.pullDownAction = pullDownAction;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onStatusChanged(int status) {
		JsonBuilderFactory.JsonBuilder2 builder = JsonBuilderFactory.create();
		// Each matching status sends its own success result on the same callback, so the caller
		// receives a stream of events.
		if (status == PullToRefreshView.State.PULL_DOWN.ordinal() && pullDownAction) {
			builder.put("type", "pulldownstart");
			callback.onResult(ServiceResult.success(builder.build()));
		} else if (status == PullToRefreshView.State.READY.ordinal() && pullDownAction) {
			builder.put("type", "pulldownend");
			callback.onResult(ServiceResult.success(builder.build()));
		} else if (status == PullToRefreshView.State.REFRESHING.ordinal()) {
			builder.put("type", "pulldown");
			callback.onResult(ServiceResult.success(builder.build()));
		}
		// The adapter's default handling runs after any result has been sent.
		super.onStatusChanged(status);
	}

	@Override
	public void onDestroy() {
		// Removes the map entry by context, so the static map no longer holds this context or
		// callback after the page is destroyed.
		PullToRefreshAction.listeners.remove(context);
	}
}
