/*
 * Launches cruiser navigation once the navigation engine has settled. execute keeps the controller
 * and starts a thread that polls BaiduNaviManager's static flags every 300 ms until the base
 * engine is either initialized or failed, then posts message 0 to a Handler. The handler runs
 * launchCruiser2, which sets up a PageHandler in map mode. It calls launchCruiser directly when
 * the engine is ready; otherwise it initializes the engine with a listener that shows a progress
 * dialog, launches the cruiser on success and shows a toast on failure.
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

public class NaviCruiserCommand extends ApiCommand {

    private OpenApiController controller;
    private static final int ENGINE_POLL_INTERVAL_MS = 300;

    /**
     * The URL is ignored; the command reads no parameters.
     */
    public NaviCruiserCommand(String url) {
    }

    /**
     * Bound to the Looper of the constructing thread, so launchCruiser2 runs there, not on the
     * polling thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    launchCruiser2(controller);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean canHandle() {
        // Any URL routed to this command is accepted.
        return true;

    }

    @Override
    public void execute(final OpenApiController controller) {
        this.controller = controller;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when either flag turns true; an interrupt only shortens one 300 ms
                // sleep.
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(ENGINE_POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // Posted whether the engine came up or failed; launchCruiser2 checks the
                // initialized flag again.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void launchCruiser2(OpenApiController controller) {
        //启动导航
        final Activity activity = controller.getActivity();
        new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // 初始化导航引擎
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            // This branch runs when the engine is still not initialized after the poll, for
            // example when the loop ended on the failure flag, so initialization is started again
            // here.
            BaiduNaviManager.getInstance().initBaseEngine(activity,
                    new NaviEngineInitListener() {
                        @Override
                        public void engineInitSuccess() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the dialog opened in engineInitStart before the
                                    // cruiser starts.
                                    MProgressDialog.dismiss();
                                    // 启动巡航导航
                                    BaiduNaviManager.getInstance().launchCruiser(activity,
                                            false);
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
                                    MProgressDialog.show((FragmentActivity) activity, "",
                                            activity.getString(R.string.nav_engine_is_initializing));
                                }
                            });
                        }

                        @Override
                        public void engineInitFail() {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // On failure the user sees only this toast; the cruiser is not
                                    // launched.
                                    MToast.show(AppContextHolder.getContext(),
                                            R.string.nav_can_not_use);
                                    MProgressDialog.dismiss();
                                }
                            });
                        }
                    });
        } else {
            // 启动巡航导航
            BaiduNaviManager.getInstance().launchCruiser(activity, false);
        }
    }
}
