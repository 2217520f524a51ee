/*
 * Exception for component failures that logs itself through LogUtil2 when it is constructed, so an
 * instance is logged even if it is never thrown. Each message starts with the runtime class name,
 * so subclasses log their own name.
 */
package com.baidu.mapframework.component2;

import com.baidu.platform.comapi.util.LogUtil2;

/**
 * <p/>
 * 异常
 */
public class ComException extends Exception {

    private static final String TAG = ComException.class.getName();

    public ComException() {
        LogUtil2.errorWithThrowable(TAG, getClassName(), this);
    }

    public ComException(String detailMessage) {
        super(detailMessage);
        LogUtil2.error(TAG, getClassName() + " " + detailMessage);
    }

    public ComException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        LogUtil2.errorWithThrowable(TAG, getClassName() + " " + detailMessage, throwable);
    }

    private String getClassName() {
        return this.getClass().getName();
    }
}
