package com.baidu.baidumaps.route.bus.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * Web page opened from the bus route screens (RouteSearchUtils2.openWebUrl). It is the plain web
 * shell under its own page name, so the page stack and the action logs tell it apart from the
 * other web pages. The url comes in "webview_url" and the shell flags in "webshell_flag_key".
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusWebShellPage extends WebShellPage {

    @Override
    public String getPageLogTag() {
        return "BusWebShellPG";
    }
}
