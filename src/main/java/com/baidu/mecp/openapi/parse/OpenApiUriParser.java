/*
 * Routes an open-API URI to the parser for its request type by matching the end or contents of the
 * URI string, and passes the intent extras as the Bundle each parser reads. The recognized forms
 * are nav launch, offline launch, route search by type and gopage. A URI containing "mecpcroute?"
 * that matches none of these gets no action here, and anything else shows the unsupported-protocol
 * message.
 */
package com.baidu.mecp.openapi.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ParserBase;

public class OpenApiUriParser extends ParserBase {

    public OpenApiUriParser(EntryController mController) {
        super(mController);
    }

    public void parseUri(String uri, Bundle extra) {
        if (TextUtils.isEmpty(uri)) {
            mController.loadUrl(null);
        }
        dispatchUri(uri, extra);
    }

    private void dispatchUri(String uri, Bundle extra) {
        if (TextUtils.isEmpty(uri)) {
            mController.loadUrl(null);
        } else if (uri.endsWith("nav?qt=launch")) {
            NavLauncherParser parser = new NavLauncherParser(mController);
            parser.parser(extra);
        } else if (uri.endsWith("map?qt=launchoffline")) {
            OfflineLaunchParser parser = new OfflineLaunchParser(mController);
            parser.launchOffline(extra);
        } else if (uri.contains("route?qt=searchbytype")) {
            RouteSearchParser parser = new RouteSearchParser(mController);
            parser.handleRouteSearch(extra);
        } else if (uri.endsWith("gopage")) {
            GoPageParser parser = new GoPageParser(mController);
            parser.handleGoPage(extra);
        } else if (!uri.contains("mecpcroute?")) {
            mController.loadUrl("此协议暂不支持");
        }
    }

}
