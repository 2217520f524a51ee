/*
 * Holds an open-API request until a location is available. It then passes the URL's query
 * parameters to a UrlParamHandler built from the parseCustomParams result of CleanModeAltParams.
 * canHandle accepts every URL.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.UrlParamHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CleanModeAltParams;

/**
 * @ClassName ComponentApiCommand
 * @Description 参数内容为某一组件的地址
 */

public class ComponentApiCommand extends ApiCommand {

    private CleanModeAltParams params;

    public ComponentApiCommand(String aUrl) {
        params = new CleanModeAltParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController aController) {
        LocationWaiter locationHelper = new LocationWaiter();
        locationHelper.waitForLocation(new LocationWaiter.Callback() {
            @Override
            public void run() {
                // The waiter's listeners are removed before dispatch. The handler is built only
                // once the wait has called back, not at execute time.
                locationHelper.removeListeners();

                UrlParamHandler redirector = new UrlParamHandler(aController, params.parseCustomParams());
                redirector.handleUrlParam(EntryUtils.parseUrlParams(params.getUrl()));
            }
        });
    }
}
