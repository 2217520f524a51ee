package com.baidu.bainuo.component.util;

/**
 * 组件页面的未捕获异常处理：开启时由页面自己处理异常（提示后关闭页面），不再交给默认处理
 */
public class ActivityHelper {

    public interface CrashHandlerCallback extends Thread.UncaughtExceptionHandler {
    }

    private static int refCount = 0;
    private static Thread.UncaughtExceptionHandler previous;

    public static synchronized void init() {
        if (refCount++ == 0) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    /**
     * @param enable 为true时异常交给callback处理
     */
    public static synchronized void setCrashHandler(final CrashHandlerCallback callback, boolean enable) {
        if (!enable || callback == null) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(callback);
    }

    public static synchronized void release() {
        if (refCount > 0 && --refCount == 0) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            previous = null;
        }
    }
}
