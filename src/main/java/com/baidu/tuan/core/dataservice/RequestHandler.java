package com.baidu.tuan.core.dataservice;

/**
 * 异步请求的回调，均在主线程调用
 */
public interface RequestHandler<T extends Request, R extends Response> {
    void onRequestStart(T req);

    void onRequestProgress(T req, int count, int total);

    void onRequestFinish(T req, R resp);

    void onRequestFailed(T req, R resp);
}
