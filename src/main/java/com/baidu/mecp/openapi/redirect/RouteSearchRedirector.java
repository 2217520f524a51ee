/*
 * Opens the route search page with the request's Bundle as its arguments, or loads a
 * parameter-error message when no Bundle is given.
 */
package com.baidu.mecp.openapi.redirect;

import android.os.Bundle;

import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class RouteSearchRedirector extends BaseHandler{
    public RouteSearchRedirector(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController controller, EntryMode entryMode) {
        super(controller, entryMode);
    }
    /**
     * Only null is rejected; an empty Bundle still opens the page.
     */
    public void openRouteSearch(Bundle bundle) {
        if (bundle!=null) {
            TaskManagerFactory.getTaskManager().navigateTo(mController.getActivity(), RouteSearchPage.class.getName(),bundle);
        }else{
            mController.loadUrl("参数错误");
        }
    }
}
