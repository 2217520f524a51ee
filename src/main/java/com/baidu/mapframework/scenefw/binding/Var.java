package com.baidu.mapframework.scenefw.binding;

import android.os.Looper;

import com.baidu.mapframework.scenefw.binding.schedulers.SchedulerFactory;

import java.util.LinkedHashSet;

/**
 * 可订阅的值：设置新值后通知订阅者（在主线程回调）
 */
public class Var<T> {

    public interface ValueCallback<T> {
        void onValue(T value);
    }

    private volatile T value;
    private final LinkedHashSet<ValueCallback<T>> callbacks = new LinkedHashSet<ValueCallback<T>>();

    public Var() {
    }

    public Var(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * 设置并通知订阅者
     */
    public void set(T newValue) {
        value = newValue;
        notifyValue(newValue);
    }

    /**
     * 只设置，不通知
     */
    public void setWithoutNotify(T newValue) {
        value = newValue;
    }

    public void subscribe(ValueCallback<T> callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void unSubscribe(ValueCallback<T> callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    protected void notifyValue(final T newValue) {
        final ValueCallback<T>[] snapshot = snapshot();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(snapshot, newValue);
        } else {
            SchedulerFactory.main().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    deliver(snapshot, newValue);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private ValueCallback<T>[] snapshot() {
        synchronized (callbacks) {
            return callbacks.toArray(new ValueCallback[callbacks.size()]);
        }
    }

    private void deliver(ValueCallback<T>[] targets, T newValue) {
        for (ValueCallback<T> callback : targets) {
            callback.onValue(newValue);
        }
    }
}
