/*
 * Opens SkinCenterPage in NORMAL_MAP_MODE through openPageFromBaidu for every URL; the URL is
 * wrapped in UrlHolder but this class never reads it.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.UrlHolder;
import com.baidu.baidumaps.skincenter.SkinCenterPage;

public class ThemeCenterApiCommand extends ApiCommand {

    UrlHolder apiModel;

    public ThemeCenterApiCommand(String url){
        apiModel = new UrlHolder(url);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPageFromBaidu(SkinCenterPage.class);
    }
}
