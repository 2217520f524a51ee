/*
 * Wraps android.util.Log behind level-named static methods that prefix each message with its level
 * in brackets and use the "BMSkinLog" tag when no tag is given. Every output method is guarded by
 * the DEBUG constant, which is false, so as written no call reaches Log.
 */
package com.baidu.baidumaps.skinmanager.log;

import android.util.Log;

/**
 * SkinLogger
 * <p/>
 */
public class SkinLog {

    /**
     * As a static final false constant, every guarded Log call is a dead branch; setting it to
     * true turns on all levels at once.
     */
    public static final boolean DEBUG = false;

    private static final String TAG = "BMSkinLog";

    public static boolean isLoggable(int priority) {
        return isLoggable(TAG, priority);
    }

    /**
     * Returns false whatever the tag or priority, so callers that check it before logging never
     * log.
     */
    public static boolean isLoggable(String tag, int priority) {
        return false;
    }


    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, "[Debug]: " + message);
        }
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, "[Debug]:" + message, tr);
        }
    }

    public static void verbose(String message) {
        verbose(TAG, message);
    }

    public static void verbose(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, "[Verbose]: " + message);
        }
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, "[Info]: " + message);
        }
    }

    public static void info(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.i(tag, "[Info]: " + message, tr);
        }
    }

    /**
     * Joins the varargs with newlines and sends them in a single Log.i call, so they appear as one
     * log entry.
     */
    public static void info(String tag, String... messages) {
        if (DEBUG) {
            Log.i(tag, "[Info]: " + join(messages, "\n"));
        }
    }

    public static void warn(String message) {
        warn(TAG, message);
    }

    public static void warn(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, "[Warn]: " + message);
        }
    }

    public static void warn(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.w(tag, "[Warn]: " + message, tr);
        }
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, "[Error]: " + message);
        }
    }

    public static void fatal(String message) {
        fatal(TAG, message);
    }

    public static void fatal(String tag, String message) {
        if (DEBUG) {
            Log.wtf(tag, "[Fatal]: " + message);
        }
    }

    /**
     * Appends the separator after every element, including the last: {"a","b"} with "\n" gives
     * "a\nb\n". A null array or separator yields an empty string, and a null element is appended
     * as the text "null".
     */
    private static String join(String[] strings, String seperator) {
        if (strings == null || seperator == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append(str).append(seperator);
        }
        return sb.toString();
    }

}
