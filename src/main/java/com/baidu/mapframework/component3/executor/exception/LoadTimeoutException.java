package com.baidu.mapframework.component3.executor.exception;

/**
 * 组件加载超时
 */
public class LoadTimeoutException extends RuntimeException {

    public LoadTimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public LoadTimeoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
