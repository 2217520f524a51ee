package com.baidu.tuan.core.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 后台守护线程，供统计、错误上报等低优先级工作使用
 */
public class Daemon {
    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("daemon", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
        }
        return thread.getLooper();
    }
}
