/*
 * Opens MapFramePage in CLEAN_MODE through openPageFromBaidu for any URL; the URL is not read and
 * canHandle always returns true.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class ShowMapApiCommand extends ApiCommand{

    public ShowMapApiCommand(String aUrl){
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.CLEAN_MODE);
        pageRedirector.openPageFromBaidu(MapFramePage.class);
    }
}
