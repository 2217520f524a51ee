/*
 * Base for startup tasks run by DelayedInitManager: subclasses put their work in execute. run
 * wraps execute so that, whether it returns or throws, the queue matching the task's type is asked
 * for its next task. A throw marks the task failed, and a normal return marks it finished, which
 * notifies listeners. Priorities order tasks through comparePriority, which both compareTo and
 * TaskComparator use.
 */
package com.baidu.baidumaps.common.app.startup;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Comparator;

/**
 * 可运行、可处理优先级的任务。只需在execute()方法中写入具体的功能逻辑。
 *
 */
public abstract class DelayedInitTask implements Comparable, Runnable {
    private static final String TAG = "DelayedInitTask";

    /**
     * run resumes the queue named by this type, not the queue the task was enqueued into, so a
     * mismatch advances the other queue.
     */
    public enum TaskType { SUBMIT, SCHEDULE, POST}

    private String name;
    private int priority;
    private TaskType type;

    public DelayedInitTask(String name, TaskType type) {
        this(name, type, 0);
    }

    public DelayedInitTask(String name, TaskType type, int priority) {
        this.name = name;
        this.priority = priority;
        this.type = type;
    }

    public int compareTo(Object o) {
        return comparePriority((DelayedInitTask) o);
    }

    /**
     * 入口方法。调用具体逻辑并负责触发任务队列中的下一个任务。
     *
     * @see DelayedInitTask#execute()
     */
    public void run() {
        // On a throw, markFailed runs first, then finally resumes the queue, and return skips
        // markFinished. On success, finally schedules the next task before markFinished tells
        // listeners.
        try {
            execute();
        } catch (Throwable throwable) {
            LogUtil2.e(TAG, throwable.getMessage());
            DelayedInitManager.getInstance().markFailed(this);
            return;
        } finally {
            switch (type) {
                case SUBMIT:
                    DelayedInitManager.getInstance().resumeSubmitQueue();
                    break;
                case SCHEDULE:
                    DelayedInitManager.getInstance().resumeScheduleQueue();
                    break;
                case POST:
                    DelayedInitManager.getInstance().resumePostQueue();
                    break;
                default:
                    break;
            }
        }
        DelayedInitManager.getInstance().markFinished(this, true);
    }

    /**
     * 需要子类覆写此方法，编写具体的逻辑。
     */
    public abstract void execute();

    /**
     * 获取优先级
     *
     * @return priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取名字
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 比较任务优先级
     *
     * @param another 另一个任务
     * @return 比较结果
     */
    public int comparePriority(DelayedInitTask another) {
        long diff = another.getPriority() - getPriority();
        // Higher priority compares greater. If this task has 5 and the other has 2, diff is -3 and
        // the result is 1, so ascending sorts put the highest priority last.
        return 0L == diff ? 0 : 0L > diff ? 1 : -1;
    }

    /**
     * 用于排序队列的比较器
     */
    public static class TaskComparator implements Comparator {
        public int compare(Object a, Object b) {
            // Elements that are not DelayedInitTask instances fail with ClassCastException.
            return compareTasks((Runnable) a, (Runnable) b);
        }

        public int compareTasks(Runnable a, Runnable b) {
            return ((DelayedInitTask) a).comparePriority((DelayedInitTask) b);
        }
    }
}
