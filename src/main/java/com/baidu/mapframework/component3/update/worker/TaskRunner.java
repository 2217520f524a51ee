/*
 * Runs submitted tasks on a fixed-size pool and shuts the pool down by itself once no submitted
 * task is still running. Each task is added to tasks on submit and removed when its run finishes,
 * even if it threw. That removal calls tryShutdown, which stops the pool and fires the optional
 * callback when the list is empty. A task that submits another from inside run keeps the list
 * non-empty, so chained work finishes before shutdown.
 */
package com.baidu.mapframework.component3.update.worker;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import org.jetbrains.annotations.Nullable;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

public class TaskRunner {

    private static final String tag = TaskRunner.class.getName();

    private final ExecutorService executor;
    private final LinkedList<Task> tasks;
    /**
     * Once true, submit quietly drops new tasks and tryShutdown does nothing more.
     */
    private volatile boolean stopped;
    private final ShutdownCallback shutdownCallback;

    public TaskRunner(@Nullable ShutdownCallback shutdownCallback) {
        this.executor = BMExecutorsManager.newFixedThreadPool(
                BMExecutorsManager.CORE_NUM, new NamedThreadFactory("Component3_TaskRunner", true));
        this.tasks = new LinkedList<>();
        this.stopped = false;
        this.shutdownCallback = shutdownCallback;
    }

    public synchronized void submit(final Task task) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    LogUtil2.error(tag, "task execute exception", e);
                    CrashLogger.logException(e);
                } finally {
                    // Runs in finally so the task is removed even when run throws; otherwise the
                    // list would never empty and the pool would never shut down.
                    try {
                        onTaskFinished(task);
                    } catch (Throwable e) {
                        LogUtil2.error(tag, "handleTaskFinish exception", e);
                        CrashLogger.logException(e);
                    }
                }
            }
        };
        // Tasks submitted after shutdown are neither recorded nor run.
        if (!stopped) {
            tasks.add(task);
            try {
                executor.execute(runnable);
            } catch (Throwable e) {
                LogUtil2.error(tag, "runnable execute exception", e);
            }
        }
    }

    /**
     * Also callable from outside: with nothing pending it shuts down at once, so calling it before
     * any submit stops the runner for good.
     */
    public synchronized void tryShutdown() {
        if (tasks.isEmpty() && !stopped) {
            stopped = true;
            executor.shutdown();
            if (shutdownCallback != null) {
                shutdownCallback.onShutdown();
            }
        }
    }

    private synchronized void onTaskFinished(Task task) {
        tasks.remove(task);
        tryShutdown();
    }

    public interface ShutdownCallback {

        /**
         * 所有任务执行完毕、线程池关闭后调用
         */
        void onShutdown();
    }

}
