/*
 * Answers an open-API check-in request by opening UserSysLvSignPage through a PageHandler in
 * normal map mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.ugc.usercenter.page.UserSysLvSignPage;

/**
 * @ClassName CheckinApiConmmand
 */

public class CheckinApiConmmand extends ApiCommand {

    /**
     * The URL is ignored because the command needs no parameters, which is why canHandle always
     * returns true.
     */
    public CheckinApiConmmand(String aUrl) {
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        openSignPage(controller);
    }

    /**
     * 进入签到页面
     */
    private void openSignPage(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPage(UserSysLvSignPage.class);
    }
}
