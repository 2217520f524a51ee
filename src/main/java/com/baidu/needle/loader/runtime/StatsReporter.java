package com.baidu.needle.loader.runtime;

import android.util.Log;

import com.baidu.needle.loader.util.NeedleLog;

/**
 * 补丁下载、优化过程中的统计事件。补丁模块在应用统计初始化之前运行，事件只写入日志。
 */
public class StatsReporter {

    public static void report(String event) {
        NeedleLog.info("stats: " + event);
    }

    public static void report(Throwable throwable) {
        NeedleLog.error("stats exception: " + Log.getStackTraceString(throwable));
    }
}
