/*
 * Checked exception for core framework failures; like the other component exceptions, each
 * constructor reports the instance through ComUtils.report under the same mcp-core-exception tag
 * at creation.
 */
package com.baidu.mapframework.component3.runtime.exception;

import com.baidu.mapframework.component3.ComUtils;

/**
 * 组件化核心流程异常.
 */
public class ComRuntimeException extends Exception {

    private static final String TAG = ComRuntimeException.class.getName();


    public ComRuntimeException(String detailMessage) {
        super(detailMessage);
        ComUtils.report(TAG, "mcp-core-exception", this);
    }

    public ComRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        ComUtils.report(TAG, "mcp-core-exception", this);
    }
}
