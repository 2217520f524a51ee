package com.baidu.mapframework.app.fpstack;

/**
 * Hands out the one TaskManager of the process.
 */
public class TaskManagerFactory {
    private static final TaskManager TASK_MANAGER = new TaskManager();

    private TaskManagerFactory() {
    }

    public static TaskManager getTaskManager() {
        return TASK_MANAGER;
    }
}
