package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.basic.BMExecutorsManager;

import java.util.concurrent.Future;

/** Runs work on the main looper or on the shared background pool. */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Throws when called on the main thread (a synchronous request must run off it). */
    public static void checkThread() {
        if (isMainThread()) {
            throw new IllegalStateException("must not be called on the main thread");
        }
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void postOnUiThread(Runnable r) {
        MAIN.post(r);
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void remove(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void removeFromUiThread(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static Future<?> execute(Runnable r) {
        return BMExecutorsManager.CACHED_EXECUTOR_SERVICE.submit(r);
    }

    public static Future<?> runInBackground(Runnable r) {
        return execute(r);
    }

    public static Future<?> runAsync(Runnable r) {
        return execute(r);
    }

    public static Future<?> runOnWorkerThread(Runnable r) {
        return execute(r);
    }

    public static Future<?> postBackground(Runnable r) {
        return execute(r);
    }

    public static Future<?> runOnBackgroundThread(Runnable r) {
        return execute(r);
    }

    public static Future<?> runOnBackground(Runnable r) {
        return execute(r);
    }

    public static Future<?> executeInBackground(Runnable r) {
        return execute(r);
    }
}
