package com.baidu.http;

/**
 * Told of the outcome of an HttpRequestTask, on the thread that ran it. Nothing is told after the
 * task was cancelled.
 */
public interface RequestListener {
    void onResponse(HttpRequestTask task, int statusCode, byte[] body);

    void onError(HttpRequestTask task, Throwable error);
}
