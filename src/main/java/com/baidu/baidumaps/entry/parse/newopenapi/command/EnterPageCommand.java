/*
 * Opens a page named in an open-API URL, and canHandle requires a non-empty name from the parsed
 * custom params. The keys route_page and navpage go to the route page after
 * resetParamWithMyLocation is called. Any other key goes to PageHandler, which uses the URL's
 * extra bundle when one exists.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.PageParams;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;

/**
 * 地图 API 入口参数 处理
 */
public class EnterPageCommand extends ApiCommand {

    private PageParams parser;

    public EnterPageCommand(String aUrl) {
        parser = new PageParams(aUrl);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(parser.parseCustomParams().getName());
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(OpenApiController aController) {
        Bundle bundle = parser.getExtraBundle();
        String pageKey = parser.getPage();
        if ("route_page".equals(pageKey) || "navpage".equals(pageKey)) {
            RouteHandler pageRedirector = new RouteHandler(aController, EntryUtils.EntryMode.MAP_MODE);
            RouteSearchController.getInstance().resetParamWithMyLocation();
            // Route type 0 is used for both keys, and the bundle passed here may be null.
            pageRedirector.gotoRoute(0, bundle, false);
        } else {
            PageHandler pageRedirector = new PageHandler(aController, parser.getMode());
            if(bundle == null){
                pageRedirector.openPageFromBaidu(parser.parseCustomParams());
            }else{
                pageRedirector.openPage(parser.parseCustomParams(), bundle);
            }
        }
    }
}
