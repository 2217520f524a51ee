/*
 * Opens the navigation address page once the navigation engine has settled. execute stores the
 * controller and starts a background thread that polls two static BaiduNaviManager flags every 300
 * ms until one is set, then posts a message to a Handler. The Handler calls initAndOpenAddrPage.
 * That method opens the page at once if the base engine is initialized. Otherwise it starts
 * initialization with a listener that shows a progress dialog, opens the page on success and shows
 * a toast on failure.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * 地图 API 发起轻导航 处理
 */
public class LightNaviComAddrCommand extends ApiCommand {

    private static final int HANDLE_LIGHT_NAVI_COMADDR_PAGE = 0;
    // 查询间隔为300ms
    private static final int DELAY_MS = 300;
    /**
     * Written by execute and read later by the Handler, so it holds the controller of the most
     * recent execute.
     */
    private OpenApiController controller;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the command, and handleMessage runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_LIGHT_NAVI_COMADDR_PAGE:
                    initAndOpenAddrPage(controller);
                    break;
            }
        }
    };

    public LightNaviComAddrCommand(String aUrl) {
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
    public void execute(OpenApiController controller) {
        this.controller = controller;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Polling continues until the engine reports failure or base initialization, and
                // an interrupt only cuts the current sleep short.
                while (!BaiduNaviManager.sIsEngineInitialFailed &&
                        !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(DELAY_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // The page is opened on the Handler's thread, not on this background thread.
                handler.sendEmptyMessage(HANDLE_LIGHT_NAVI_COMADDR_PAGE);
            }
        }).start();
    }

    private void initAndOpenAddrPage(OpenApiController controller) {
        final Activity activity = controller.getActivity();
        PageHandler redirector = new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // This branch is also reached when polling ended because initialization failed, so
        // initialization is started again.
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {

                @Override
                public void engineInitSuccess() {
                    // Each listener callback posts its UI work through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MProgressDialog.dismiss();
                            BaiduNaviManager.getInstance().goToLightNaviComAddrPage(
                                    activity, 13);
                        }
                    });
                }

                @Override
                public void engineInitStart() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The cast requires the controller's activity to be a
                            // FragmentActivity.
                            MProgressDialog.show((FragmentActivity)activity, "", activity
                                    .getString(R.string.nav_engine_is_initializing));
                        }
                    });
                }

                @Override
                public void engineInitFail() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MToast.show(AppContextHolder.getContext(), R.string.nav_can_not_use);
                            MProgressDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            BaiduNaviManager.getInstance().goToLightNaviComAddrPage(activity, 13);
        }
    }
}
