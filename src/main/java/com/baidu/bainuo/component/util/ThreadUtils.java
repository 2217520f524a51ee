package com.baidu.bainuo.component.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 已在handler的线程中时立即执行，否则投递到handler
     */
    public static void post(Runnable runnable, Handler handler) {
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
