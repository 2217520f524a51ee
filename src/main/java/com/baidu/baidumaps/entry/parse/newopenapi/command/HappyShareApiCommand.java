/*
 * Opens a web page in WebShellPage once a location fix is available, ignoring the URL passed to
 * the constructor. execute waits through LocationWaiter, and then openHappySharePage builds a
 * fixed page address with the last located city code, the current position and bt=third. It
 * records a start time for performance monitoring and opens the page in map mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * 地图 API 乐享地图 处理
 */
public class HappyShareApiCommand extends ApiCommand {

    public HappyShareApiCommand(String aUrl) {
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        return true;
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(final OpenApiController aController) {
        // The wait is needed because openHappySharePage reads the current location.
        LocationWaiter helper = new LocationWaiter();
        helper.waitForLocation(new LocationWaiter.Callback() {
            @Override
            public void run() {
                openHappySharePage(aController);
            }
       });
    }

    /**
     * 打开乐享地图分享页面
     *
     * @param aController 当前的Controller
     */
    private void openHappySharePage(OpenApiController aController) {
        String webPageType = "WebPG";
        Bundle bundle = new Bundle();
        String url = "http://map.baidu.com/zt/happy/mobile";

        // The base address has no '?', so one is appended, and since every parameter starts with
        // '&' the result begins "?&cityid=".
        if (!url.contains("?")) {
            url = url + "?";
        }
        url = url + "&cityid=" + GlobalConfig.getInstance().getLastLocationCityCode();

        // Each coordinate fetches the location separately and is truncated to int.
        int longitude = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        url = url + "&x=" + longitude;
        int latitude = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        url = url + "&y=" + latitude;
        url = url + "&bt=third";
        bundle.putString("webview_url", url);
        bundle.putString("WebPagType", webPageType);
        // The start time is keyed by the same page type string that is put in the bundle.
        PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());

        PageHandler pageRedirector = new PageHandler(aController, EntryUtils.EntryMode.MAP_MODE);
        pageRedirector.openPage(WebShellPage.class, bundle);
    }
}
