package com.baidu.bainuo.component.exception;

/**
 * 组件加载失败：组件不存在、未安装完成或包不完整
 */
public class CompLoadException extends Exception {

    public CompLoadException() {
    }

    public CompLoadException(String message) {
        super(message);
    }

    public CompLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
