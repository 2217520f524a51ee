/*
 * Starts walking navigation from an open-API URL. RouteEndpointsParams parses the origin and a
 * second point, and canHandle accepts the URL when either point is valid. execute then passes both
 * points to WalkNaviLauncher on the current container activity.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RouteEndpointsParams;
import com.baidu.baiduwalknavi.navigation.WalkNaviLauncher;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNaviApiCommand extends ApiCommand {

    private RouteEndpointsParams params;

    public BNaviApiCommand(String url) {
        params = new RouteEndpointsParams(url);
    }

    @Override
    public boolean canHandle() {
        // Either point is enough here, so one of the two points passed to navigateTo may be
        // invalid.
        if (ApiUtils.isValidPoint(params.getOrigin())
                || ApiUtils.isValidPoint(params.parseCustomParams())) {
            return true;
        }
        return false;
    }

    @Override
    public void execute(OpenApiController aController) {
        PageHandler redirector = new PageHandler(aController, EntryUtils.EntryMode.NORMAL_MAP_MODE);

        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        // With no container activity, execute returns without launching anything.
        if (activity != null) {
            WalkNaviLauncher bNaviHelper = new WalkNaviLauncher(activity);
            bNaviHelper.navigateTo(params.getOrigin(), params.parseCustomParams());
        }
    }
}
