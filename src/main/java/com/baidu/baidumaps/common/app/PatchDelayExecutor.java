/*
 * Runs queued runnables on a Handler's looper in small batches with a fixed delay between them, so
 * a burst of work is spread over several frames. postRunnables moves each list onto the looper
 * thread, where it joins the pending queue. scheduleRun keeps at most one batch posted. A batch
 * runs tasks until the queue is empty, the time budget is spent, the per-batch count is reached or
 * a pause is set, and it reschedules while work remains. pause, resume and dispose act through the
 * shared flags and the queue.
 */
package com.baidu.baidumaps.common.app;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.LinkedList;
import java.util.List;

public class PatchDelayExecutor {
    private static final String TAG = PatchDelayExecutor.class.getName();

    /**
     * Time budget per batch. It is checked before each task, so a single long task can run past
     * it.
     */
    private static final int TIME_BUDGET_MS = 16;

    private final String name;
    private final Handler handler;
    private final LinkedList<Runnable> pending;

    private final int intervalDelay;
    private final int maxSinglePatch;
    private boolean paused = false;
    /**
     * True from posting a batch until that batch starts, which stops scheduleRun from stacking
     * duplicate batches.
     */
    private boolean scheduled = false;
    /**
     * Increases with every pause, so a pending timeout can tell that a newer pause has replaced
     * it.
     */
    private int pauseGeneration = 0;

    public PatchDelayExecutor(String name, int intervalDelay, int maxSinglePatch, Looper looper) {
        this.name = name;
        this.intervalDelay = intervalDelay;
        this.maxSinglePatch = maxSinglePatch;
        this.handler = new Handler(looper);
        this.pending = new LinkedList<>();
    }

    public void postRunnables(final List<Runnable> runnables) {
        LogUtil2.e(TAG, name + " post: runnables size " + runnables.size() + ", queue size " +
                pending.size());

        handler.post(new NamedRunnable("PatchDelayExecutor post " + runnables.size()) {

            @Override
            public void run() {
                // A non-empty queue means a batch is already posted or is held by a pause, so only
                // the change from empty to non-empty schedules. For example, two lists posted back
                // to back schedule once.
                boolean hasPatched = !pending.isEmpty();

                pending.addAll(runnables);

                if (!hasPatched) {
                    scheduleRun();
                }
            }
        });
    }

    public void pauseWithTimeout() {
        // Batches stop taking work at their next check. The timer below resumes after 1500 ms if
        // the executor is still in this pause, not resumed or paused again since.
        paused = true;
        final int generation = ++pauseGeneration;

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused && generation == pauseGeneration) {
                    resume();
                }
            }
        }, 1500L);
    }

    public void resume() {
        // The queue may be empty; the batch posted then does nothing and does not reschedule.
        paused = false;

        scheduleRun();
    }

    public void dispose() {
        LogUtil2.e(TAG,  name + " dispose: queue size " + pending.size());

        pending.clear();
        // Also drops posts that have not reached the queue yet. Resetting scheduled lets the next
        // post schedule again.
        handler.removeCallbacksAndMessages(null);
        scheduled = false;
    }

    private void scheduleRun() {
        LogUtil2.e(TAG, name + "doRun queue size " + pending.size());

        if (paused || scheduled) return;
        scheduled = true;

        handler.postDelayed(new Runnable() {

            // Each scheduleRun creates a new batch object, so count starts at zero per batch. With
            // maxSinglePatch 1, each batch runs exactly one task when work is available.
            private int count = 0;
            private String log = "";

            @Override
            public void run() {
                scheduled = false;
                long t = 0;
                while (!pending.isEmpty() && t < TIME_BUDGET_MS && count < maxSinglePatch &&
                        !paused) {
                    Runnable r = pending.pop();

                    long s = System.currentTimeMillis();
                    r.run();
                    long n = System.currentTimeMillis();

                    t += (n - s);
                    count++;

                    log += (r.toString() + "(" + (n - s) + ")\t");
                }

                log = "size-[" + count + "] " + log;
                LogUtil2.e(TAG, name + " time-[" + t + "] " + log);

                // If the loop stopped because of a pause, this call returns early and resume
                // starts batches again later.
                if (!pending.isEmpty()) {
                    scheduleRun();
                }
            }

            @Override
            public String toString() {
                return log;
            }
        }, intervalDelay);
    }

}
