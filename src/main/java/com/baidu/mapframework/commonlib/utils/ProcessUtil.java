package com.baidu.mapframework.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Which process of the app this is.
 */
public class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * True in the app's main process (the one named after the package). With no process list
     * (e.g. under test) the caller counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The running processes of the app, pid to process name.
     */
    public static HashMap<Integer, String> getPidsByPackageName(Context context) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        if (context == null) {
            return map;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return map;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName != null && info.processName.startsWith(pkg)) {
                map.put(info.pid, info.processName);
            }
        }
        return map;
    }
}
