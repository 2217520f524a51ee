/*
 * Opens the route page for an entry request, passing a route type, a search flag and a parameter
 * bundle to RouteNewNaviController on the UI thread.
 */
package com.baidu.baidumaps.entry.handler;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

public class RouteHandler extends BaseHandler {

    public RouteHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void gotoRoute(final int routeType, Bundle param, final boolean doSearch) {
        // A null bundle is replaced; is_from_baidu is then set to true only when the controller is
        // present and in BAIDU_MODE, otherwise false.
        if (param == null) {
            param = new Bundle();
        }
        if (mController != null && mController.getMode() == EntryMode.BAIDU_MODE) {
            param.putBoolean("is_from_baidu", true);
        } else {
            param.putBoolean("is_from_baidu", false);
        }
        final Bundle mParam = param;
        // The page is opened with the application context from AppContextHolder rather than the
        // controller's activity, after the flag is written.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), routeType, doSearch, mParam);
            }
        });
    }

}
