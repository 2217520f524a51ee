/*
 * Builds crash and exception reports from a Throwable as string maps and passes them to
 * StatisticsManager.addLog. buildCrashLog goes through reportCrash, which fills the map through
 * collectArgs, adds component info from getComsInfo, logs it under "crashlog", and then appends
 * the root-cause trace to a small error log file. reportException runs sendReport on a ThreadUtil
 * task and logs under the caller's key with exception_type "error"; logException uses the key
 * "exceptionlog". Both paths share collectArgs, which returns the root-cause stack trace.
 */
package com.baidu.baidumaps.common.crashreport;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.util.CrashInfoUtil;
import com.baidu.platform.loader.NativeLoadRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogger {
    private static final String TAG = CrashLogger.class.getName();
    /**
     * Stored in SysOSAPIv2's output directory; saveErrorLog reads and rewrites the whole file on
     * every crash.
     */
    private static final String ERROR_LOG_FILE = "errorLog.txt";

    /**
     * Runs the full crash path synchronously on the calling thread and returns the root-cause
     * trace built by collectArgs.
     */
    public static String buildCrashLog(Throwable throwable) {
        return reportCrash(throwable);
    }

    /**
     * crash 上报
     */
    private static String reportCrash(Throwable throwable) {
        Map<String, String> args = new HashMap<>();
        String traces = collectArgs(throwable, args);
        // Only the crash path adds component info; sendReport leaves it out.
        args.put("coms_info", getComsInfo());
        StatisticsManager.getInstance().addLog("crashlog", args);
        // 保存错误日志
        saveErrorLog(throwable);
        return traces;
    }

    public static void reportException(final String key, final Throwable throwable) {
        // The Runnable captures key and throwable; the trace returned by sendReport is discarded
        // here.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                sendReport(key, throwable);
            }
        });
    }

    public static void logException(Throwable throwable) {
        reportException("exceptionlog", throwable);
    }

    private static String sendReport(String key, Throwable throwable) {
        Map<String, String> args = new HashMap<>();
        String traces = collectArgs(throwable, args);
        args.put("exception_type", "error");
        StatisticsManager.getInstance().addLog(key, args);
        return traces;
    }

    private static String collectArgs(Throwable throwable, @NotNull Map<String, String> args) {
        Throwable cause = throwable, tmpCause;
        // 获取最根部异常
        while ((tmpCause = cause.getCause()) != null) {
            cause = tmpCause;
        }
        String traces = CrashInfoUtil.getStackTraceString(cause);

        args.put("reason", throwable.toString());
        args.put("detail", traces);

        // Only native link failures get the process memory map from /proc/<pid>/maps and the
        // native load success and failure lists.
        if (!TextUtils.isEmpty(traces) && traces.contains("UnsatisfiedLinkError")) {
            int pid = Process.myPid();
            String smapsFile = "/proc/" + pid + "/maps";
            if (new File(smapsFile).exists()) {
                try {
                    args.put("maps", new String(IO.readFile(new File(smapsFile))));
                } catch (IOException e) {
                    LogUtil2.error(TAG, "smapsFile exception", e);
                }
            }
            // Any Throwable from the recorder is ignored, so the rest of the report is still
            // built.
            try {
                NativeLoadRecorder nativeRuntime = NativeLoadRecorder.getInstance();
                args.put("nl_fail", nativeRuntime.getFailList().toString());
                args.put("nl_success", nativeRuntime.getSuccessList().toString());
            } catch (Throwable e) {
            }
        }

        // stack
        String pageStack = TaskManagerFactory.getTaskManager().dump();
        HistoryRecord recored = TaskManagerFactory.getTaskManager().getLatestRecord();
        // When the latest page is PoiListPage, "-" and its canonical name are appended to the
        // dumped stack.
        if (recored != null && PoiListPage.class.getName().equals(recored.pageName)) {
            pageStack += "-" + PoiListPage.class.getCanonicalName();
        }
        // Concatenating with "" turns a null dump into the text "null".
        args.put("pages", pageStack + "");
        args.put("net", SysOSAPIv2.getInstance().getNetType());
        args.put("app", MapAppStatus.getInstance().toString());
        // Coordinates are added only for a valid location. The int cast drops the fraction toward
        // zero, so a longitude of 116.39 becomes "116".
        if (LocationManager.getInstance().isLocationValid()) {
            args.put("locx", String.valueOf((int) LocationManager.getInstance().getCurLocation(null).longitude));
            args.put("locy", String.valueOf((int) LocationManager.getInstance().getCurLocation(null).latitude));
        }
        // Any Throwable in the process lookup is caught, so memory, ABI and thread fields below
        // are still collected.
        try {
            boolean hasInit = false;
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) BaiduMapApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    hasInit = true;
                    args.put("processname", info.processName);
                    break;
                }
            }

            // If no running process matches this pid, records "pid:uid" plus every pid of the
            // package. For example {123:"a", 456:"b"} gives "123:a|456:b|", in HashMap order.
            if (!hasInit) {
                args.put("crash_pid_uid", String.valueOf(pid) + ":" + Process.myUid());
                HashMap<Integer, String> map = ProcessUtil.getPidsByPackageName(BaiduMapApplication.getInstance());
                if (map.size() > 0) {
                    String pidsStr = "";
                    for (int key : map.keySet()) {
                        pidsStr = pidsStr + String.valueOf(key) + ":" + map.get(key) + "|";
                    }
                    args.put("pids", pidsStr);
                }
            }
        } catch (Throwable e) {
        }

        args.put("mem_info", CrashInfoUtil.getMemoryInfo());
        args.put("cpu_abi", Build.CPU_ABI);
        // CPU_ABI2 is only read on API level 8 (FROYO) or later.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            args.put("cpu_abi2", Build.CPU_ABI2);
        }
        args.put("active_thread", String.valueOf(Thread.activeCount()));

        return traces;
    }

    private static void saveErrorLog(Throwable e) {
        // Uses the same root-cause walk as collectArgs, so the file stores only the innermost
        // trace.
        Throwable cause = e, tmpCause;
        // 获取最根部异常
        while ((tmpCause = cause.getCause()) != null) {
            cause = tmpCause;
        }
        String traces = CrashInfoUtil.getStackTraceString(cause);

        File file = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_LOG_FILE);

        String logString = "";

        if (file.exists()) {
            logString = IOUitls.readFile(file, "utf8");
            // The regex matches the literal "_$_" separator written below, whose length is the 3
            // in the substring.
            String[] logs = logString.split("_\\u0024_");
            int len = logs.length;
            // 超过上限时去掉最早的一段
            if (len >= 5) {
                logString = logString.substring(logs[0].length() + 3, logString.length());
            }
        } else {
            // A creation failure is ignored; the write below still tries to produce the file.
            try {
                file.createNewFile();
            } catch (IOException ex) {
            }
        }
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("detail", traces);
            errorJson.put("time", new Date().toLocaleString());
        } catch (JSONException e1) {
        }
        try {
            // Overwrites the file with the kept text, a separator and the new JSON entry. Write
            // errors are swallowed so crash reporting continues.
            IOUitls.writeToFile(file, logString + "_$_" + errorJson.toString(), "utf-8");
        } catch (Exception e1) {
        }

    }

    /**
     * Returns "id_version-" for each component in list order, for example "a_1-b_2-". Otherwise it
     * returns a fixed status text when the platform is not ready or has no components.
     */
    public static String getComsInfo() {
        String coms;
        ComPlatformManager initiator = ComPlatformManager.getInstance();
        if (!initiator.isReady()) {
            coms = "com platform not init";
        } else {
            LinkedList<ComDescriptor> comList = initiator.getPlatform().getComList();
            if (!comList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (ComDescriptor c : comList) {
                    sb.append(c.getComId()).append("_").append(c.getComVersion()).append("-");
                }
                coms = sb.toString();
            } else {
                coms = "com platform has no coms";
            }
        }
        return coms;
    }

}
