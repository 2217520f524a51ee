/*
 * Each time the app comes to the foreground, checks the APK signature using the stored context.
 * When the signature is not valid, it posts an ExitAppEvent on BMEventBus instead of exiting
 * directly.
 */
package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.baidumaps.common.event.ExitAppEvent;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.verify.EnvironmentChecker;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 前台事件相关执行代码
 */
class ForegroundEventTask extends AppLifecycleManager.LifecycleCallback {

    private Context context;

    ForegroundEventTask(Context context) {
        this.context = context;
    }

    @Override
    public void onForeground() {
        /**
         * apk合法性校验
         */
        if (!EnvironmentChecker.isSignatureValid(context)) {
            BMEventBus.getInstance().post(new ExitAppEvent());
        }
    }

}
