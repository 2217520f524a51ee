/*
 * Checked exception for component validation failures; every construction immediately reports
 * itself through ComUtils.report, even before being thrown.
 */
package com.baidu.mapframework.component3.runtime.exception;

import com.baidu.mapframework.component3.ComUtils;

/**
 * 组件化校验流程异常。
 */
public class ComCheckException extends Exception {

    private static final String TAG = ComCheckException.class.getName();

    public ComCheckException(String detailMessage) {
        super(detailMessage);
        ComUtils.report(TAG, "mcp-core-exception", this);
    }

}
