package com.baidu.mecp.core.controller.model;

/**
 * 等待执行的一个请求：执行回调与进入队列的时间
 */
public class RequestTask {

    public interface Callback {
        /** 在线程池中执行请求 */
        void execute();

        /** 请求没能执行（队列已满或等待超时） */
        void notifyError(int code, String msg);
    }

    public final Callback callback;
    public final long timestamp;

    public RequestTask(Callback callback) {
        this.callback = callback;
        this.timestamp = System.currentTimeMillis();
    }
}
