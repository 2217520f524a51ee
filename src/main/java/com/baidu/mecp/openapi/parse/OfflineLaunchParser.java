/*
 * Opens the offline map in map mode through an OfflineMapRedirector, using the integer "type" from
 * the Bundle; a null Bundle or missing type falls back to loadUrl(null).
 */
package com.baidu.mecp.openapi.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mecp.openapi.redirect.OfflineMapRedirector;

public class OfflineLaunchParser extends ParserBase {

	public OfflineLaunchParser(OpenApiController mController) {
		super(mController);
	}

	public void launchOffline(Bundle bundle) {
		if (bundle != null && bundle.containsKey("type")) {
			// Bundle.getInt returns 0 if "type" holds a non-int value.
			int type = bundle.getInt("type");

			OfflineMapRedirector rediector = new OfflineMapRedirector(mController, EntryUtils.EntryMode.MAP_MODE);
			rediector.openOfflineMap(type);
		} else {
			mController.loadUrl(null);
		}
	}
}
