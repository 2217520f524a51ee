/*
 * Starts walking navigation on the container activity through WalkNaviStarter, using the URL's
 * origin, its custom-parsed parameters and its mode. canHandle accepts the URL when either the
 * origin or the custom-parsed value is valid.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RouteParams;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class WNaviApiCommand extends ApiCommand {

    private RouteParams parser;

    public WNaviApiCommand(String dencodeUrl) {
        parser = new RouteParams(dencodeUrl);
    }

    @Override
    public boolean canHandle() {
        return (ApiUtils.isValidParam(parser.getOrigin()) || ApiUtils.isValidParam(parser.parseCustomParams()));
    }

    @Override
    public void execute(OpenApiController controller) {
        // 创建的PageHandler未被使用
        new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        Activity sourceActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
        // When no container activity exists, nothing starts.
        if (null != sourceActivity) {
            WalkNaviStarter bikeNavi = new WalkNaviStarter(sourceActivity);
            // parseCustomParams runs again here rather than reusing the value checked in
            // canHandle.
            bikeNavi.startBusToFootNavi(parser.getOrigin(), parser.parseCustomParams(), parser.getMode());
        }
    }
}
