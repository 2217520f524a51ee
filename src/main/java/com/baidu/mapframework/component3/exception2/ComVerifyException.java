/*
 * Exception with a message only for a failed component check, extending the runtime
 * ComLoadException.
 */
package com.baidu.mapframework.component3.exception2;

public class ComVerifyException extends com.baidu.mapframework.component3.runtime.exception.ComLoadException {

    public ComVerifyException(String detailMessage) {
        super(detailMessage);
    }
}
