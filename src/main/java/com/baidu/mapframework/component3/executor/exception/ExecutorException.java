package com.baidu.mapframework.component3.executor.exception;

import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

/**
 * 无法为组件包创建执行器
 */
public class ExecutorException extends ComLoadException {

    public ExecutorException(String detailMessage) {
        super(detailMessage);
    }
}
