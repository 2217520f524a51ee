package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/** Posts work to the main looper; low-priority work waits for the looper to go idle. */
public class UiThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void postLowPriority(final Runnable r) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        r.run();
                        return false;
                    }
                });
            }
        });
    }
}
