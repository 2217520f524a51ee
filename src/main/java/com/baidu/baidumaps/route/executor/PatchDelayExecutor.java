/*
 * Runs lists of runnables on one looper's thread, spread over several handler messages. No single
 * message runs more than a set number of tasks, and none starts a new task once about one frame's
 * time is used. postRunnables posts the append to the front of the handler queue and starts a
 * drain only if the task queue was empty, so one drain chain serves all appends. Each drain
 * message runs tasks until a limit is hit, logs their timings and posts itself again while tasks
 * remain. dispose empties the queue and removes every pending message.
 */
package com.baidu.baidumaps.route.executor;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;
import java.util.List;

public class PatchDelayExecutor {
    private static final String logTag = PatchDelayExecutor.class.getName();
    /**
     * Milliseconds of task time allowed per drain message; 16 is about one 60 Hz frame (1000 / 60
     * ≈ 16.7).
     */
    private static final int frameBudgetMillis = 16;
    private final LinkedList<Runnable> queue;
    private final Handler handler;
    private final String name;
    /**
     * Tasks allowed per drain message; it must be at least 1 for any task to run.
     */
    private final int maxSinglePatch;

    /**
     * @param looper 必须
     */
    public PatchDelayExecutor(String name, int maxSinglePatch, Looper looper) {
        this.name = name;
        this.maxSinglePatch = maxSinglePatch;
        // The handler puts all appends and drains on the given looper's thread.
        this.handler = new Handler(looper);
        queue = new LinkedList<>();
    }

    public void postRunnables(final List<Runnable> runnables) {
        LogUtil2.e(logTag, name + " post: runnables size " + runnables.size() + ", queue size " + queue.size());
        // Posting at the front lets the append run ahead of drain messages that are already
        // waiting.
        this.handler.postAtFrontOfQueue(new NamedRunnable("PatchDelayExecutor post " + runnables.size()) {
            @Override
            public void run() {
                // A drain starts only if the queue was empty before this append; otherwise the
                // running drain chain picks up the new tasks.
                boolean newQueue = queue.isEmpty();
                queue.addAll(runnables);
                if (newQueue) {
                    drainQueue();
                }
            }
        });
    }

    /**
     * Passing null removes every pending message for this handler, including appends that have not
     * run yet.
     */
    public void dispose() {
        LogUtil2.e(logTag, name + " dispose: queue size " + queue.size());
        queue.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void drainQueue() {
        LogUtil2.e(logTag, name + "doRun queue size " + queue.size());

        // Runs one batch bounded by the time budget and the batch size, then reposts the rest
        handler.post(new Runnable() {

            // These counters belong to one anonymous runnable, and each drainQueue call makes a
            // new one, so the limits reset for every message.
            int size = 0;
            long time = 0;
            private String str = "";

            // Returns the per-task timing text built in run, so the message shows its own task log
            // when printed.
            @Override public String toString() {
                return str;
            }

            @Override
            public void run() {
                // Limits are checked before each task, so one task can push the total past 16 ms.
                // With three 10 ms tasks, the first two bring time to 20, the loop stops, and the
                // third runs in the next message.
                while (!queue.isEmpty() && time < frameBudgetMillis && size < maxSinglePatch) {
                    Runnable runnable = queue.pop();
                    long start = System.currentTimeMillis();
                    runnable.run();
                    long end = System.currentTimeMillis();
                    time += (end - start);
                    ++size;
                    str += runnable.toString() + "(" + (end - start) + ")" + "\t";
                }
                str = "size-[" + size + "] " + str;
                LogUtil2.e(logTag, name + " time-[" + time + "] " +  str);
                // Posting again with handler.post puts the next batch behind other pending
                // messages, so they can run in between.
                if (!queue.isEmpty()) {
                    drainQueue();
                }
            }
        });
    }
}
