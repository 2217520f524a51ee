package com.baidu.baidumaps;

import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Runs a fixed task every time execute is called: on the calling thread when sync is true,
 * otherwise on a background thread.
 */
public class TaskRunner {

    private final Runnable task;

    public TaskRunner(Runnable task) {
        this.task = task;
    }

    public void execute(boolean sync) {
        if (task == null) {
            return;
        }
        if (sync) {
            task.run();
        } else {
            ThreadUtil.execute(task);
        }
    }
}
