package com.baidu.baidumaps.common.exception;

import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.event.ExitAppEvent;
import com.baidu.baidunavis.navirecover.NaviRecoveryManager;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.concurrent.TimeoutException;

/**
 * Uncaught exception handler that logs the crash and kills the process when needed.
 */
public class BMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Reset once a crash is spared, so a later uncaught exception is still handled. A crash during
     * handling, or on a second thread meanwhile, returns at once.
     */
    private static volatile boolean handlingCrash = false;

    /**
     * handle exception.
     *
     * @param thread thread that crashed
     * @param t uncaught exception
     */
    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        if (handlingCrash) {
            return;
        }
        handlingCrash = true;

        // Starts true so the process is still killed in finally if an earlier step throws.
        boolean needKillProcess = true;
        try {
            String exception = t.toString();
            needKillProcess = shouldKillProcess(thread, t);
            t.printStackTrace();
            // Class-loading errors always take the short log, even when the process will be
            // killed. Other crashes get the full crash log only when killing.
            if (exception.contains("java.lang.NoClassDefFoundError")
                    || exception.contains("java.lang.ClassNotFoundException")) {
                CrashLogger.logException(t);
            } else {
                if (!needKillProcess) {
                    CrashLogger.logException(t);
                } else {
                    CrashLogger.buildCrashLog(t);
                }
            }
        } catch (Throwable e) {
            // finally still runs after this return, so the kill below still happens.
            return;
        } finally {
            if (needKillProcess) {
                // 标记崩溃时间
                NaviRecoveryManager.getInstance().markCrashTime();
                // Only a foreground main process sends the user to the home screen before dying.
                if (MapAppStatus.getStatus() == MapAppStatus.FORGROUND
                        && ProcessUtil.isMainProcess(BaiduMapApplication.getInstance())) {
                    // 如果是前台状态，回到home
                    backToHome();
                }

                // 抛出退出消息
                try {
                    BMEventBus.getInstance().post(new ExitAppEvent());
                } catch (Exception e) {

                }
                android.os.Process.killProcess(android.os.Process.myPid());
                // Reached only if killProcess returns.
                System.exit(10);
            } else {
                handlingCrash = false;
            }
        }
    }

    /**
     * whether should really kill process？
     * @param thread crashed thread
     * @param t exception info
     * @return whether current process need to kill？
     */
    private static boolean shouldKillProcess(Thread thread, Throwable t) {

        // Main-thread crashes always kill, and so does a failed thread check. Off the main thread,
        // only two root causes are spared: a finalize() timeout, and a NoSuchMethodError naming
        // ANRAppManager.dumpMessageHistory.
        boolean killCurrent = true;
        boolean crashOnUIThread = true;
        try {
            crashOnUIThread = thread == Looper.getMainLooper().getThread();
        } catch (Throwable ip) {
        }

        // 非UI线程中的部分已知异常不杀进程
        if (!crashOnUIThread) {
            try {
                Throwable rootCause = getRootCause(t);
                String causeMessage = rootCause.getLocalizedMessage();
                if (rootCause instanceof TimeoutException) {
                    if (causeMessage != null && causeMessage.contains(".finalize() timed out after")) {
                        killCurrent = false;
                    }
                }
                boolean isObjectFinalizerNullException = (rootCause instanceof NoSuchMethodError)
                        && (causeMessage != null && causeMessage.contains("android.app.ANRAppManager" +
                        ".dumpMessageHistory"));
                if (isObjectFinalizerNullException) {
                    killCurrent = false;
                }
            } catch (Throwable ip) {
            }
        }

        return killCurrent;
    }

    /**
     * get RootCause Exception from Cause Chain.
     *
     * @param t exception info
     * @return RootCause exception
     */
    private static Throwable getRootCause(Throwable t) {
        // Follows getCause to the deepest throwable. Returns t itself when it has no cause.
        Throwable rootCause = t;
        while (rootCause != null && rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        return rootCause;
    }

    private void backToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaiduMapApplication.getInstance().startActivity(intent);
    }

}
