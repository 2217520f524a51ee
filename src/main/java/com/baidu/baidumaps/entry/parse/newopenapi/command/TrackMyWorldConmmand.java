/*
 * Opens TrackWebPage in MAP_MODE, pointing its web view at a fixed page address and marking the
 * page as opened from a promotion. The from parameter is read once in the constructor, and when it
 * is non-empty it is copied into the bundle. Every URL is accepted.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.BaseUrlParams;
import com.baidu.baidumaps.track.page.TrackWebPage;

public class TrackMyWorldConmmand extends ApiCommand{

    private static final String FROM_KEY = "from";

    /**
     * Value of the from query parameter; it may be null or empty.
     */
    private String from;

    public TrackMyWorldConmmand(String aUrl){
        BaseUrlParams mApiModel = new BaseUrlParams(aUrl);
        from = mApiModel.getParam(FROM_KEY);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        openMyWorldPage(controller);
    }


    private void openMyWorldPage(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        Bundle bundle = new Bundle();
        bundle.putString("webview_url",
                "http://maps.example/zt/y2015/myworld/mobile/index.html");
        bundle.putBoolean("webview_from_promote", true);
        int flag = 0;
        // web shell display flag bits
        flag = flag | 1 | 2 | 8;
        bundle.putInt("webshell_flag_key", flag);
        // Both branches open the same page; the only difference is whether track_openapi_type is
        // present in the bundle.
        if(!TextUtils.isEmpty(from)){
            bundle.putString("track_openapi_type", from);
            pageRedirector.openPage(TrackWebPage.class, bundle);
        }else{
            pageRedirector.openPage(TrackWebPage.class, bundle);
        }

    }

}
