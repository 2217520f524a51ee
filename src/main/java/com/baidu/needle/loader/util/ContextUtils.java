package com.baidu.needle.loader.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * 进程相关的工具，以及每个进程补丁加载状态的清理
 */
public class ContextUtils {
    /**
     * CrashGuard 记录启动与crash的存储名
     */
    private static final String LOAD_STATE_PREFS = "needle_start_crash";

    private static String processName;

    /**
     * 进程名与包名相同即为主进程；取不到进程名时按主进程处理
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getProcessName(context);
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    /**
     * 清理补丁加载状态（启动与crash记录），切换或回滚补丁后重新计数
     */
    public static void clearLoadState(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(LOAD_STATE_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        processName = info.processName;
                        return processName;
                    }
                }
            }
        } catch (Exception e) {
            // 继续尝试其他方式
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                processName = name;
                return processName;
            }
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                processName = new String(buffer, 0, end, "UTF-8").trim();
            }
        } catch (Exception e) {
            // 取不到进程名
        } finally {
            PatchFileUtils.closeQuietly(in);
        }
        return processName;
    }
}
