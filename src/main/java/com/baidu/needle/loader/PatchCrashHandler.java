/*
 * Installed as the process-wide default uncaught exception handler, it disables the current patch
 * when the app keeps crashing soon after start. The constructor works only in the main process
 * with a patch version, where it starts a thread that creates a CrashGuard, records the start time
 * and trims old entries. initLatch is released in every case so uncaughtException can wait for
 * that setup. On a crash it checks for an early crash loop, broadcasts CRASH_REQUEST_UPDATE, then
 * hands the exception to the extra handlers or, if there are none, to the previous default
 * handler.
 */
package com.baidu.needle.loader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.needle.loader.runtime.CrashGuard;
import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.needle.loader.util.ContextUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * <p/>
 * 所有补丁生效时要做异常捕获处理
 */
public class PatchCrashHandler implements Thread.UncaughtExceptionHandler {
    private CountDownLatch initLatch = new CountDownLatch(1);
    private List<Thread.UncaughtExceptionHandler> extraHandlers;
    private Context appContext;
    private String patchVersion;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private long appStartTime;
    /**
     * Set on the first crash seen in the main process, so a rollback check runs at most once per
     * instance even if several threads crash.
     */
    private boolean crashHandled = false;
    private CrashGuard patchMonitor;

    public PatchCrashHandler(final Context context, List<Thread.UncaughtExceptionHandler> extras,
                             final Thread.UncaughtExceptionHandler defaultHandler,
                             final String patchver,
                             final long appStartTime) {
        this.appContext = context;
        this.extraHandlers = extras;
        this.defaultHandler = defaultHandler;
        this.appStartTime = appStartTime;
        patchVersion = patchver;

        // With no patch or in a secondary process, no monitor is created and the latch opens at
        // once, so patchMonitor stays null and rollback is skipped.
        if (TextUtils.isEmpty(patchver) || !ContextUtils.isMainProcess(context)) {
            initLatch.countDown();
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    // 记录启动时刻，并清理旧的记录
                    patchMonitor = new CrashGuard(context, patchver);
                    patchMonitor.recordStart(appStartTime);
                    patchMonitor.trimOldEntries();
                } catch (Exception ex) {
                    // ignored
                }
                initLatch.countDown();
            }
        }.start();
    }

    /**
     * 必要时回滚补丁，请求更新，并交给其他handler处理
     * @param t thread
     * @param e exception
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 等待初始化完毕
        try {
            // If the background setup is still running, this blocks the crashing thread until it
            // finishes.
            initLatch.await();
        } catch (Exception ex) {
            // ignored
        }

        rollbackIfEarlyCrash();
        sendCrashBroadcast();
        for (Thread.UncaughtExceptionHandler extra : extraHandlers) {
            try {
                extra.uncaughtException(t, e);
            } catch (Exception ex) {
                // ignored
            }
        }
        // The previous default runs only when the extra list is empty, so a registered extra
        // handler decides how the process ends.
        if (defaultHandler != null && extraHandlers.isEmpty()) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 采集到补丁crash时,发送广播,请求更新补丁
     */
    private void sendCrashBroadcast() {
        Intent i = new Intent("com.baidu.needle.CRASH_REQUEST_UPDATE");
        appContext.sendBroadcast(i);
    }

    private void rollbackIfEarlyCrash() {
        if (TextUtils.isEmpty(patchVersion)) {
            // 没有补丁就没有回滚
            return;
        }
        try {
            if (crashHandled || !ContextUtils.isMainProcess(appContext)) {
                return;
            }
            crashHandled = true;

            long upTime = System.currentTimeMillis() - appStartTime;
            // Example: start at T and crash at T+4000 ms gives upTime 4000, which is checked; a
            // crash at T+6000 ms is ignored.
            if (upTime > 5 * 1000 || patchMonitor == null) {
                // 启动5秒后才发生的crash不回滚
                // 获取monitor初始化失败时不回滚
                return;
            }

            // 先记录crash
            patchMonitor.markCrashed(appStartTime);
            // The decision comes from the starts and crashes CrashGuard has recorded for this
            // patch version.
            if (patchMonitor.isCrashLoop()) {
                rollbackCurrentPatch();
            }
        } catch (Exception e) {
            // 回滚相关的操作出错时，不影响外层的crash处理
        }
    }

    private void rollbackCurrentPatch() {
        PatchConfigStore.ComConfig config = PatchConfigStore.getInstance().getCurrentConfig();
        if (config == null) {
            return;
        }
        PatchConfigStore.PatchConfig patchConfig = PatchConfigStore.getInstance().getPatchConfig(config);
        if (patchConfig == null) {
            return ;
        }
        if (TextUtils.isEmpty(patchConfig.patchVersion) || !patchConfig.patchVersion.equals(patchVersion)) {
            // 只回滚当前加载的补丁版本
            return;
        }
        // 禁用配置中导致crash的版本
        config.enabled = false;
        PatchConfigStore.getInstance().saveCurrentConfig(config);
        // 清理加载状态
        ContextUtils.clearLoadState(appContext);
    }
}
