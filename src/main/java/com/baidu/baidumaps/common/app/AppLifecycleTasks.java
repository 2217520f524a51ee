/*
 * Funnels lists of lifecycle runnables into one PatchDelayExecutor on the main looper, which runs
 * one task per batch with a 30 ms gap between batches. The holder class creates the executor on
 * first use, and the static methods forward to it.
 */
package com.baidu.baidumaps.common.app;

import android.os.Looper;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;

public class AppLifecycleTasks {
    private static final String TAG = AppLifecycleTasks.class.getName();

    private static final int INTERVAL_DELAY = 30;
    private static final int MAX_SINGLE_PATCH = 1;

    private static final class QueueHolder {
        private static PatchDelayExecutor queue = new PatchDelayExecutor("AppLifecycleQueue",
                INTERVAL_DELAY, MAX_SINGLE_PATCH, Looper.getMainLooper());
    }

    public static void postRunnableList(LinkedList<Runnable> runnableList) {
        LogUtil2.debug(TAG, "postRunnableList: " + runnableList.size());
        QueueHolder.queue.postRunnables(runnableList);
    }

    public static void dispose() {
        LogUtil2.debug(TAG, "dispose");
        QueueHolder.queue.dispose();
    }

    public static void resume() {
        QueueHolder.queue.resume();
    }

    public static void pause() {
        // The pause ends by itself after 1500 ms unless resume or another pause comes first.
        QueueHolder.queue.pauseWithTimeout();
    }

}
