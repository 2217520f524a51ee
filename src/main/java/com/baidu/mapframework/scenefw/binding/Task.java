package com.baidu.mapframework.scenefw.binding;

/**
 * 可执行、可取消的任务，进度和结果记录在 Tracker 中
 */
public interface Task<T> {

    void execute();

    void cancel();

    Tracker<T> getTracker();
}
