package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次异步请求的会话，组件以它标识响应和取消
 */
public class Session {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final ComRequest request;

    public Session(ComRequest request) {
        this.id = NEXT_ID.getAndIncrement();
        this.request = request;
    }

    public int getId() {
        return id;
    }

    public ComRequest getRequest() {
        return request;
    }
}
