package com.baidu.baidumaps;

import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Holds one job and runs it at most once. setJob replaces the pending job (null cancels it);
 * execute(true) runs it on the calling thread, execute(false) on a background thread, because a
 * job such as StartupTask blocks on a latch.
 */
public class RunOnceTask {

    private Runnable job;

    public synchronized void setJob(Runnable job) {
        this.job = job;
    }

    public void execute(boolean sync) {
        final Runnable pending;
        synchronized (this) {
            pending = job;
            job = null;
        }
        if (pending == null) {
            return;
        }
        if (sync) {
            pending.run();
        } else {
            ThreadUtil.execute(pending);
        }
    }
}
