package com.baidu.platform.comapi.util;

import android.util.Log;

/**
 * The older log facade, same behaviour as LogUtil2.
 * Every form takes an optional tag, a message and an optional extra (a Throwable is printed
 * with its stack trace, anything else is appended to the message).
 */
public class LogUtil {
    public static boolean DEBUG = true;
    private static final String DEFAULT_TAG = "BaiduMap";

    public static void e(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Object extra) {
        write(Log.ERROR, tag, msg, extra);
    }

    public static void e(String tag, Object msg, Object... extras) {
        write(Log.ERROR, tag, msg, join(extras));
    }

    public static void log(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, Object msg, Object extra) {
        write(Log.DEBUG, tag, msg, extra);
    }

    public static void log(String tag, Object msg, Object... extras) {
        write(Log.DEBUG, tag, msg, join(extras));
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg, Object extra) {
        write(Log.DEBUG, tag, msg, extra);
    }

    public static void debug(String tag, Object msg, Object... extras) {
        write(Log.DEBUG, tag, msg, join(extras));
    }

    public static void w(Object msg) {
        write(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Object extra) {
        write(Log.WARN, tag, msg, extra);
    }

    public static void w(String tag, Object msg, Object... extras) {
        write(Log.WARN, tag, msg, join(extras));
    }

    public static void d(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Object extra) {
        write(Log.DEBUG, tag, msg, extra);
    }

    public static void d(String tag, Object msg, Object... extras) {
        write(Log.DEBUG, tag, msg, join(extras));
    }

    public static void i(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Object extra) {
        write(Log.INFO, tag, msg, extra);
    }

    public static void i(String tag, Object msg, Object... extras) {
        write(Log.INFO, tag, msg, join(extras));
    }

    private static Object join(Object[] extras) {
        if (extras == null || extras.length == 0) {
            return null;
        }
        if (extras.length == 1) {
            return extras[0];
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : extras) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    private static void write(int level, String tag, Object msg, Object extra) {
        if (!DEBUG && level < Log.WARN) {
            return;
        }
        String text = String.valueOf(msg);
        Throwable tr = null;
        if (extra instanceof Throwable) {
            tr = (Throwable) extra;
        } else if (extra != null) {
            text = text + " " + extra;
        } else if (msg instanceof Throwable) {
            tr = (Throwable) msg;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        Log.println(level, tag, text);
    }
}
