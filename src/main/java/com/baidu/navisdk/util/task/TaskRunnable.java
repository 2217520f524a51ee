/*
 * Wraps a unit of work so a listener learns when it ends: run calls the subclass's doTask, then,
 * if a listener was set, calls onComplete with this instance on the same thread.
 */
package com.baidu.navisdk.util.task;

/**
 * <P class="zh">
 * 提供线程运行结束的回调
 *
 * </P>
 *
 */
public abstract class TaskRunnable implements Runnable {

    public static final int TYPE_MAIN = 0;//主线程
    public static final int TYPE_BG = 1;//异步线程池

    public int mType;
    private OnRunListener mRunListener;

    public TaskRunnable(int type) {
        mType = type;
    }

    public abstract void doTask();

    @Override
    public void run() {
        doTask();
        if (mRunListener != null) {
            mRunListener.onComplete(this);
        }
    }

    public void setOnRunListener(OnRunListener listener) {
        this.mRunListener = listener;
    }

    public interface OnRunListener {
        void onComplete(TaskRunnable runnable);
    }
}
