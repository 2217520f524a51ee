/*
 * Runs on its own thread and coordinates with two wait/notify handshakes. The pool handshake waits
 * on poolSignal until TaskRunnable calls notifyPoolAvailable, and the queue handshake waits on
 * taskListSignal until TaskManager.addRequestTask calls notifyTaskAdded. Each flag is set under
 * its lock before the wait and cleared under the same lock before the notify. When the loop ends,
 * the pool is shut down if disable is set, and the singleton is cleared so a new thread can be
 * built.
 */
package com.baidu.mecp.core.controller;

import com.baidu.mecp.core.controller.model.RequestTask;
import com.baidu.mecp.util.Logger;

/**
 * Single consumer that moves tasks from TaskManager into TaskThreadPool. It blocks while the pool
 * holds 15 or more tasks, and also while the queue is empty.
 */
public class TaskExecuteThread extends Thread {

    /**
     * 单例
     */
    private static TaskExecuteThread instance;

    /**
     * When true, run leaves its loop after the current step and shuts the pool down.
     */
    private volatile boolean disable = false;

    /**
     * Set under poolSignal before waiting and cleared by notifyPoolAvailable; the surrounding
     * while loop keeps a spurious wakeup from resuming early.
     */
    private volatile boolean poolBusy = false;

    /**
     * Uses the same handshake as poolBusy, on taskListSignal and paired with notifyTaskAdded.
     */
    private volatile boolean taskListEmpty = false;

    private Object poolSignal = new Object();

    private Object taskListSignal = new Object();

    private boolean isRun = false;

    private TaskExecuteThread() {
    }

    public static synchronized TaskExecuteThread getInstance() {

        if (instance == null) {
            instance = new TaskExecuteThread();
        }
        return instance;
    }

    @Override
    public void run() {

        isRun = true;

        // interrupted() clears the interrupt flag, so the interrupt re-asserted in the pool wait
        // ends the loop here.
        while (!disable && !interrupted()) {

            synchronized (poolSignal) {

                    //是否超过规定的线程数
                    if (TaskThreadPool.getInstance().getPoolSize() >= 15) {
                        Logger.debug("TaskExcuteLooper", "poolsize > 10");
                        poolBusy = true;

                        while (poolBusy) {
                            try {
                                // Each finished TaskRunnable calls notifyPoolAvailable, so each
                                // completed task lets one more in; a single notify is enough
                                // because this thread is the only waiter.
                                poolSignal.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                
            }

            // pollTask also moves one overflow task into the main queue.
            RequestTask task = TaskManager.getInstance().pollTask();
            if (task != null) {


                TaskThreadPool.getInstance().execute(new TaskRunnable(task));

                Logger.debug("TaskExcuteLooper", " getTask execute");

            } else {
                try {
                  synchronized (taskListSignal) {
                      // The emptiness check is repeated under the lock because a task may have
                      // arrived after pollTask returned null.
                      if (disable==false && TaskManager.getInstance().isTaskListEmpty()) {
                          Logger.debug("TaskExcuteLooper", " TaskListEmpty wait");
                          taskListEmpty = true;

                          while (taskListEmpty) {
                              taskListSignal.wait();
                          }
                      }
                  }
                } catch (InterruptedException e) {
                    // Catching the exception clears the interrupt flag, so the loop keeps running
                    // after an interrupt here.
                    e.printStackTrace();
                }
            }

        }

        if (disable) {
            Logger.debug("TaskExcuteLooper", " isNeedStop");
            TaskThreadPool.getInstance().shutdown();
        }

        // Clearing instance lets getInstance build a fresh thread later, since a finished Thread
        // cannot be started again.
        reset();

    }

    private void reset() {
        disable = false;
        instance = null;
        isRun = false;
    }


    public void notifyPoolAvailable(){

        synchronized (poolSignal) {
            poolBusy = false;
            poolSignal.notify();
        }
    }

    public void notifyTaskAdded(){
        synchronized (taskListSignal){
        Logger.debug("TaskExcuteLooper", " taskAddNotify");
            taskListEmpty = false;
            taskListSignal.notify();
        }
    }

    public synchronized void startIfNotStarted(){
        // Only a thread in the NEW state can be started, so after the first start this call does
        // nothing.
        if (getState() == Thread.State.NEW) {
            this.start();
        }
    }


}
