/*
 * Opens the offline navigation resource download screen after the same engine poll the other
 * navigation commands use. execute keeps the controller and starts a thread that checks
 * BaiduNaviManager's static flags every 300 ms until the base engine is initialized or failed,
 * then posts message 0 to a Handler that calls launchOfflineDownload. That method needs external
 * storage to be present and permitted, showing a toast otherwise. It then sends a download
 * statistic and launches the download activity, initializing the engine first if it is still not
 * up. In BAIDU_MODE the controller's activity is finished once the launch or init request has been
 * made.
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
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

public class NaviOfflineMapCommand extends ApiCommand {

    private static final int ENGINE_POLL_INTERVAL_MS = 300;
    private OpenApiController controller;

    /**
     * The URL is ignored; no parameters are read.
     */
    public NaviOfflineMapCommand(String url) {
    }

    /**
     * Bound to the Looper of the constructing thread, so launchOfflineDownload runs there rather
     * than on the polling thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    launchOfflineDownload(controller);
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
        this.controller = controller;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop exits as soon as either flag is true; an interrupted sleep is ignored
                // and polling continues.
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(ENGINE_POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // Posted on success and on failure alike; launchOfflineDownload checks the
                // initialized flag again.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 检查存储后进入离线导航资源下载页面
     */
    private void launchOfflineDownload(OpenApiController controller) {
        final Activity activity = controller.getActivity();
        // Set up before the storage checks, so it happens even when those checks stop the launch.
        new PageHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // Presence is checked before permission. Each failure shows its own toast and does nothing
        // else, not even the BAIDU_MODE finish below.
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            MToast.show(AppContextHolder.getContext(), "未检测到SD卡,无法使用离线导航资源");
        } else {
            if (!StorageSettings.getInstance().isHasExternalStoragePermission()) {
                MToast.show(AppContextHolder.getContext(), "没有存储空间权限,无法使用离线导航功能,请打开权限后重试");
            } else {
                // 初始化导航引擎
                if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                    // The dialog is shown here, before initialization, because this listener's
                    // engineInitStart does nothing.
                    MProgressDialog.show((FragmentActivity) activity, "",
                            activity.getString(R.string.nav_engine_is_initializing));
                    BaiduNaviManager.getInstance().initBaseEngine(activity,
                            new NaviEngineInitListener() {
                                @Override
                                public void engineInitSuccess() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MProgressDialog.dismiss();
                                            // The statistic is sent only after a successful
                                            // initialization, just before the download activity
                                            // opens.
                                            BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download",
                                                    "nav_download");
                                            // 进入离线地图下载页面
                                            BaiduNaviManager.getInstance()
                                                    .launchDownloadActivity(activity, null);
                                        }
                                    });
                                }

                                @Override
                                public void engineInitStart() {
                                }

                                @Override
                                public void engineInitFail() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MToast.show(AppContextHolder.getContext(),
                                                    R.string.nav_can_not_use);
                                            MProgressDialog.dismiss();
                                        }
                                    });
                                }
                            });
                } else {
                    // 进入离线地图下载页面
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download",
                            "nav_download");
                    // The engine is already up: the same statistic and launch, with no dialog.
                    BaiduNaviManager.getInstance().launchDownloadActivity(activity, null);
                }
                // Runs in both branches right after initBaseEngine is called, without waiting for
                // its callbacks.
                if (controller.getMode() == EntryUtils.EntryMode.BAIDU_MODE) {
                    controller.getActivity().finish();
                }
            }
        }
    }

}
