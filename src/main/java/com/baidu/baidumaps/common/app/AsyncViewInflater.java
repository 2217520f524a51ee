/*
 * Wraps an AInflater, backed by one shared app thread pool, as a lazily created singleton, so that
 * layouts can be inflated off the main thread and collected later. Single layouts and arrays of
 * layouts are wrapped as AInflaterTask objects, and futures for them are returned. inflate fetches
 * a view through the inflater and falls back to an ordinary inflate when that fetch throws.
 * Removing a cached view and clearing the cache go straight through to the inflater.
 */
package com.baidu.baidumaps.common.app;

import android.content.Context;
import android.view.View;

import com.baidu.mapframework.commonlib.ainflater.AInflater;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class AsyncViewInflater {
    /**
     * Static, so it is built once per process; the private constructor hands it to the singleton's
     * AInflater.
     */
    private static final ExecutorService executor = BMExecutorsManager
            .newAppCommonThreadPool(new NamedThreadFactory("AInflater"));
    private AInflater inflater;

    private AsyncViewInflater() {
        inflater = new AInflater(executor);
    }

    /**
     * 获取单例对象
     * @return 单例
     */
    public static AsyncViewInflater getInstance() {
        return AsyncViewInflater.InstanceHolder.INSTANCE;
    }

    /**
     * 提交按需填充view任务
     */
    public Future<View> inflateAsync(@org.jetbrains.annotations.NotNull Context context, int layoutRes) {
        return inflater.submitAInflaterTask(new AInflater.AInflaterTask(context, layoutRes));
    }

    /**
     * 提交按需填充view任务,多线程
     */
    public synchronized List<Future<View>> inflateAllAsync(@org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.NotNull int[] layoutIds) {
        // Builds one task per layout id in array order; an empty array gives an empty task list.
        List<AInflater.AInflaterTask> tasks = new ArrayList<>();
        for (int layoutId : layoutIds) {
            AInflater.AInflaterTask task = new AInflater.AInflaterTask(context, layoutId);
            tasks.add(task);
        }
        List<Future<View>> futureList = new ArrayList<>();
        // If the wait is interrupted, the thread's interrupt flag is set again and the empty list
        // created above is returned, so the caller gets no futures instead of an exception.
        try {
            futureList = inflater.invokeAllAInflaterTasks(tasks);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return futureList;
    }

    /**
     * 同步获取，view cache 不存在时
     */
    public View inflate(Context context, int layoutId) {
        View view;
        try {
            view = inflater.getView(context, layoutId);
        } catch ( ExecutionException |InterruptedException e) {
            view = inflater.normalInflate(context, layoutId);
        }
        return view;
    }

    /**
     * 根据layoutid移除缓存中的view
     *
     * @param layoutId
     */
    public void removeCachedView(int layoutId) {
        inflater.removeCacheView(layoutId);
    }

    public void clearCache() {
        inflater.clearCache();
    }

    private static final class InstanceHolder {
        private static final AsyncViewInflater INSTANCE = new AsyncViewInflater();
    }

}
