package com.baidu.needle.work;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.needle.loader.NeedleService;
import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.needle.loader.runtime.PatchPaths;
import com.baidu.needle.loader.util.ContextUtils;
import com.baidu.needle.loader.util.NeedleLog;
import com.baidu.needle.loader.util.PatchFileUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 主进程中接收补丁相关广播：
 * 下载、crash后请求更新、系统指纹变化交给NeedleService处理；
 * 需要立刻生效的新补丁在应用退到后台时结束进程，下次启动即加载新补丁
 */
public class PatchProcessReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_PATCH = "com.baidu.needle.NEW_PATCH";

    private static volatile boolean newPatchPending = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_NEW_PATCH.equals(action)) {
            newPatchPending = true;
            return;
        }
        if ("com.baidu.needle.PATCH_DOWNLOAD".equals(action)
                || "com.baidu.needle.CRASH_REQUEST_UPDATE".equals(action)
                || "com.baidu.needle.FINGER_PRINT_CHANGED".equals(action)) {
            Intent service = new Intent(context, NeedleService.class);
            service.setAction(action);
            if (intent.getExtras() != null) {
                service.putExtras(intent.getExtras());
            }
            if (!service.hasExtra("cuid")) {
                try {
                    service.putExtra("cuid", SysOSAPIv2.getInstance().getCuid());
                } catch (Exception e) {
                    // 取不到cuid时不带
                }
            }
            try {
                context.startService(service);
            } catch (Exception e) {
                NeedleLog.warn("start needle service failed: " + e);
            }
        }
    }

    /**
     * 应用退到后台时，若有待生效且完整的新补丁，结束主进程让补丁在下次启动时加载
     */
    public static void onAppBackground(Application application) {
        if (!newPatchPending || application == null || !ContextUtils.isMainProcess(application)) {
            return;
        }
        PatchPaths.getInstance().init(application);
        PatchConfigStore store = PatchConfigStore.getInstance();
        PatchConfigStore.ComConfig newConfig = store.getNewConfig();
        if (!PatchFileUtils.isNewerConfig(store.getCurrentConfig(), newConfig)
                || !PatchFileUtils.isPatchComplete(store.getPatchConfig(newConfig))) {
            newPatchPending = false;
            return;
        }
        NeedleLog.info("apply new patch " + newConfig.version + " on background");
        newPatchPending = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
