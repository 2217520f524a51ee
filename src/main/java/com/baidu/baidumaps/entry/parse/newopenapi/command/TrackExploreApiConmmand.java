/*
 * Opens TrackExploreMapPage2 in NORMAL_MAP_MODE through openPageFromBaidu for any URL; the URL is
 * not read, canHandle always returns true, and execute goes straight to openExplorePage.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.track.page.TrackExploreMapPage2;

public class TrackExploreApiConmmand extends ApiCommand{

    public TrackExploreApiConmmand(String aUrl){
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        openExplorePage(controller);
    }

    /**
     * 直接打开探路器的页面
     */
    private void openExplorePage(OpenApiController controller){
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPageFromBaidu(TrackExploreMapPage2.class);
    }
}
