/*
 * Accepts every URL and opens the user center page in normal map mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.EmptyParams;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;

public class WalletCommand extends ApiCommand {

    private EmptyParams parser;

    public WalletCommand(String dencodeUrl) {
        parser = new EmptyParams(dencodeUrl);
    }

    /**
     * @see com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand#canHandle()
     */
    @Override
    public boolean canHandle() {
        // The command reads no URL parameters, so any URL is accepted.
        return true;
    }

    /**
     * @see com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand#execute(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController)
     */
    @Override
    public void execute(OpenApiController controller) {
        // Uses NORMAL_MAP_MODE, and openPageFromBaidu is called without a bundle, so nothing from
        // the URL reaches the page.
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPageFromBaidu(UserCenterPage.class);
    }
}
