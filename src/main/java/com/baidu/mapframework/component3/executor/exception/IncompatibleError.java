package com.baidu.mapframework.component3.executor.exception;

/**
 * 组件与当前客户端不兼容
 */
public class IncompatibleError extends Error {

    public IncompatibleError(String detailMessage) {
        super(detailMessage);
    }

    public IncompatibleError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
