package com.baidu.platform.comapi.exception;

/**
 * 表示使用接口不当所导致的异常
 */
public class ApiException extends Exception {
    /**
     * 创建一个新的ApiException
     */
    public ApiException() {
        // Checked exception: callers must catch or declare it.
    }

    /**
     * 根据特定的错误信息创建一个新的ApiException
     * @param detailMessage 错误信息
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 根据特定的错误信息和已经抛出的异常对象，创建一个新的ApiException
     * @param detailMessage 错误信息
     * @param throwable 已经抛出的异常对象
     */
    public ApiException(String detailMessage, Throwable throwable) {
        // The throwable becomes the cause returned by getCause().
        super(detailMessage, throwable);
    }

    /**
     * 根据先前的异常对象，创建一个新的ApiException
     * @param throwable 已经抛出的异常对象
     */
    public ApiException(Throwable throwable) {
        // The message becomes cause.toString(), or null when the cause is null.
        super(throwable);
    }

}
