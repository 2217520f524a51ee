/*
 * Opens BusLineSubscribeRemindPage for an open-API request. The URL is parsed into MapModeParams
 * in the constructor, and execute hands the parser's custom params to PageHandler, which opens the
 * page through openPageFromBaidu.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.MapModeParams;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;

/**
 * 地图 API 入口参数 处理
 */
public class EnterRealTimeBusPageCommand extends ApiCommand {

    private MapModeParams parser;

    public EnterRealTimeBusPageCommand(String aUrl) {
        parser = new MapModeParams(aUrl);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        // No parameters are checked, so every URL is accepted.
        return true;
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(OpenApiController aController) {
        PageHandler pageRedirector = new PageHandler(aController, parser.parseCustomParams());
        pageRedirector.openPageFromBaidu(BusLineSubscribeRemindPage.class);
    }
}
