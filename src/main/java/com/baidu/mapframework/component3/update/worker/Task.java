/*
 * Base for work run by a TaskRunner; each task keeps the runner so it can submit follow-up tasks.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;

public abstract class Task {

    protected final Context context;

    protected final TaskRunner taskRunner;

    public Task(Context context, TaskRunner taskRunner) {
        this.context = context;
        this.taskRunner = taskRunner;
    }

    public abstract void run();

}
