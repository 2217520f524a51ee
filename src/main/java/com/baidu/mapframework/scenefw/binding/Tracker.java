package com.baidu.mapframework.scenefw.binding;

import android.os.Looper;

import com.baidu.mapframework.scenefw.binding.schedulers.SchedulerFactory;

import java.util.LinkedHashSet;

/**
 * 记录一个任务的阶段（未开始、加载中、成功、失败）及其结果，并在主线程通知监听者
 */
public class Tracker<T> {

    public enum Stage {
        NOT_START,
        LOADING,
        SUCCESS,
        FAILED
    }

    public interface StageListener<T> {
        void onStage(Tracker<T> tracker);
    }

    private volatile Stage stage = Stage.NOT_START;
    private volatile T result;
    private volatile Exception error;
    private final LinkedHashSet<StageListener<T>> listeners = new LinkedHashSet<StageListener<T>>();

    public Stage getStage() {
        return stage;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public void setLoading() {
        stage = Stage.LOADING;
        dispatch();
    }

    public void setSuccess(T data) {
        result = data;
        error = null;
        stage = Stage.SUCCESS;
        dispatch();
    }

    public void setFailed(Exception e) {
        error = e;
        stage = Stage.FAILED;
        dispatch();
    }

    public void addListener(StageListener<T> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(StageListener<T> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch() {
        final StageListener<T>[] snapshot;
        synchronized (listeners) {
            snapshot = listeners.toArray(new StageListener[listeners.size()]);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (StageListener<T> listener : snapshot) {
                    listener.onStage(Tracker.this);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            SchedulerFactory.main().scheduleDirect(run);
        }
    }
}
