package com.baidu.platform.comapi.newsearch.exception;

/** Thrown when the engine's answer cannot be read. */
public class ProtobufResultException extends Exception {
    public ProtobufResultException(String message) {
        super(message);
    }

    public ProtobufResultException(Throwable cause) {
        super(cause);
    }
}
