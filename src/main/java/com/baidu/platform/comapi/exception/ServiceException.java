package com.baidu.platform.comapi.exception;

/**
 * 表示运行时错误导致的异常
 */
public class ServiceException extends Exception {
    /**
     * 创建一个默认ServiceException
     */
    public ServiceException() {
        // Checked exception, unlike RuntimeException, so callers must handle it.
    }

    /**
     * 根据特定的错误信息创建一个默认ServiceException
     * @param detailMessage 错误信息
     */
    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 根据特定的错误信息和已经提出的异常对象创建一个默认ServiceException
     * @param detailMessage 错误信息
     * @param throwable 已经抛出的异常对象
     */
    public ServiceException(String detailMessage, Throwable throwable) {
        // The throwable is kept as the cause returned by getCause().
        super(detailMessage, throwable);
    }

    /**
     * 根据先前的异常对象创建一个默认ServiceException
     * @param throwable 已经抛出的异常对象
     */
    public ServiceException(Throwable throwable) {
        // The detail message is taken from cause.toString(), or null for a null cause.
        super(throwable);
    }

}
