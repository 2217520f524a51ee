/*
 * Ends the refreshing state of the content view's pull-to-refresh view, found by its view tag.
 * Only type "pulldown" or "pullup" triggers it. No result is sent to the callback.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;

import org.json.JSONObject;

public class StopPullRefreshAction extends Service2 {

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			final HostContext context, JSONObject paramsJson, final ServiceCallback callback,
			Component sender, String providerName
	) {
		String type = paramsJson.optString("type");
		View contentView = context.getContentView();
		if (contentView != null) {
			// The view is found by the tag "comp_pulltorefresh", and the cast assumes whatever
			// carries that tag is a PullToRefreshAnyView.
			PullToRefreshAnyView ptrAnyView = (PullToRefreshAnyView) contentView.findViewWithTag("comp_pulltorefresh");
			if (ptrAnyView != null) {
				// Both accepted types call the same onRefreshComplete(). Any other or missing type
				// leaves the view unchanged.
				if ("pulldown".equals(type)) {
					ptrAnyView.onRefreshComplete();
				}
				if ("pullup".equals(type)) {
					ptrAnyView.onRefreshComplete();
				}
			}
		}
	}
}
