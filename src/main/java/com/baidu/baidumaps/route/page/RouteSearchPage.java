package com.baidu.baidumaps.route.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The route start/end input page under the name that outside requests (car and watch links)
 * open; it behaves as RouteSearchInputPage with the bundle it is given.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteSearchPage extends RouteSearchInputPage {
}
