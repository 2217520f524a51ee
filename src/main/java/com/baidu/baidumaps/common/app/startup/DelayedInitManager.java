/*
 * Coordinates startup tasks across three priority-sorted queues. The submit and schedule queues
 * run on a single-thread scheduled pool, and the post queue runs on the main looper. Each
 * run*Queue call starts one task. When a task ends, DelayedInitTask.run calls the matching
 * resume*Queue, which starts the next one after a short delay, so each queue runs its tasks one
 * after another. Outcomes are recorded by task name. addListener answers at once from those
 * records, or stores the listener until markFinished or markFailed fires.
 */
package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 延迟初始化管理器，用于启动时数据的初始化。
 * 将DelayedInitTask放入一个按照优先级排序的队列中，依次执行其中的逻辑。
 *
 */
public class DelayedInitManager {

    public interface TaskListener {
        /**
         * 任务成功完成回调
         */
        void onSuccess();

        /**
         * 任务完成失败回调
         */
        void onError();
    }

    public static final String SUBMIT_TASK_ACCOUNT_MANAGER = "delayed_accountmanager_init_task";
    public static final String TASK_HOTWORD = "delayed_hotword_init_task";
    public static final String TASK_APPSEARCH_DOWNLOAD = "delayed_appsearch_download_task";
    public static final String TASK_TRACK_RECORD_NOTIFICATION = "delayed_track_record_notification_task";
    public static final String TASK_RESTORE_CRASH_NAVI = "delayed_restore_crash_navi_data_to_track_task";
    public static final String TASK_INIT_POI_DETAIL_MAP_VIEW = "delayed_init_poi_detail_map_view";
    public static final String TASK_UPDATE_INIT = "delayed_update_init_task";
    public static final String TASK_SYNC_FAV = "delayed_sync_fav_task";
    public static final String TASK_DOWNLOAD_BAIDUINPUT = "delayed_download_baiduinput";
    public static final String TASK_GET_DIG_ADDR = "delayed_get_dig_addr";
    public static final String TASK_GET_MY_MAP = "get_my_map";
    public static final String TASK_SEND_INPUT_LOG = "delayed_send_input_log";
    public static final String TASK_UPDATE_CUID = "delayed_update_cuid";
    public static final String TASK_INIT_MATERIAL_CENTER = "delayed_init_material_center";

    private static final int MAX_PARALLEL_TASKS = 2;
    /**
     * Sets both the pool's thread count and how many tasks each run loop starts, which is
     * currently one.
     */
    private static final int CORE_POOL_SIZE = 1;

    /**
     * 以下常量控制延迟任务执行的时间间隔
     */
    private static final long DELAY_NONE = 0;
    /**
     * A 1000 ms delay before the first task of the schedule queue.
     */
    private static final long DELAY_FULL_SECOND = DateUtils.SECOND_IN_MILLIS;
    private static final long POST_DELAY_SHORT = 200L;

    /**
     * These three delays are the gaps between consecutive tasks of each queue when a finished task
     * resumes it.
     */
    private static final long SUBMIT_DELAY = 100;
    private static final long SCHEDULE_DELAY = 100;
    private static final long POST_DELAY = 300;

    /**
     * Volatile because shutdown sets these fields to null and later calls recreate them, possibly
     * on other threads.
     */
    private volatile ScheduledExecutorService scheduler;

    private volatile Handler handler;

    private volatile List<DelayedInitTask> submitQueue;
    private volatile List<DelayedInitTask> scheduleQueue;
    private volatile List<DelayedInitTask> postQueue;

    /**
     * Keyed by task name. A false entry in finishedTasks means the task has been enqueued but has
     * not yet succeeded.
     */
    private volatile Map<String, Boolean> finishedTasks;
    private volatile Map<String, Boolean> failedTasks;
    private volatile Map<String, ArrayList<TaskListener>> taskListeners;

    private static class InstanceHolder {
        static final DelayedInitManager INSTANCE = new DelayedInitManager();
    }

    public static DelayedInitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DelayedInitManager() {
        scheduler = BMExecutorsManager.newScheduledThreadPool
                (CORE_POOL_SIZE, new NamedThreadFactory("DelayedInitTaskQueue", true));
        handler = new Handler(Looper.getMainLooper());
        submitQueue = new ArrayList<>();
        scheduleQueue = new ArrayList<>();
        postQueue = new ArrayList<>();
        finishedTasks = new HashMap<>();
        failedTasks = new HashMap<>();
        taskListeners = new HashMap<>();
    }

    /**
     * 将任务加入提交队列。
     */
    public void submit(DelayedInitTask task) {
        enqueue(submitQueue, task);
    }

    /**
     * 将任务加入计划队列，延迟执行。
     */
    public void schedule(DelayedInitTask task) {
        enqueue(scheduleQueue, task);
    }

    /**
     * 计划在主线程执行的任务。
     */
    public void post(DelayedInitTask task) {
        enqueue(postQueue, task);
    }

    /**
     * 将指定任务添加到队列中，此队列维持按优先级排序。
     */
    private synchronized void enqueue(List<DelayedInitTask> queue, DelayedInitTask task) {
        queue.add(task);
        failedTasks.remove(task.getName());
        // Re-enqueuing a name clears its earlier failure and marks it unfinished, so a later
        // addListener waits for the new run. markFinished with false notifies no one.
        markFinished(task, false);
        // Sorting after each add keeps the highest priority at the end. For priorities 0, 5, 2 the
        // list becomes [0, 2, 5], and 5 is taken first.
        java.util.Collections.sort(queue, new DelayedInitTask.TaskComparator());
    }

