/*
 * Forwards push content from an open-API URL to PushHandler in map mode. canHandle returns the
 * boolean result of parseCustomParams, and execute passes getCustomContent to handlePush.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PushHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CustomContentParams;

/**
 * 华为 API 入口参数 处理
 */
public class HuaweiPushApiCommand extends ApiCommand {

    private CustomContentParams parser;

    public HuaweiPushApiCommand(String url){
        parser = new CustomContentParams(url);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        // Acceptance depends entirely on the parser's result.
        return parser.parseCustomParams();
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(OpenApiController aController) {
        PushHandler huaweiPushRedirector = new PushHandler(aController, EntryUtils.EntryMode.MAP_MODE);
        huaweiPushRedirector.handlePush(parser.getCustomContent());
    }
}
