/*
 * Back-key handler that closes the chrome client's custom view.
 */
package com.baidu.bainuo.component.context;

class CustomViewListener extends HostContext.HostContextAdapter {
	final HybridView.ChromeClient customViewHost;

	CustomViewListener(HybridView.ChromeClient host) {
		this.customViewHost = host;
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while both the view and the callback are set; otherwise returning
		// false lets normal handling run.
		if (customViewHost.customViewCallback != null && customViewHost.customView != null) {
			customViewHost.onHideCustomView();
			return true;
		} else
			return false;
	}
}
