/*
 * Exception for a failed component install that extends the runtime ComLoadException and can carry
 * a cause.
 */
package com.baidu.mapframework.component3.exception2;

public class ComInstallException extends com.baidu.mapframework.component3.runtime.exception.ComLoadException {

    public ComInstallException(String detailMessage) {
        super(detailMessage);
    }

    public ComInstallException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
