package com.baidu.mapframework.scenefw.binding;

import java.util.HashMap;

/**
 * 保存当前任务的变量。订阅者收到当前任务各阶段的回调，换任务后只跟随新任务
 */
public class TaskVar<T> extends Var<Task<T>> {

    public interface TaskStageCallback<T> {
        void onNotStart();

        void onLoading();

        void onSuccess(T result);

        void onFailed(Exception e);
    }

    private final HashMap<TaskStageCallback<T>, Follower> followers = new HashMap<TaskStageCallback<T>, Follower>();

    /** Starts with an idle task, so the current task can be cancelled before the first one is set. */
    public TaskVar() {
        super(new Task<T>() {
            private final Tracker<T> tracker = new Tracker<T>();

            public void execute() {
            }

            public void cancel() {
            }

            public Tracker<T> getTracker() {
                return tracker;
            }
        });
    }

    public Task<T> getTask() {
        return get();
    }

    public void setTask(Task<T> task) {
        set(task);
    }

    public void subscribeTask(TaskStageCallback<T> callback) {
        if (callback == null) {
            return;
        }
        Follower follower = new Follower(callback);
        Follower old;
        synchronized (followers) {
            old = followers.put(callback, follower);
        }
        if (old != null) {
            unSubscribe(old);
            old.detach();
        }
        subscribe(follower);
        follower.onValue(get());
    }

    public void unSubscribeTask(TaskStageCallback<T> callback) {
        Follower follower;
        synchronized (followers) {
            follower = followers.remove(callback);
        }
        if (follower != null) {
            unSubscribe(follower);
            follower.detach();
        }
    }

    /**
     * 跟随当前任务的 Tracker，把阶段变化转给回调
     */
    private class Follower implements ValueCallback<Task<T>>, Tracker.StageListener<T> {
        private final TaskStageCallback<T> callback;
        private Tracker<T> tracker;

        Follower(TaskStageCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onValue(Task<T> task) {
            detach();
            if (task == null) {
                return;
            }
            tracker = task.getTracker();
            if (tracker != null) {
                tracker.addListener(this);
                onStage(tracker);
            }
        }

        void detach() {
            if (tracker != null) {
                tracker.removeListener(this);
                tracker = null;
            }
        }

        @Override
        public void onStage(Tracker<T> t) {
            if (t != tracker) {
                return;
            }
            switch (t.getStage()) {
                case NOT_START:
                    callback.onNotStart();
                    break;
                case LOADING:
                    callback.onLoading();
                    break;
                case SUCCESS:
                    callback.onSuccess(t.getResult());
                    break;
                case FAILED:
                    callback.onFailed(t.getError());
                    break;
                default:
                    break;
            }
        }
    }
}
