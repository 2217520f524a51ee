/*
 * Opens the light navigation feature from an open-API URL once the navigation engine has settled.
 * The constructor reads the needLight parameter. execute stores the controller and starts a
 * background thread that polls BaiduNaviManager's static flags until the base engine reports
 * either initialized or failed, then posts message 0 to a Handler. The handler calls
 * launchLightNavi, which sets up a PageHandler in map mode. If the engine is already up, it picks
 * the destination page from needLight directly; otherwise it starts engine initialization with a
 * listener that shows progress, then makes the same choice or shows a toast.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.Map;

public class LightNaviEntryApiCommand extends ApiCommand {
    private OpenApiController controller;

    /**
     * Zero, kept when the parameter is absent or empty, selects the common-address page; any other
     * parsed value enters light navigation directly.
     */
    private int needLight = 0;
    private Map<String, String> params;
    private static final int POLL_INTERVAL_MS = 300;

    public LightNaviEntryApiCommand(String url) {
        params = EntryUtils.parseUrlParams(url);

        if (!params.isEmpty()) {
            String needLightStr = params.get("needLight");
            if (!TextUtils.isEmpty(needLightStr)) {
                // The value is read as a decimal integer, so needLight=1 gives 1 and later selects
                // enterLightNavi.
                needLight = Integer.parseInt(needLightStr);
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs this command, so handleMessage runs there
     * rather than on the polling thread; only what == 0 triggers work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the controller field, so execute must have stored it before this
                    // message is sent.
                    launchLightNavi(controller);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(final OpenApiController controller) {
        // Kept in a field because the handler has no other way to reach the controller.
        this.controller = controller;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends as soon as either flag is true, checking every 300 ms; an
                // interrupt only cuts one sleep short and the polling goes on.
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // Sent on success and on failure alike; launchLightNavi checks the initialized
                // flag again to decide what to do.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void launchLightNavi(OpenApiController controller) {
        final Activity activity = controller.getActivity();
        // The instance is not kept, so only what its constructor does with the controller and
        // MAP_MODE has any effect.
        new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // 初始化导航引擎
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            // Each callback posts its work through runOnUiThread, so dialog, toast and page
            // changes happen on the activity's UI thread whatever thread delivers the callback.
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the dialog opened in engineInitStart before moving on to the
                            // navigation page.
                            MProgressDialog.dismiss();
                            if (needLight == 0) {
                                BaiduNaviManager.getInstance().goToLightNaviComAddrPage(activity, 13);
                            } else {
                                BaiduNaviManager.getInstance().enterLightNavi(activity, 11);
                            }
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
                            MToast.show(AppContextHolder.getContext(), R.string.nav_can_not_use);
                            MProgressDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            // The engine is already up: the same needLight choice as on success, with no progress
            // dialog.
            if (needLight == 0) {
                BaiduNaviManager.getInstance().goToLightNaviComAddrPage(activity, 13);
            } else {
                BaiduNaviManager.getInstance().enterLightNavi(activity, 11);
            }
        }

    }

}
