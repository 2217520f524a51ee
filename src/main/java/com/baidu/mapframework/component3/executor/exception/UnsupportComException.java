package com.baidu.mapframework.component3.executor.exception;

/**
 * 不支持的组件类型
 */
public class UnsupportComException extends RuntimeException {

    public UnsupportComException(String detailMessage) {
        super(detailMessage);
    }

    public UnsupportComException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
