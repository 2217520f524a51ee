package com.baidu.mapframework.commonlib.ainflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Inflates layouts ahead on a thread pool; a prepared view is taken once with getView, which
 * falls back to inflating on the calling thread.
 */
public class AInflater {
    private final ExecutorService executor;
    private final Map<Integer, Future<View>> cache = new ConcurrentHashMap<Integer, Future<View>>();

    /**
     * Inflates one layout.
     */
    public static class AInflaterTask implements Callable<View> {
        final Context context;
        final int layoutId;

        public AInflaterTask(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public View call() {
            return LayoutInflater.from(context).inflate(layoutId, null);
        }
    }

    public AInflater(ExecutorService executor) {
        this.executor = executor;
    }

    public Future<View> submitAInflaterTask(AInflaterTask task) {
        Future<View> future = executor.submit(task);
        cache.put(task.layoutId, future);
        return future;
    }

    public List<Future<View>> invokeAllAInflaterTasks(List<AInflaterTask> tasks) throws InterruptedException {
        List<Future<View>> futures = new ArrayList<Future<View>>();
        for (AInflaterTask task : tasks) {
            futures.add(submitAInflaterTask(task));
        }
        return futures;
    }

    /**
     * The view prepared for layoutId (waiting for it), or a newly inflated one.
     */
    public View getView(Context context, int layoutId) throws ExecutionException, InterruptedException {
        Future<View> future = cache.remove(layoutId);
        if (future == null) {
            return normalInflate(context, layoutId);
        }
        View view = future.get();
        return view != null ? view : normalInflate(context, layoutId);
    }

    public View normalInflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void removeCacheView(int layoutId) {
        cache.remove(layoutId);
    }

    public void clearCache() {
        cache.clear();
    }
}
