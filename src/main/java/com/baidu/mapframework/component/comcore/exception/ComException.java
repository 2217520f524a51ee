package com.baidu.mapframework.component.comcore.exception;

/**
 * 组件通信异常，与 component2 的组件异常为同一类异常
 */
public class ComException extends com.baidu.mapframework.component2.ComException {

    public ComException() {
    }

    public ComException(String detailMessage) {
        super(detailMessage);
    }

    public ComException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
