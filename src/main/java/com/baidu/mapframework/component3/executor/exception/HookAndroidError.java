package com.baidu.mapframework.component3.executor.exception;

/**
 * 组件运行所需的系统挂接失败
 */
public class HookAndroidError extends Error {

    public HookAndroidError(String detailMessage) {
        super(detailMessage);
    }

    public HookAndroidError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
