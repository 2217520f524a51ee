package com.baidu.platform.basic;

import android.util.Log;

/** A Runnable whose work ({@link #safeRun}) cannot bring down the thread: failures are logged. */
public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Exception e) {
            Log.e("SafeRunnable", "task failed", e);
        }
    }

    public abstract void safeRun();
}
