/*
 * Pool job that runs one RequestTask's callback and then tells TaskExecuteThread that a pool slot
 * may be free.
 */
package com.baidu.mecp.core.controller;

import com.baidu.mecp.core.controller.model.RequestTask;
import com.baidu.mecp.util.Logger;

public class TaskRunnable implements Runnable {

    private RequestTask task;

    public TaskRunnable(RequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.execute();
        Logger.debug("MecpTaskThread","MecpTaskThread.run");
        // Reached only when execute returns normally; an exception from execute skips this signal.
        TaskExecuteThread.getInstance().notifyPoolAvailable();
    }
}
