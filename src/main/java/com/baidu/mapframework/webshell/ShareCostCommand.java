/*
 * Web-shell command that logs a "lifecostshare" statistic and forwards the URL parameters to
 * ShareDispatcher as a share from the page's WebView.
 */
package com.baidu.mapframework.webshell;

import com.baidu.baidumaps.share.dispatch.ShareDispatcher;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.HashMap;

public class ShareCostCommand implements WebShellCommand {

	private WebShellPage page = null;

	@Override
	public boolean init(WebShellContext con) {
		page = con.page;
		return true;
	}

	@Override
	public void execute(HashMap<String, String> hashMap) {
		StatisticsManager.getInstance().addLog("lifecostshare");
		// The current time in milliseconds serves as the share id; it is stored on the page and
		// passed to the dispatcher, so both hold the same value.
		long shareId = System.currentTimeMillis();
		page.mShareId = shareId;
		ShareDispatcher.share(hashMap, page.mWebView, page.getActivity(), shareId);
	}

	@Override
	public void release() {
		page = null;
	}
}
