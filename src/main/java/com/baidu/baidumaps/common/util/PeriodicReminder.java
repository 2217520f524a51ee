package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

/**
 * Runs a callback on the main thread repeatedly, with a fixed delay timed on a background
 * HandlerThread. The lifecycle is construct, start, then any number of schedule, cancel or restart
 * calls, then release. Each step after construction throws unless the object is still alive, and
 * most also require start to have been called. The worker handler receives MSG_REMIND and posts
 * this Runnable to the main handler. run invokes the callback and queues the next MSG_REMIND, so
 * each delay is counted from the end of the previous callback. Shared flags and handlers are
 * changed under the object's monitor.
 */
public class PeriodicReminder implements Handler.Callback, Runnable {
    private static final int MSG_REMIND = 10001;

    public interface ReminderCallback {
        void onRemind(Context context);
    }

    private boolean alive = true;

    private long delayMillis;

    private boolean started;
    private boolean cancelled;

    private Context context;
    private ReminderCallback callback;

    private Handler mainHandler;
    private HandlerThread handlerThread;
    private Handler workerHandler;

    public PeriodicReminder(Context nContext, ReminderCallback nCallback, long nDelayMillis) {
        // Rejects a zero or negative delay, so reminders can never be queued back to back.
        if (nDelayMillis <= 0) {
            throw new IllegalArgumentException("delay <= 0");
        }
        if (nCallback == null) {
            throw new NullPointerException("callback is null");
        }

        context = nContext;
        callback = nCallback;
        delayMillis = nDelayMillis;

        // Only Runnables are posted to the main handler, and those bypass the Handler.Callback, so
        // handleMessage in practice sees worker messages only.
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isStarted() {
        return started;
    }

    public void restart() {
        cancel();
        schedule();
    }

    public void cancel() {
        ensureAlive();
        ensureStarted();

        synchronized (this) {
            // Removes both a pending main-thread run and a queued worker message, so no callback
            // fires after cancel returns.
            mainHandler.removeCallbacks(this);
            workerHandler.removeMessages(MSG_REMIND);
            cancelled = true;
        }
    }

    public void schedule() {
        ensureAlive();
        ensureStarted();

        synchronized (this) {
            // Acts only after a cancel; calling schedule while reminders are active does not queue
            // a second chain.
            if (cancelled) {
                cancelled = false;
                workerHandler.sendEmptyMessageAtTime(MSG_REMIND, SystemClock.uptimeMillis() + delayMillis);
            }
        }
    }

    public void start() {
        ensureAlive();

        // A new background thread is created on each call; the first reminder is due delayMillis
        // from now.
        handlerThread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper(), this);
        workerHandler.sendEmptyMessageAtTime(MSG_REMIND, SystemClock.uptimeMillis() + delayMillis);

        cancelled = false;
        started = true;
    }

    public void release() {
        ensureAlive();
        ensureStarted();

        // Cancel runs before the teardown so that no queued message or run touches the handlers
        // after they are set to null.
        cancel();

        synchronized (this) {
            handlerThread.quit();
            handlerThread = null;
            workerHandler = null;
            mainHandler = null;

            callback = null;
            context = null;

            alive = false;
        }
    }

    @Override
    public boolean handleMessage(Message aMessage) {
        synchronized (this) {
            // A reminder is forwarded only when no other MSG_REMIND is still queued, so a newer
            // schedule wins over an older one.
            if (alive && !cancelled && !workerHandler.hasMessages(MSG_REMIND)) {
                switch (aMessage.what) {
                    case MSG_REMIND:
                        if (callback != null) {
                            mainHandler.post(this);
                        }
                        break;
                }
            }
        }
        return true;
    }

    @Override
    public void run() {
        // Guards against a run that was posted before release; after release callback and context
        // are null.
        if (alive) {
            callback.onRemind(context);
            // The next reminder is queued only if the callback did not cancel or release this
            // object.
            if (!cancelled && alive) {
                workerHandler.sendEmptyMessageAtTime(MSG_REMIND, SystemClock.uptimeMillis() + delayMillis);
            }
        }
    }

    private void ensureAlive() {
        if (!alive) {
            throw new IllegalStateException("RTDReminder[0x" + Integer.toHexString(System.identityHashCode(this)) +
                    "] has stopped");
        }
    }

    private void ensureStarted() {
        if (!started) {
            throw new IllegalStateException("RTDReminder[0x" + Integer.toHexString(System.identityHashCode(this)) +
                    "] has started");
        }
    }
}
