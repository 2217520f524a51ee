/*
 * Handles the "gopage" request: it reads the target page name from the Bundle, logs a
 * "third_entry_openapi" statistic when a "src" extra is present, and passes the page to a
 * GoPageRedirector in map mode. Only "ScenePage" hands the whole Bundle to the redirector; other
 * pages pass just the name.
 */
package com.baidu.mecp.openapi.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mecp.core.statistics.StatLogger;
import com.baidu.mecp.openapi.redirect.GoPageRedirector;

public class GoPageParser extends ParserBase {

	public GoPageParser(OpenApiController mController) {
		super(mController);
	}

	public void handleGoPage(Bundle bundle) {
		// A null Bundle or missing "page" key falls back to loadUrl(null).
		if (bundle == null || !bundle.containsKey("page")) {
			mController.loadUrl(null);
		} else {
			String page = bundle.getString("page");
			if (bundle.containsKey("src")) {
				// The src value is attached as an argument before send, so it travels with this
				// event.
				StatLogger.getInstance().addArg3("src", bundle.getString("src"));
				StatLogger.getInstance().send("third_entry_openapi");
			}
			// 根据page跳转到具体页面
			if ("ScenePage".equals(page)) {
				GoPageRedirector rediector = new GoPageRedirector(mController, EntryUtils.EntryMode.MAP_MODE, bundle);
				rediector.navigateToPage(page);
			} else {
				GoPageRedirector rediector = new GoPageRedirector(mController, EntryUtils.EntryMode.MAP_MODE);
				rediector.navigateToPage(page);
			}
		}
	}

}
