/*
 * Opens OfflineMapPage for an open-API request. The URL is parsed once in the constructor, and
 * execute builds a PageHandler from the parser's custom params and opens the page through
 * openPageFromBaidu.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.NormalMapModeParams;

/**
 * 地图 API 入口参数 处理
 */
public class EnterOfflinemapPageCommand extends ApiCommand {

    private NormalMapModeParams parser;

    public EnterOfflinemapPageCommand(String aUrl) {
        parser = new NormalMapModeParams(aUrl);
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
        pageRedirector.openPageFromBaidu(OfflineMapPage.class);
    }

}
