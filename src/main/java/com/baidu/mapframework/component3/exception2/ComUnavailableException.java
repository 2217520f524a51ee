/*
 * Exception for a component that cannot be used, extending the runtime ComLoadException, with a
 * message and an optional cause.
 */
package com.baidu.mapframework.component3.exception2;

public class ComUnavailableException extends com.baidu.mapframework.component3.runtime.exception.ComLoadException {

    public ComUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public ComUnavailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
