/*
 * Starts route planning from the current location to a destination given by query text or
 * coordinates in an open-API URL. canHandle accepts a URL with either a non-empty query or a valid
 * point. execute makes sure the base navigation engine is up, initializing it against the
 * container activity when needed. navigate then quits any running navigation and searches with a
 * RouteSearchParser in normal mode, using the parsed end point, query and route type. In
 * BAIDU_MODE the controller's activity is finished afterwards.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.RouteSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.NaviParams;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 导航到搜索所得地址，进行路线规划。
 */
public class NaviApiCommand extends ApiCommand {
    private static final String FROM_OPENAPI = "from_openapi";
    private OpenApiController controller;
    private NaviParams urlParams;
    private static final int ENGINE_POLL_INTERVAL_MS = 300;

    public NaviApiCommand(String url) {
        urlParams = new NaviParams(url);
    }

    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(urlParams.getQuery()) || ApiUtils.isValidPoint(urlParams.parseCustomParams());
    }

    @Override
    public void execute(final OpenApiController controller) {
        this.controller = controller;
        // Initialization uses the task manager's container activity, not controller.getActivity().
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    navigate(controller);
                }

                @Override
                public void engineInitStart() {
                }

                @Override
                public void engineInitFail() {
                    // On failure the controller gets a fixed failure text instead of a URL, and no
                    // route search is made.
                    controller.loadUrl("检索失败");
                }
            });
        } else {
            navigate(controller);
        }
    }

    /**
     * 进行导航操作
     */
    private void navigate(OpenApiController controller) {
        if (BaiduNaviManager.getInstance().isNaviBegin()) {
            // An active navigation session is ended without a prompt, so the new route search is
            // not blocked by it.
            BaiduNaviManager.getInstance().forceQuitWithoutDialog();
        }
        Point startPoint = RouteSearchUtils2.getCurrentLocationPoint();
        Point endPoint = urlParams.parseCustomParams();
        int type = urlParams.getType();
        String key = urlParams.getQuery();
        RouteSearchParser parser = new RouteSearchParser(controller, EntryUtils.EntryMode.NORMAL_MODE);

        // The start is always the current location. End point and query are both passed, though
        // canHandle only guarantees that one of them is set.
        parser.startSearch(startPoint, endPoint, key, null, null, type);
        LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);

        // The finish comes right after the search request, so the calling activity closes only in
        // BAIDU_MODE.
        if (controller.getMode() == EntryUtils.EntryMode.BAIDU_MODE) {
            controller.getActivity().finish();
        }
    }

}
