/*
 * Runs tasks in FIFO order per queue id, one at a time within a queue, while different queues run
 * in parallel on a shared thread pool. submit creates a queue and starts a QueueWorker only when
 * none exists for that id. The worker drains the queue through pollTask, which removes the map
 * entry once the queue is empty. All map access is synchronized on this object, so a task is
 * either added before that removal and run by the old worker, or added after it and given a new
 * worker.
 */
package com.baidu.mapframework.component2.download;

import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

public class SerialTaskExecutor {

    private final HashMap<String, LinkedList<Runnable>> taskQueues = new HashMap<>();

    private final ExecutorService executor;

    public SerialTaskExecutor(@NotNull String name) {
        executor = BMExecutorsManager.newAppCommonThreadPool(
                new NamedThreadFactory("task_executor_worker:" + name));
    }

    /**
     * True while a queue has pending tasks or while its worker has not yet found it empty.
     */
    public synchronized boolean hasQueue(@NotNull String queueId) {
        return taskQueues.containsKey(queueId);
    }

    public synchronized void submit(@NotNull final String queueId, @NotNull final Runnable task) {
        if (taskQueues.containsKey(queueId)) {
            taskQueues.get(queueId).addLast(task);
        } else {
            LinkedList<Runnable> queue = new LinkedList<>();
            queue.addLast(task);
            taskQueues.put(queueId, queue);
            executor.execute(new QueueWorker(queueId));
        }
    }

    private synchronized Runnable pollTask(String queueId) {
        Runnable task = null;
        LinkedList<Runnable> runnables = taskQueues.get(queueId);
        if (runnables != null && !runnables.isEmpty()) {
            task = runnables.poll();
        } else {
            taskQueues.remove(queueId);
        }
        return task;
    }

    private class QueueWorker implements Runnable {

        private final String queueId;

        private QueueWorker(String queueId) {
            this.queueId = queueId;
        }

        @Override
        public void run() {
            while (true) {
                Runnable job = pollTask(queueId);
                if (job != null) {
                    try {
                        // Runs outside the lock, so a long task blocks neither other queues nor
                        // new submissions.
                        job.run();
                    } catch (RuntimeException e) {
                        // A failing task must not stop the rest of its queue.
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        }
    }
}
