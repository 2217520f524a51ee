package com.baidu.tuan.core.util;

import android.os.SystemClock;

/**
 * 服务器时间：记录服务器返回的时间戳与本机开机时长的差值，用于估算当前服务器时间
 */
public class DateUtil {
    private static long serverTimeMillis = 0;
    private static long elapsedAtSet = 0;

    /**
     * @param timestamp 服务器时间，单位秒
     */
    public static synchronized void setServerTime(long timestamp) {
        serverTimeMillis = timestamp * 1000;
        elapsedAtSet = SystemClock.elapsedRealtime();
    }

    public static synchronized long serverTimeMillis() {
        if (serverTimeMillis <= 0) {
            return System.currentTimeMillis();
        }
        return serverTimeMillis + (SystemClock.elapsedRealtime() - elapsedAtSet);
    }

    public static long serverTimeSecs() {
        return serverTimeMillis() / 1000;
    }
}
