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
    // 仅在主线程读写：通知监听者期间对应该次通知的阶段与结果
    private boolean delivering;
    private Stage deliveredStage;
    private T deliveredResult;
    private Exception deliveredError;

    private boolean isDelivering() {
        return Looper.myLooper() == Looper.getMainLooper() && delivering;
    }

    public Stage getStage() {
        return isDelivering() ? deliveredStage : stage;
    }

    public T getResult() {
        return isDelivering() ? deliveredResult : result;
    }

    public Exception getError() {
        return isDelivering() ? deliveredError : error;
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
        final Stage s = stage;
        final T r = result;
        final Exception e = error;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                boolean prevDelivering = delivering;
                Stage prevStage = deliveredStage;
                T prevResult = deliveredResult;
                Exception prevError = deliveredError;
                delivering = true;
                deliveredStage = s;
                deliveredResult = r;
                deliveredError = e;
                try {
                    for (StageListener<T> listener : snapshot) {
                        listener.onStage(Tracker.this);
                    }
                } finally {
                    delivering = prevDelivering;
                    deliveredStage = prevStage;
                    deliveredResult = prevResult;
                    deliveredError = prevError;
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
