/*
 * Forwards the route-search Bundle as is, with no checks here, to a RouteSearchRedirector in clean
 * mode; among these parsers it is the only one not using map mode. handleRouteSearch is the public
 * entry that makes this one call.
 */
package com.baidu.mecp.openapi.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mecp.openapi.redirect.RouteSearchRedirector;
import com.baidu.mecp.util.Logger;

public class RouteSearchParser extends ParserBase {

	public RouteSearchParser(OpenApiController controller) {
		super(controller);
	}

	public void handleRouteSearch(Bundle extras) {
		gotoRouteSearchPage2(extras);
	}

	private void gotoRouteSearchPage2(Bundle bundle) {
		Logger.log("RouteSearchParser -> gotoRouteSearchPage()");
		RouteSearchRedirector redirector = new RouteSearchRedirector(mController, EntryUtils.EntryMode.CLEAN_MODE);
		redirector.openRouteSearch(bundle);
	}
}
