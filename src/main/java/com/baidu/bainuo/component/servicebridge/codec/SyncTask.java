/*
 * Runnable posted to another looper by ThreadUtils.callOnLooper: it runs the producer, stores the
 * value in the shared ResultHolder and wakes the thread waiting on the shared lock.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import java.util.concurrent.atomic.AtomicBoolean;

final class SyncTask implements Runnable {
    final Object lock;
    final ThreadUtils.Producer supplier;
    final AtomicBoolean done;
    final ThreadUtils.ResultHolder result;

    SyncTask(Object lock, ThreadUtils.Producer supplier, AtomicBoolean done, ThreadUtils.ResultHolder result) {
        this.lock = lock;
        this.supplier = supplier;
        this.done = done;
        this.result = result;
    }

    @Override
    public final void run() {
        // Holding the lock for the whole body means the waiting caller cannot resume from wait
        // until both the flag and the value are set.
        synchronized (this.lock) {
            Object ret = this.supplier.produce();
            this.done.set(true);
            this.result.setValue(ret);
            // The caller loops on done after waking, so the flag set above is what actually
            // releases it.
            this.lock.notify();
        }
    }
}
