/*
 * Opens the page chosen by RouteBookParams in MAP_MODE. The URL is accepted when jump is
 * "mainlist" or a sid is present. When createBundle returns null, the page opens without arguments
 * through openPageFromBaidu; otherwise it opens with the bundle.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RouteBookParams;

public class RouteBookApiCommand extends ApiCommand{

    private RouteBookParams apiModel;

    public RouteBookApiCommand(String url){
        apiModel = new RouteBookParams(url);
    }

    @Override
    public boolean canHandle() {
        return TextUtils.equals(apiModel.getJump(), "mainlist") || !TextUtils.isEmpty(apiModel.getSid());
    }

    @Override
    public void execute(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        final Bundle bundle = apiModel.createBundle();
        if( bundle == null ){
            pageRedirector.openPageFromBaidu(apiModel.getPageClass());
        } else {
            pageRedirector.openPage(apiModel.getPageClass(), bundle);
        }
    }
}
