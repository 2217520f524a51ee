/*
 * Background thread that fails queued tasks older than TaskManager's timeout. While the main queue
 * is empty, it waits on lock until wakeUp is called. It then calls removeTimedOutTasks and sleeps
 * for an interval chosen from the current list sizes before checking again.
 */
package com.baidu.mecp.core.controller;

import com.baidu.mecp.util.Logger;

public class TaskTimeoutThread extends Thread {

    private static TaskTimeoutThread instance;
    /**
     * Starts at 20000 ms and changes only through the size rules in run, so it keeps the last
     * value chosen.
     */
    private int checkIntervalMs = 20000;
    private boolean isRun = false;

    private boolean disable = false;

    private volatile boolean isSleep = false;

    private Object lock = new Object();
    
    public synchronized static TaskTimeoutThread getInstance() {
        if (instance == null) {
            instance = new TaskTimeoutThread();
        }
        return instance;
    }

    private TaskTimeoutThread() {
        isRun = true;
    }


    @Override
    public void run(){
        super.run();
        while (!disable && !interrupted()) {
            try {
                synchronized (lock) {
                    // Only the main queue count is checked here; wakeUp from addRequestTask clears
                    // isSleep and ends the wait.
                    if (TaskManager.getInstance().getTaskCount()  == 0){
                        isSleep = true;
                        Logger.debug("TaskOverTimeThread","lock.wait");
                        while (isSleep) {
                            lock.wait();
                        }
                    }
                }
                Logger.debug("TaskOverTimeThread","run");
                TaskManager.getInstance().removeTimedOutTasks();

                // Example: no overflow and 5 main tasks give 45000 ms, and 40 overflow tasks give
                // 15000 ms; counts outside the listed ranges keep the previous interval.
                if (TaskManager.getInstance().getCacheTaskCount() == 0) {
                    if (TaskManager.getInstance().getTaskCount() > 0 && TaskManager.getInstance().getTaskCount() <= 100){
                        checkIntervalMs = 45000;
                    } else if (TaskManager.getInstance().getTaskCount() > 300 && TaskManager.getInstance().getTaskCount() <= 200) {
                        checkIntervalMs = 30000;
                    } else if (TaskManager.getInstance().getTaskCount() > 200) {
                        checkIntervalMs = 20000;
                    }
                } else {
                    if (TaskManager.getInstance().getCacheTaskCount() > 0 && TaskManager.getInstance().getCacheTaskCount() <= 150) {
                        checkIntervalMs = 15000;
                    } else if (TaskManager.getInstance().getCacheTaskCount() > 300) {
                        checkIntervalMs = 10000;
                    }
                }

                Logger.debug("TaskOverTimeThread","*************I am wake now***************");

                // Calls to wakeUp during this sleep do not shorten it, because the thread is not
                // waiting on lock while it sleeps.
                sleep(checkIntervalMs);
                isSleep = false;
            } catch (InterruptedException e1) {
                // Catching the exception clears the interrupt flag, so the loop continues after an
                // interrupt.
                e1.printStackTrace();
            }
        }
        isRun = false;
    }

    /**
     * TaskManager calls this on every accepted task.
     */
    public void wakeUp(){
        synchronized (lock) {
            // notify is enough here because the only wait on lock is in run.
            isSleep = false;
            lock.notify();
        }
    }

}
