package com.baidu.platform.comapi.newsearch.exception;

/** Thrown when the engine's answer cannot be read. */
public class JsonResultException extends Exception {
    public JsonResultException(String message) {
        super(message);
    }

    public JsonResultException(Throwable cause) {
        super(cause);
    }
}
