package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

/**
 * Receives the course of one request: start, progress, retries, and the result.
 */
public interface ResponseHandlerInterface {
    void sendStartMessage();

    void sendProgressMessage(long bytesWritten, long totalSize);

    void sendRetryMessage(int retryNo);

    void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody);

    void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void sendCancelMessage();

    void sendFinishMessage();
}
