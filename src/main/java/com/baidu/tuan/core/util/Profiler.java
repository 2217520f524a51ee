package com.baidu.tuan.core.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的耗时统计：beginSection/endSection 成对记录一个区段的耗时，milestone 记录一个时刻。
 * 只有 sEnable 为 true 时调用方才会使用
 */
public class Profiler {
    private static final String TAG = "Profiler";
    public static boolean sEnable = false;

    private static final Map<String, Long> sections = new HashMap<String, Long>();

    public static void beginSection(String name) {
        synchronized (sections) {
            sections.put(name, SystemClock.elapsedRealtime());
        }
    }

    public static void endSection(String name) {
        Long start;
        synchronized (sections) {
            start = sections.remove(name);
        }
        if (start != null) {
            Log.d(TAG, name + " cost " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static void milestone(String name) {
        Log.d(TAG, name + " at " + SystemClock.elapsedRealtime() + "ms");
    }

    /**
     * 对象的简短描述：取 toString 的最后一段路径，最多 64 个字符
     */
    public static String shortName(Object obj) {
        if (obj == null) {
            return "null";
        }
        String s = obj.toString();
        int q = s.indexOf('?');
        if (q > 0) {
            s = s.substring(0, q);
        }
        int slash = s.lastIndexOf('/');
        if (slash >= 0 && slash < s.length() - 1) {
            s = s.substring(slash + 1);
        }
        return s.length() > 64 ? s.substring(0, 64) : s;
    }
}
