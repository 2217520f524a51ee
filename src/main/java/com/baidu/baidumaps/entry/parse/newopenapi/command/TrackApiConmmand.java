/*
 * Routes track URLs, reading the type and page parameters once in the constructor; every URL is
 * accepted. With no page value, dispatch opens the track main page, with the type in a bundle when
 * one is given. With page equal to collect_footmark, it waits for a location and opens the rename
 * page with the coordinates. Any other non-empty page value opens nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.BaseUrlParams;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.location.LocationManager;

public class TrackApiConmmand extends ApiCommand{

    /**
     * Query keys read from the URL in the constructor, plus collect_footmark as the one page value
     * that dispatch acts on.
     */
    private static final String TYPE_KEY = "type";
    private static final String PAGE_KEY = "page";
    private static final String COLLECT_FOOTMARK_KEY = "collect_footmark";
    public static final String TOAST_KEY = "toast";
    public static final String CODE_KEY = "code";

    //轨迹的类型
    private String trackType;
    //展现的页面,为空默认为是轨迹，否则代表某个比如采集足迹
    private String pageType;

    public TrackApiConmmand(String aUrl){
        // The parsed params object stays local; only the two values below are kept in fields.
        BaseUrlParams mApiModel = new BaseUrlParams(aUrl);
        trackType = mApiModel.getParam(TYPE_KEY);
        pageType = mApiModel.getParam(PAGE_KEY);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        dispatch(controller);
    }

    private void dispatch(OpenApiController controller){
        //如果没有带page参数,就是打开足迹页面
        if(!TextUtils.isEmpty(pageType)){
            // A non-empty page value other than collect_footmark, for example "abc", falls through
            // without opening any page.
            if(COLLECT_FOOTMARK_KEY.equals(pageType)){
                openFootmarkPage(controller);
            }
        }else{
            openTrackPage(controller);
        }
    }

    private void openTrackPage(OpenApiController controller){
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // With a type, the page opens with it under track_openapi_type; without one,
        // openPageFromBaidu opens it with no arguments.
        if(!TextUtils.isEmpty(trackType)){
            Bundle bundle = new Bundle();
            bundle.putString("track_openapi_type", trackType);
            pageRedirector.openPage(TrackMainPage.class, bundle);
        }else{
            pageRedirector.openPageFromBaidu(TrackMainPage.class);
        }
    }

    private void openFootmarkPage(final OpenApiController controller){

        // The callback still checks that the location is valid; without a valid fix, loadUrl is
        // called with null and no page opens.
        new LocationWaiter().waitForLocation(new LocationWaiter.Callback() {

            @Override
            public void run() {
                if (LocationManager.getInstance().isLocationValid()) {
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    // Longitude goes to place_lng and latitude to place_lat as doubles.
                    double x = locData.longitude;
                    double y = locData.latitude;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("place_lng", x);
                    bundle.putDouble("place_lat", y);
                    bundle.putBoolean("from_sign_in", true);
                    PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MODE);
                    pageRedirector.openPage(TrackRenamePage.class, bundle);
                } else {
                    // The cast selects the String overload of loadUrl for the null argument.
                    controller.loadUrl((String)null);
                }
            }
        });
    }
}
