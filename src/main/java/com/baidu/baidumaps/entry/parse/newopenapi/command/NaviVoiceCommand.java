/*
 * Passes a navigation voice action from an open-API URL to BaiduNaviManager.ttsAction once the
 * navigation engine is available. canHandle accepts the URL when ActionParams yields a non-empty
 * action. execute keeps the controller and polls BaiduNaviManager's static flags every 300 ms on a
 * background thread until the base engine is initialized or failed, then posts message 0 to a
 * Handler that calls startTts. startTts packs action and ypid into a Bundle and requires storage
 * permission. It calls ttsAction directly, or after engine initialization behind a progress
 * dialog, and in BAIDU_MODE then finishes the controller's activity.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ActionParams;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

public class NaviVoiceCommand extends ApiCommand {
    private OpenApiController controller;
    private static final int ENGINE_POLL_INTERVAL_MS = 300;
    private ActionParams urlParams;

    public NaviVoiceCommand(String url) {
        urlParams = new ActionParams(url);
    }

    @Override
    public boolean canHandle() {
        // The result is true only for a non-empty action from parseCustomParams; the constructor
        // always assigns urlParams.
        boolean result = false;
        if (urlParams != null) {
            String action = urlParams.parseCustomParams();
            String ypid = urlParams.getYpid();
            if (!TextUtils.isEmpty(action)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Bound to the Looper of the constructing thread, so startTts runs there instead of on the
     * polling thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startTts(controller);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void execute(final OpenApiController controller) {
        this.controller = controller;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Polling stops once either flag is true; an interrupt only cuts one 300 ms sleep
                // short.
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(ENGINE_POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                    }
                }
                // Posted whether initialization succeeded or failed; startTts checks the
                // initialized flag again.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 执行导航语音操作
     */
    private void startTts(OpenApiController controller) {
        // Final so the success callback can hand this same Bundle to ttsAction. Each key is added
        // only when its value is non-empty, so a URL without ypid produces a bundle holding just
        // action.
        final Bundle extras = new Bundle();
        String action = urlParams.parseCustomParams();
        if (!TextUtils.isEmpty(action)) {
            extras.putString("action", urlParams.parseCustomParams());
        }
        String ypid = urlParams.getYpid();
        if (!TextUtils.isEmpty(ypid)) {
            extras.putString("ypid", urlParams.getYpid());
        }
        // Uses NORMAL_MAP_MODE, unlike the MAP_MODE used by the cruiser and offline commands.
        new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        // Only storage permission is checked, not storage presence. Without permission a toast is
        // shown, and neither ttsAction nor the BAIDU_MODE finish runs.
        if (!StorageSettings.getInstance().isHasExternalStoragePermission()) {
            MToast.show(AppContextHolder.getContext(),
                    "没有存储空间权限,无法使用导航语音功能,请打开权限后重试");
        } else {
            final Activity activity = controller.getActivity();
            LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);
            // 初始化导航引擎
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                // The dialog is shown before initialization because this listener's
                // engineInitStart is empty; the cast requires a FragmentActivity.
                MProgressDialog.show(
                        (FragmentActivity) activity,
                        "",
                        activity.getString(R.string.nav_engine_is_initializing));
                BaiduNaviManager.getInstance().initBaseEngine(activity,
                        new NaviEngineInitListener() {
                            @Override
                            public void engineInitSuccess() {
                                LogUtil.e("SDKHelper", "engineInitSuccess");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MProgressDialog.dismiss();
                                        // Runs on the UI thread after the dialog is closed, with
                                        // the extras built above.
                                        BaiduNaviManager.getInstance().ttsAction(extras);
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
                                        MToast.show(AppContextHolder.getContext(), R.string.nav_can_not_use);
                                        MProgressDialog.dismiss();
                                    }
                                });
                            }
                        });
            } else {
                // The engine is already up, so the action is sent at once with no dialog.
                BaiduNaviManager.getInstance().ttsAction(extras);
            }
            // Reached in both branches right after the init request or ttsAction call, without
            // waiting for initialization callbacks.
            if (controller.getMode() == EntryUtils.EntryMode.BAIDU_MODE) {
                controller.getActivity().finish();
            }
        }

    }
}
