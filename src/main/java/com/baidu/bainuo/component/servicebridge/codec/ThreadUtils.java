package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread utils.
 *
 */
public class ThreadUtils {


    /**
     * Run on looper.
     *
     * @param looper  Looper to post
     * @param runnable runnable
     */
    public static void runOnLooper(Looper looper, Runnable runnable) {
        // On the looper's own thread the runnable runs inline. On any other thread it is posted,
        // and this method returns before it runs.
        if (looper == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(looper);
            handler.post(runnable);
        }
    }


    /**
     * Call on looper, blocking until the value is produced.
     *
     * @param looper   Looper to post
     * @param supplier value provider
     * @return Return value produced on the looper's thread
     */

    public static Object callOnLooper(Looper looper, ThreadUtils.Producer supplier) {
        if (Looper.myLooper() == looper) {
            return supplier.produce();
        } else {
            // The lock is held while posting. SyncTask must take the same lock, so it cannot
            // notify before the caller is inside wait().
            Object lock = new Object();
            AtomicBoolean done = new AtomicBoolean(false);
            ResultHolder result = new ResultHolder();
            synchronized (lock) {
                Handler handler = new Handler(looper);
                handler.post(new SyncTask(lock, supplier, done, result));
                // The done flag guards against spurious wakeups.
                while (!done.get()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is swallowed and the wait continues until the value exists.
                        e.printStackTrace();
                    }
                }
            }
            // Read after leaving the monitor. The value written under the same lock is visible
            // here.
            return result.getValue();
        }
    }


    /**
     * Value provider
     */
    public interface Producer {
        /**
         * Value provider
         *
         * @return Return any you need
         */

        Object produce();
    }


    /**
     * Written on the looper thread and read by the blocked caller, always across the shared lock.
     */
    static class ResultHolder {
        private Object value;


        private ResultHolder() {
        }


        private ResultHolder(Object value) {
            this.value = value;
        }


        private Object getValue() {
            return value;
        }


        final void setValue(Object value) {
            this.value = value;
        }
    }

}
