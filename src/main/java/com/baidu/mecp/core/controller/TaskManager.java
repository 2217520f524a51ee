/*
 * Singleton that holds pending RequestTasks in two FIFO lists: a main queue that TaskExecuteThread
 * drains and an overflow list used once the main queue holds 15 entries. Each poll removes the
 * head of the main queue and moves the oldest overflow task to its tail, so overflow tasks enter
 * in arrival order. addRequestTask wakes the executor only when a task lands in the main queue,
 * and it wakes the timeout thread for either list. TaskTimeoutThread calls removeTimedOutTasks and
 * reads the size getters.
 */
package com.baidu.mecp.core.controller;

import com.baidu.mecp.core.controller.model.RequestTask;
import com.baidu.mecp.util.Logger;

import java.util.LinkedList;

public class TaskManager {

    private static TaskManager mInstance = null;

    /**
     * Each list is capped separately, so at most 30 tasks are held, and the 31st is rejected with
     * code 16.
     */
    private final int maxListSize =  15;
    /**
     * removeTimedOutTasks fails a task once its timestamp is at least 15000 ms old.
     */
    private final int taskTimeoutMs =  15000;

    private LinkedList<RequestTask> taskList;
    
    private LinkedList<RequestTask> cacheTaskList;
    
    public synchronized static TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    private TaskManager() {
        taskList = new LinkedList<RequestTask>();
        cacheTaskList = new LinkedList<RequestTask>();
    }

    public synchronized void addRequestTask(RequestTask task) {
        // When both lists are full, the task is rejected at once with code 16 and is not queued.
        if (this.taskList.size() >= maxListSize && this.cacheTaskList.size() >= maxListSize) {
            task.callback.notifyError(16, "任务超过限制");
            Logger.debug("MecpTaskManager","addRequestTask > maxListSize");
        } else if (taskList!=null && taskList.size() < maxListSize){
            taskList.addLast(task);
            TaskExecuteThread.getInstance().notifyTaskAdded();
            TaskTimeoutThread.getInstance().wakeUp();
            Logger.debug("MecpTaskManager","mTaskList add task");
        } else if (cacheTaskList!=null && cacheTaskList.size() < maxListSize){
            Logger.debug("MecpTaskManager","mCacheTaskList add task");
            cacheTaskList.add(task);
            TaskTimeoutThread.getInstance().wakeUp();
        }

    }

    /**
     * The whole body is synchronized, so removal and promotion happen as one step; for example,
     * with a full main queue [A..O] and overflow [P], a poll returns A and leaves the main queue
     * as [B..O, P].
     */
    public RequestTask pollTask() {
        RequestTask newTask = null;
        synchronized (this) {
            if (taskList.size() > 0) {
                newTask = taskList.removeFirst();
                if (null != cacheTaskList && cacheTaskList.size() > 0) {
                    RequestTask cacheTask = cacheTaskList.removeFirst();
                    taskList.addLast(cacheTask);
                }
            }
            return newTask;
        }
    }

    /**
     * When the overflow list has entries, only that list is checked and the method returns early.
     * Each scan starts at the head and stops at the first task younger than taskTimeoutMs.
     * Timed-out tasks receive code 16.
     */
    public void removeTimedOutTasks() {
        synchronized (this) {
            if (cacheTaskList != null && cacheTaskList.size() > 0) {
                // The index stays at 0, because each removal moves the next task to the front, and
                // the first task still within the timeout ends the scan.
                for(int index = 0; index < cacheTaskList.size(); ) {
                    RequestTask task = cacheTaskList.get(index);
                    long nowTimeMs = System.currentTimeMillis();
                    // Example: a task stamped at 1000 is removed at any current time of 16000 or
                    // later.
                    if (task != null && (nowTimeMs - task.timestamp) >= taskTimeoutMs) {
                        cacheTaskList.remove(task);
                        if(task.callback != null) {
                            // The callback runs while this manager's lock is held.
                            task.callback.notifyError(16, "任务超时");
                        }
                    } else {
                        break;
                    }
                }
                return;
            }
        }
        
        // The lock is released and taken again between the two scans, so a poll can run in
        // between.
        synchronized (this) {
            if (taskList != null && taskList.size() > 0) {
                for(int index = 0; index < taskList.size(); ) {
                    RequestTask task = taskList.get(index);
                    long nowTimeMs = System.currentTimeMillis();
                    if (task != null && (nowTimeMs - task.timestamp) >= taskTimeoutMs) {
                        taskList.remove(task);
                        if(task.callback != null) {
                            task.callback.notifyError(16, "任务超时");
                        }
                    } else {
                        break;
                    }
                }
            }
        }

    }

    public boolean isTaskListEmpty(){
        // Locks the list object rather than the manager, so it does not wait for addRequestTask,
        // pollTask or removeTimedOutTasks.
        synchronized (taskList){
        return taskList==null || taskList.size() <= 0;
        }
    }

    public int getCacheTaskCount(){
        synchronized (cacheTaskList) {
            return cacheTaskList != null ? cacheTaskList.size() : 0;
        }
    }

    public int getTaskCount(){
        synchronized (taskList) {
            return taskList != null ? taskList.size() : 0;
        }
    }

}