    public void runOnMainThread(DelayedInitTask task) {
        // Bypasses every queue. The handler is recreated if shutdown has cleared it.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (null != handler) {
            handler.post(task);
        }
    }

    /**
     * Also clears the handler; postNext and runOnMainThread recreate it, as scheduleNext does the pool.
     */
    public void shutdown() {
        if (null != scheduler) {
            scheduler.shutdown();
            scheduler = null;
        }
        handler = null;
    }

    public void runSubmitQueue() {
        // Runs CORE_POOL_SIZE times, so with a pool size of 1 this starts a single task.
        for (int s = CORE_POOL_SIZE; s-- > 0; ) {
            scheduleNext(submitQueue, DELAY_NONE);
        }
    }

    public void runScheduleQueue() {
        for (int s = CORE_POOL_SIZE; s-- > 0; ) {
            scheduleNext(scheduleQueue, DELAY_FULL_SECOND);
        }
    }

    public void runPostQueue() {
        postNext(postQueue, POST_DELAY_SHORT);
    }

    public void resumeSubmitQueue() {
        // Reached from a finished task. An empty queue ends the chain until run*Queue is called
        // again.
        if (!submitQueue.isEmpty()) {
            scheduleNext(submitQueue, DelayedInitManager.SUBMIT_DELAY);
        }
    }

    public void resumeScheduleQueue() {
        if (!scheduleQueue.isEmpty()) {
            scheduleNext(scheduleQueue, DelayedInitManager.SCHEDULE_DELAY);
        }
    }

    public void resumePostQueue() {
        if (!postQueue.isEmpty()) {
            postNext(postQueue, DelayedInitManager.POST_DELAY);
        }
    }

    /**
     * 从队列中取出下一个任务进行执行。
     * @param queue 任务队列
     * @param delayed postDelayed
     */
    private synchronized void scheduleNext(List<DelayedInitTask> queue, long delayed) {
        if (!queue.isEmpty()) {
            // Takes the last element, which is the highest priority. Among equal priorities, the
            // stable sort keeps insertion order, so the task added last goes first.
            DelayedInitTask task = queue.remove(queue.size() - 1);
            if (null == scheduler) {
                scheduler = new ScheduledThreadPoolExecutor(
                        CORE_POOL_SIZE, new NamedThreadFactory("DelayedInitTaskQueue"));
            }
            scheduler.schedule(task, delayed, TimeUnit.MILLISECONDS);
        }
        // Once this removal has emptied both pool-backed queues, the pool is shut down and the
        // field cleared. A later scheduleNext creates a new ScheduledThreadPoolExecutor.
        if (shouldShutdown()) {
            shutdown();
        }
    }

    /**
     * 主线程串行执行postQueue中的任务
     */
    private synchronized void postNext(List<DelayedInitTask> queue, long delayed) {
        // Recreated because shutdown also clears the handler. Tasks posted here run one at a time
        // on the main thread.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (!queue.isEmpty() && null != handler) {
            DelayedInitTask task = queue.remove(queue.size() - 1);
            handler.postDelayed(task, delayed);
        }
    }

    public synchronized void markFinished(DelayedInitTask task, boolean finished){
        // Listeners stay registered after they are notified, so a later success under the same
        // name notifies them again.
        finishedTasks.put(task.getName(), finished);
        // 仅在任务真正完成时通知成功
        if (finished) {
            notifyListeners(task, false);
        }
    }

    public synchronized void markFailed(DelayedInitTask task){
        // finishedTasks keeps whatever value it held, which after enqueue is false.
        failedTasks.put(task.getName(), true);
        notifyListeners(task, true);
    }

    private boolean shouldShutdown() {
        // The post queue is not checked here because it runs on the handler, not on the pool.
        return null != scheduler && !scheduler.isShutdown()
                && submitQueue.isEmpty() && scheduleQueue.isEmpty();
    }

    /**
     * 为指定的任务增加一个观察者
     * @param listener listener
     * @param task 目标任务名
     */
    public synchronized void addListener(final TaskListener listener,
                            final String task) {
        // Success is checked before failure. A name with no recorded outcome, including one that
        // was reset or re-enqueued, stores the listener for later.
        if (finishedTasks.get(task) != null && finishedTasks.get(task)) {
            listener.onSuccess();
        } else if(failedTasks.get(task) != null && failedTasks.get(task)){
            listener.onError();
        } else {
            ArrayList<TaskListener> listeners = taskListeners.get(task);
            if(listeners == null) {
                listeners = new ArrayList<>();
                taskListeners.put(task, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * Called from the synchronized markFinished and markFailed, so listener callbacks run while
     * this manager's lock is held.
     */
    private void notifyListeners(final DelayedInitTask task, boolean error) {
        ArrayList<TaskListener> listeners = taskListeners.get(task.getName());
        if(listeners != null){
            for (TaskListener taskListener : listeners) {
                if (error) {
                    taskListener.onError();
                } else {
                    taskListener.onSuccess();
                }
            }
        }
    }

    public synchronized void reset() {
        // Leaves the post queue, the pool and tasks that are already scheduled untouched.
        submitQueue.clear();
        scheduleQueue.clear();
        taskListeners.clear();
        finishedTasks.clear();
        failedTasks.clear();
    }
}
