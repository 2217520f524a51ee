/*
 * Load failure exception with a message only, extending the runtime ComLoadException of the same
 * name.
 */
package com.baidu.mapframework.component3.exception2;

public class ComLoadException extends com.baidu.mapframework.component3.runtime.exception.ComLoadException {

    public ComLoadException(String detailMessage) {
        super(detailMessage);
    }
}
