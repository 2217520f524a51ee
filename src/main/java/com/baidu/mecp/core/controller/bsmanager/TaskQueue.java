package com.baidu.mecp.core.controller.bsmanager;

import com.baidu.mecp.business.framework.MecpAction;

import java.util.LinkedList;

/**
 * 按请求类别排队的任务：同类请求依次执行，队首的请求id为正在执行的请求；每类最多排队 MAX_SIZE 个
 */
public class TaskQueue {
    private static final int MAX_SIZE = 10;
    private static final TaskQueue INSTANCE = new TaskQueue();

    @SuppressWarnings("unchecked")
    private final LinkedList<String>[] queues = new LinkedList[]{
            new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>()};

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    private LinkedList<String> queueOf(MecpAction action) {
        int type = ActionTypeResolver.resolve(action);
        return queues[type < 0 || type >= queues.length ? 2 : type];
    }

    public synchronized boolean add(MecpAction action, String requestId) {
        LinkedList<String> queue = queueOf(action);
        if (requestId == null || queue.size() >= MAX_SIZE) {
            return false;
        }
        queue.addLast(requestId);
        return true;
    }

    public synchronized void remove(MecpAction action, String requestId) {
        queueOf(action).remove(requestId);
    }

    public synchronized boolean isEmpty(MecpAction action) {
        return queueOf(action).isEmpty();
    }

    public synchronized boolean isFull(MecpAction action) {
        return queueOf(action).size() >= MAX_SIZE;
    }

    public synchronized int size(MecpAction action) {
        return queueOf(action).size();
    }

    /**
     * 队首（正在执行）的请求id，队列为空时为空字符串
     */
    public synchronized String getTaskId(MecpAction action) {
        LinkedList<String> queue = queueOf(action);
        return queue.isEmpty() ? "" : queue.getFirst();
    }
}
