/*
 * Carries a single flag telling whether an operation succeeded.
 */
package com.baidu.baidumaps.ugc.common;

/**
 * 操作结果
 *
 */
public class OperationResult {
    public boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }
}
